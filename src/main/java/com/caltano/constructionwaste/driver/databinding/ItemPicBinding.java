/*
 * Binds the item_pic layout, whose root is itself a PhotoView with no children to look up. inflate
 * builds the view and bind casts the root. As a result, the photoview field and getRoot return the
 * same object.
 */
package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.caltano.constructionwaste.driver.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

public final class ItemPicBinding implements ViewBinding {
  @NonNull
  private final PhotoView rootView;

  @NonNull
  public final PhotoView photoview;

  /**
   * Both arguments are the same view when called from bind.
   */
  private ItemPicBinding(@NonNull PhotoView rootView, @NonNull PhotoView photoview) {
    this.rootView = rootView;
    this.photoview = photoview;
  }

  @Override
  @NonNull
  public PhotoView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false in both branches keeps the returned view as the PhotoView root that bind
    // casts.
    View root = !(inflater instanceof LayoutInflater)?inflater.inflate(R.layout.item_pic, parent, false):XMLParseInstrumentation.inflate(inflater, R.layout.item_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPicBinding bind(@NonNull View rootView) {
    // With no id lookups to fail, this explicit check is the only missing-view guard. A null
    // rootView produces a NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a PhotoView.
    PhotoView photoview = (PhotoView) rootView;

    return new ItemPicBinding((PhotoView) rootView, photoview);
  }
}
