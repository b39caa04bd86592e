package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltano.constructionwaste.driver.R;
import com.google.android.material.button.MaterialButton;

/**
 * View binding for R.layout.dialog_dump_spot. All four child views are required. btnOK is typed as
 * a TextView while close is a MaterialButton, and the layout must match these types.
 */
public final class DialogDumpSpotBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnOK;

  @NonNull
  public final MaterialButton close;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView title;

  private DialogDumpSpotBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnOK,
      @NonNull MaterialButton close, @NonNull RecyclerView recycler, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnOK = btnOK;
    this.close = close;
    this.recycler = recycler;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDumpSpotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDumpSpotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    // Any non-null inflater takes the else branch, so inflation goes through
    // XMLParseInstrumentation.
    if (!(inflater instanceof LayoutInflater)) {
      root = inflater.inflate(R.layout.dialog_dump_spot, parent, false);
    } else {
      root = com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation.inflate(inflater, R.layout.dialog_dump_spot, parent, false);
    }

    // Inflation never attaches, so root is the dialog layout itself. parent must be non-null when
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDumpSpotBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required view is missing.
    int id;
    // Lookups run as btnOK, close, recycler, title. The first one that is absent is the id named
    // in the error.
    missingId: {
      id = R.id.btnOK;
      TextView btnOK = ViewBindings.findChildViewById(rootView, id);
      if (btnOK == null) {
        break missingId;
      }

      id = R.id.close;
      MaterialButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after every child is found. A missing child is therefore reported
      // before a wrong root type.
      return new DialogDumpSpotBinding((ConstraintLayout) rootView, btnOK, close, recycler, title);
    }
    // The message carries the full resource name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
