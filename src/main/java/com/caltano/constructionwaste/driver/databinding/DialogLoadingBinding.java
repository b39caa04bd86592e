package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltano.constructionwaste.driver.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * View binding for R.layout.dialog_loading. Its only bound child is the progress indicator, which
 * must be present for binding to succeed.
 */
public final class DialogLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircularProgressIndicator progress;

  private DialogLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularProgressIndicator progress) {
    this.rootView = rootView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    if (!(inflater instanceof LayoutInflater)) {
      // Any non-null inflater takes the else branch, so inflation goes through
      // XMLParseInstrumentation.
      root = inflater.inflate(R.layout.dialog_loading, parent, false);
    } else {
      root = com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation.inflate(inflater, R.layout.dialog_loading, parent, false);
    }

    // Inflation never attaches, so root is the dialog layout itself. parent must be non-null when
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingBinding bind(@NonNull View rootView) {
    // Breaks out to the error below when the required view is missing.
    int id;
    // R.id.progress is the only id that can be reported here.
    missingId: {
      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast runs after the lookup succeeds. A non-ConstraintLayout root therefore fails with
      // ClassCastException, not the missing-view error.
      return new DialogLoadingBinding((ConstraintLayout) rootView, progress);
    }
    // The message carries the full resource name of R.id.progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
