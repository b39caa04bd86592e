/*
 * Binds item_car_no, whose root view is itself a TextView, so the binding makes no child lookups
 * and has no missing-id case.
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

import java.util.Objects;

public final class ItemCarNoBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * text1 and rootView refer to the same TextView object.
   */
  @NonNull
  public final TextView text1;

  private ItemCarNoBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCarNoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCarNoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    // For any non-null inflater this branch is skipped and XMLParseInstrumentation.inflate runs.
    if (!(inflater instanceof LayoutInflater)) {
      root = inflater.inflate(R.layout.item_car_no, parent, false);
    } else {
      root = XMLParseInstrumentation.inflate(inflater, R.layout.item_car_no, parent, false);
    }
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCarNoBinding bind(@NonNull View rootView) {
    // This null check is the only validation bind does; a null root throws NullPointerException
    // with the message rootView.
    Objects.requireNonNull(rootView, "rootView");

    // A root that is not a TextView throws ClassCastException here, since no id lookup comes
    // before the cast.
    TextView text1 = (TextView) rootView;

    return new ItemCarNoBinding((TextView) rootView, text1);
  }
}
