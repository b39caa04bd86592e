/*
 * Binds the fragment_common_recycleview layout, whose root is itself the only bound view, a
 * RecyclerView. inflate builds and optionally attaches the tree, then bind casts the root; there
 * are no child lookups, so there is no missing-id path.
 */
package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.caltano.constructionwaste.driver.R;

public final class FragmentCommonRecycleviewBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recycleview;

  private FragmentCommonRecycleviewBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recycleview) {
    this.rootView = rootView;
    // Both fields hold the same object, so getRoot() and recycleview are interchangeable.
    this.recycleview = recycleview;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommonRecycleviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommonRecycleviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    if (inflater instanceof LayoutInflater) {
        root = com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation.inflate(inflater, R.layout.fragment_common_recycleview, parent, false);
    } else {
        root = inflater.inflate(R.layout.fragment_common_recycleview, parent, false);
    }
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommonRecycleviewBinding bind(@NonNull View rootView) {
    // Explicit null check despite the @NonNull annotation: a null root fails here with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a RecyclerView.
    RecyclerView recycleview = (RecyclerView) rootView;

    return new FragmentCommonRecycleviewBinding((RecyclerView) rootView, recycleview);
  }
}
