package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltano.constructionwaste.driver.R;

/**
 * View binding for R.layout.dialog_choose_cleansite. Every field is a required view, and binding
 * fails if any of them is absent.
 */
public final class DialogChooseCleansiteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final RecyclerView driversRecyclerview;

  @NonNull
  public final TextView title;

  private DialogChooseCleansiteBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView close,
      @NonNull RecyclerView driversRecyclerview, @NonNull TextView title) {
    this.rootView = rootView;
    this.close = close;
    this.driversRecyclerview = driversRecyclerview;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseCleansiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseCleansiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    // Any non-null inflater takes the else branch, so inflation goes through
    // XMLParseInstrumentation.
    if (!(inflater instanceof LayoutInflater)) {
      root = inflater.inflate(R.layout.dialog_choose_cleansite, parent, false);
    } else {
      root = com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation.inflate(inflater, R.layout.dialog_choose_cleansite, parent, false);
    }

    // Inflation never attaches, so root is the dialog layout itself. parent must be non-null when
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseCleansiteBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required view is missing.
    int id;
    // id always holds the view being looked up. After a break it names the first missing view,
    // checked in this order: close, drivers_recyclerview, title.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.drivers_recyclerview;
      RecyclerView driversRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (driversRecyclerview == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all three children are found. A missing child is therefore
      // reported before a wrong root type.
      return new DialogChooseCleansiteBinding((ConstraintLayout) rootView, close,
          driversRecyclerview, title);
    }
    // The message carries the full resource name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
