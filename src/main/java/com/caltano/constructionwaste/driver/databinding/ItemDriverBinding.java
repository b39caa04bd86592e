/*
 * Binds the item_driver layout, whose two required children are CheckedTextViews, name and phone,
 * under a ConstraintLayout root. inflate produces the view tree and delegates to bind. bind either
 * returns the binding or throws with the resource name of the first id it cannot find.
 */
package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltano.constructionwaste.driver.R;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

public final class ItemDriverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * CheckedTextView carries a checked state as well as text, so callers can read or toggle that
   * state through this field and phone.
   */
  @NonNull
  public final CheckedTextView name;

  @NonNull
  public final CheckedTextView phone;

  private ItemDriverBinding(@NonNull ConstraintLayout rootView, @NonNull CheckedTextView name,
      @NonNull CheckedTextView phone) {
    this.rootView = rootView;
    this.name = name;
    this.phone = phone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDriverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // For a non-null inflater the instanceof test always holds, so the layout goes through
    // XMLParseInstrumentation.inflate. attachToRoot is false in both branches, so the result is
    // the layout root.
    View root = !(inflater instanceof LayoutInflater)?inflater.inflate(R.layout.item_driver, parent, false):XMLParseInstrumentation.inflate(inflater, R.layout.item_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDriverBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.name;
      CheckedTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.phone;
      CheckedTextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      return new ItemDriverBinding((ConstraintLayout) rootView, name, phone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
