/*
 * Binds the item_car_select layout to typed fields. inflate builds the view tree and hands its
 * root to bind. bind looks up five required children by id and returns a binding that holds them,
 * or throws a NullPointerException naming the first id it cannot find. The ConstraintLayout root
 * is exposed twice: through getRoot and through the public root field.
 */
package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltano.constructionwaste.driver.R;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

public final class ItemCarSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView carNo;

  @NonNull
  public final androidx.constraintlayout.widget.Guideline guideline;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView size;

  @NonNull
  public final View view5;

  @NonNull
  public final TextView weight;

  /**
   * Stores the views without checks. bind calls it only after every lookup has succeeded, so no
   * field is ever null.
   */
  private ItemCarSelectBinding(@NonNull ConstraintLayout rootView, @NonNull TextView carNo,
      @NonNull Guideline guideline, @NonNull ConstraintLayout root, @NonNull TextView size,
      @NonNull View view5, @NonNull TextView weight) {
    this.rootView = rootView;
    this.carNo = carNo;
    this.guideline = guideline;
    this.root = root;
    this.size = size;
    this.view5 = view5;
    this.weight = weight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCarSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCarSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflater is declared a LayoutInflater, so the instanceof test holds for any non-null
    // argument and the layout goes through XMLParseInstrumentation.inflate. Both branches pass
    // attachToRoot false, so the result is the layout root itself and not parent.
    View root = !(inflater instanceof LayoutInflater)?inflater.inflate(R.layout.item_car_select, parent, false):XMLParseInstrumentation.inflate(inflater, R.layout.item_car_select, parent, false);
    // Attaching is done by hand after inflating. A true attachToParent with a null parent throws
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCarSelectBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.carNo;
      TextView carNo = ViewBindings.findChildViewById(rootView, id);
      if (carNo == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.view5;
      View view5 = ViewBindings.findChildViewById(rootView, id);
      if (view5 == null) {
        break missingId;
      }

      id = R.id.weight;
      TextView weight = ViewBindings.findChildViewById(rootView, id);
      if (weight == null) {
        break missingId;
      }

      return new ItemCarSelectBinding((ConstraintLayout) rootView, carNo, guideline, root, size,
          view5, weight);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message is
    // readable instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
