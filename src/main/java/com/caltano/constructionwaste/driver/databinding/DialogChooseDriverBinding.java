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
import com.google.android.material.button.MaterialButton;

/**
 * View binding for R.layout.dialog_choose_driver. All seven child views are required, including
 * no_data, so a layout without any one of them cannot be bound.
 */
public final class DialogChooseDriverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final MaterialButton confirm;

  @NonNull
  public final RecyclerView driversRecyclerview;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView noData;

  @NonNull
  public final TextView phone;

  @NonNull
  public final TextView title;

  private DialogChooseDriverBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView close,
      @NonNull MaterialButton confirm, @NonNull RecyclerView driversRecyclerview,
      @NonNull TextView name, @NonNull TextView noData, @NonNull TextView phone,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.close = close;
    this.confirm = confirm;
    this.driversRecyclerview = driversRecyclerview;
    this.name = name;
    this.noData = noData;
    this.phone = phone;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseDriverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    // Any non-null inflater takes the else branch, so inflation goes through
    // XMLParseInstrumentation.
    if (!(inflater instanceof LayoutInflater)) {
      root = inflater.inflate(R.layout.dialog_choose_driver, parent, false);
    } else {
      root = com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation.inflate(inflater, R.layout.dialog_choose_driver, parent, false);
    }

    // Inflation never attaches, so root is the dialog layout itself. parent must be non-null when
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseDriverBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required view is missing.
    int id;
    // Lookups run in this order: close, confirm, drivers_recyclerview, name, no_data, phone,
    // title. Only the first missing one is reported, so reordering them changes which id appears
    // in the error.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.confirm;
      // The view under R.id.confirm must be a MaterialButton, not just any button, for this
      // assignment to hold.
      MaterialButton confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.drivers_recyclerview;
      RecyclerView driversRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (driversRecyclerview == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.no_data;
      TextView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after every child is found. A missing child is therefore reported
      // before a wrong root type.
      return new DialogChooseDriverBinding((ConstraintLayout) rootView, close, confirm,
          driversRecyclerview, name, noData, phone, title);
    }
    // The message carries the full resource name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
