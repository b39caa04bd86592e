/*
 * Binds the fragment_pics_gallery layout to its root ConstraintLayout, a TitleBarView and a
 * ViewPager2. inflate produces the root view, and bind looks up the title first and the pager
 * second. It builds the binding only if both exist and otherwise throws with the missing id's
 * resource name.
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
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

public final class FragmentPicsGalleryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TitleBarView title;

  @NonNull
  public final ViewPager2 viewpager;

  private FragmentPicsGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TitleBarView title, @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.title = title;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPicsGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPicsGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    // Given the parameter's declared type, this negated test is false whenever inflater is
    // non-null, so XMLParseInstrumentation.inflate does the inflating.
    if (!(inflater instanceof LayoutInflater)) {
      root = inflater.inflate(R.layout.fragment_pics_gallery, parent, false);
    } else {
      root = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_pics_gallery, parent, false);
    }
    // Attaching by hand after inflating with attach false means bind always receives the inflated
    // root itself, never the parent that inflate would return with attach true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPicsGalleryBinding bind(@NonNull View rootView) {
    int id;
    // Because id is reassigned before each lookup, a missing viewpager reports R.id.viewpager even
    // though title was found.
    missingId: {
      id = R.id.title;
      TitleBarView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // Assumes the layout's root element is a ConstraintLayout.
      return new FragmentPicsGalleryBinding((ConstraintLayout) rootView, title, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
