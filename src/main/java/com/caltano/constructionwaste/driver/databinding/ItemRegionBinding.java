/*
 * Binds the item_region layout, a single TextView that is both the root and regionTv. inflate
 * produces the view and bind casts it, so there is no id lookup and no missing-view message.
 */
package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.caltano.constructionwaste.driver.R;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

public final class ItemRegionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView regionTv;

  /**
   * Receives the same TextView twice from bind.
   */
  private ItemRegionBinding(@NonNull TextView rootView, @NonNull TextView regionTv) {
    this.rootView = rootView;
    this.regionTv = regionTv;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRegionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRegionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the TextView itself rather than parent, which the cast in bind
    // relies on.
    View root = !(inflater instanceof LayoutInflater)?inflater.inflate(R.layout.item_region, parent, false):XMLParseInstrumentation.inflate(inflater, R.layout.item_region, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRegionBinding bind(@NonNull View rootView) {
    // The only check in bind. A null rootView throws NullPointerException with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a TextView.
    TextView regionTv = (TextView) rootView;

    return new ItemRegionBinding((TextView) rootView, regionTv);
  }
}
