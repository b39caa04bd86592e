package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.caltano.constructionwaste.driver.R;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

/**
 * Binding for R.layout.item_waste_pic, whose root is the ImageView pic. pic and getRoot() return
 * the same object.
 */
public final class ItemWastePicBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView pic;

  private ItemWastePicBinding(@NonNull ImageView rootView, @NonNull ImageView pic) {
    this.rootView = rootView;
    this.pic = pic;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWastePicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWastePicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Both branches inflate without attaching, so the root is added to the parent at most once,
    // below.
    View root = !(inflater instanceof LayoutInflater)?inflater.inflate(R.layout.item_waste_pic, parent, false):XMLParseInstrumentation.inflate(inflater, R.layout.item_waste_pic, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWastePicBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root is itself the ImageView. A root of any other type throws
    // ClassCastException here.
    ImageView pic = (ImageView) rootView;

    return new ItemWastePicBinding((ImageView) rootView, pic);
  }
}
