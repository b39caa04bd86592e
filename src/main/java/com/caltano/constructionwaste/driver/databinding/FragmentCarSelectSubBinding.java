/*
 * Holds typed references to the seven views of the fragment_car_select_sub layout, whose root is a
 * ConstraintLayout. inflate builds the tree from R.layout.fragment_car_select_sub, optionally adds
 * it to a parent and passes the root to bind; bind checks each id in turn and throws on the first
 * one absent, so a returned instance has every field set. The fields are final and never change
 * after construction.
 */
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

public final class FragmentCarSelectSubBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView buttonSure;

  /**
   * layoutBottom and layoutScrollview are ConstraintLayouts found below the root; they are
   * separate objects from rootView, which is reached only through getRoot.
   */
  @NonNull
  public final ConstraintLayout layoutBottom;

  @NonNull
  public final ConstraintLayout layoutScrollview;

  /**
   * Only the RecyclerView itself is bound; nothing in this class sets its adapter or layout
   * manager.
   */
  @NonNull
  public final RecyclerView recycleview;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text3;

  private FragmentCarSelectSubBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView buttonSure, @NonNull ConstraintLayout layoutBottom,
      @NonNull ConstraintLayout layoutScrollview, @NonNull RecyclerView recycleview,
      @NonNull TextView text1, @NonNull TextView text2, @NonNull TextView text3) {
    this.rootView = rootView;
    this.buttonSure = buttonSure;
    this.layoutBottom = layoutBottom;
    this.layoutScrollview = layoutScrollview;
    this.recycleview = recycleview;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCarSelectSubBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the caller must add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCarSelectSubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    if (inflater instanceof LayoutInflater) {
        root = com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation.inflate(inflater, R.layout.fragment_car_select_sub, parent, false);
    } else {
        root = inflater.inflate(R.layout.fragment_car_select_sub, parent, false);
    }
    // Requires a non-null parent when true; the view is added before bind runs, so an absent id
    // throws after the root is already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCarSelectSubBinding bind(@NonNull View rootView) {
    // Set before each lookup so the error path can report which id failed; for example, if text2
    // is absent, id stays R.id.text2 and the message ends with that id's resource name.
    int id;
    missingId: {
      id = R.id.button_sure;
      TextView buttonSure = ViewBindings.findChildViewById(rootView, id);
      if (buttonSure == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      ConstraintLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_scrollview;
      ConstraintLayout layoutScrollview = ViewBindings.findChildViewById(rootView, id);
      if (layoutScrollview == null) {
        break missingId;
      }

      id = R.id.recycleview;
      RecyclerView recycleview = ViewBindings.findChildViewById(rootView, id);
      if (recycleview == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      // rootView is cast only after all seven lookups pass; a root that is not a ConstraintLayout
      // throws ClassCastException instead.
      return new FragmentCarSelectSubBinding((ConstraintLayout) rootView, buttonSure, layoutBottom,
          layoutScrollview, recycleview, text1, text2, text3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
