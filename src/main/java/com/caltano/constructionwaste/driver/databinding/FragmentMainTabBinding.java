/*
 * Binds the fragment_main_tab layout to a TabLayout and a custom NoScrollViewPager under a
 * ConstraintLayout root. inflate builds the tree and hands it to bind, which requires both views
 * and throws, naming the first one absent, otherwise.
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

import com.caltano.constructionwaste.driver.R;
import com.caltano.constructionwaste.driver.ui.widget.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

public final class FragmentMainTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout mainTabLayout;

  /**
   * Typed as the custom NoScrollViewPager, so the view under R.id.mainViewPager must be that class
   * or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final NoScrollViewPager mainViewPager;

  private FragmentMainTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout mainTabLayout, @NonNull NoScrollViewPager mainViewPager) {
    this.rootView = rootView;
    this.mainTabLayout = mainTabLayout;
    this.mainViewPager = mainViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainTabBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller must attach the detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
            // Every non-null inflater passes the instanceof check and inflates through the
            // instrumentation helper, always with attach set to false.
            if (!(inflater instanceof LayoutInflater)) { root = inflater.inflate(R.layout.fragment_main_tab, parent, false); } else { root = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_main_tab, parent, false); }
    // A null parent here makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainTabBinding bind(@NonNull View rootView) {
    int id;
    // If mainTabLayout is found but mainViewPager is not, the break leaves id as
    // R.id.mainViewPager for the message below.
    missingId: {
      id = R.id.mainTabLayout;
      TabLayout mainTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainTabLayout == null) {
        break missingId;
      }

      id = R.id.mainViewPager;
      NoScrollViewPager mainViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mainViewPager == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the layout's top view is not a
      // ConstraintLayout.
      return new FragmentMainTabBinding((ConstraintLayout) rootView, mainTabLayout, mainViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
