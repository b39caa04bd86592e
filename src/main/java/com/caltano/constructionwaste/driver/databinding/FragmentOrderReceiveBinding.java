/*
 * Wraps the fragment_order_receive layout in typed references to its root ConstraintLayout, an
 * inner ConstraintLayout, a TabLayout and a ViewPager2. Both inflate overloads end in bind, which
 * finds every child by id before the private constructor runs, so an instance exists only when all
 * three views were found.
 */
package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.caltano.constructionwaste.driver.R;
import com.google.android.material.tabs.TabLayout;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

public final class FragmentOrderReceiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentOrderReceiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull TabLayout tablayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.layout = layout;
    this.tablayout = tablayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderReceiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    // The parameter is already typed LayoutInflater, so for any non-null inflater this negated
    // test is false and inflation goes through XMLParseInstrumentation.inflate.
    if (!(inflater instanceof LayoutInflater)) {
      root = inflater.inflate(R.layout.fragment_order_receive, parent, false);
    } else {
      root = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_order_receive, parent, false);
    }
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderReceiveBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the first view not found; views
    // are checked in the order layout, tablayout, viewPager.
    missingId: {
      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.tablayout;
      TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast succeeds only if the layout's root element is a ConstraintLayout.
      return new FragmentOrderReceiveBinding((ConstraintLayout) rootView, layout, tablayout,
          viewPager);
    }
    // getResourceName gives a package:type/entry name, so a missing tab layout ends the message
    // with id/tablayout instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
