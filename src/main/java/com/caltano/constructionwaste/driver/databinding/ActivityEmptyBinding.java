package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.caltano.constructionwaste.driver.R;

/**
 * View binding for R.layout.activity_empty. The layout's root view also serves as appContent, so
 * both fields hold the same ConstraintLayout.
 */
public final class ActivityEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout appContent;

  private ActivityEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout appContent) {
    this.rootView = rootView;
    this.appContent = appContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    // Any non-null inflater fails this negated check and takes the else branch, so inflation goes
    // through XMLParseInstrumentation.
    if (!(inflater instanceof LayoutInflater)) {
      root = inflater.inflate(R.layout.activity_empty, parent, false);
    } else {
      root = com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation.inflate(inflater, R.layout.activity_empty, parent, false);
    }

    // Inflation never attaches, so root is the layout itself and not the parent. parent must be
    // non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmptyBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a ConstraintLayout.
    ConstraintLayout appContent = (ConstraintLayout) rootView;

    return new ActivityEmptyBinding((ConstraintLayout) rootView, appContent);
  }
}
