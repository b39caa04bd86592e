/*
 * Builds the view tree of fragment_common_view_page and wraps it in a typed holder. Both inflate
 * overloads end in bind, which looks up the tab layout, title bar and pager under the root and
 * throws if any one is absent. All fields are final and set once in the private constructor, so
 * any binding that is returned has every reference non-null.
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
import com.caltano.constructionwaste.driver.ui.widget.TitleBarView;
import com.google.android.material.tabs.TabLayout;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

public final class FragmentCommonViewPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentCommonViewPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout tablayout, @NonNull TitleBarView titleBar,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tablayout = tablayout;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommonViewPageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and false are passed, so the returned root is detached and gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommonViewPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
            // The parameter is typed LayoutInflater, so every non-null inflater passes the
            // instanceof test and inflates through the imported instrumentation helper. Both
            // branches pass false and leave attaching to the step below.
            if (!(inflater instanceof LayoutInflater)) { root = inflater.inflate(R.layout.fragment_common_view_page, parent, false); } else { root = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_common_view_page, parent, false); }
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommonViewPageBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block while id still holds the identifier that was not
    // found, so the error below names the first missing view in lookup order.
    missingId: {
      id = R.id.tablayout;
      TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top view is not a ConstraintLayout.
      return new FragmentCommonViewPageBinding((ConstraintLayout) rootView, tablayout, titleBar,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
