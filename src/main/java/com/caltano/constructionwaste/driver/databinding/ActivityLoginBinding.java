package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.caltano.constructionwaste.driver.R;

/**
 * View binding for R.layout.activity_login. The root FragmentContainerView also serves as
 * navContent, so both fields hold the same view.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView navContent;

  private ActivityLoginBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView navContent) {
    this.rootView = rootView;
    this.navContent = navContent;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    // Any non-null inflater fails this negated check and takes the else branch, so inflation goes
    // through XMLParseInstrumentation.
    if (!(inflater instanceof LayoutInflater)) {
      root = inflater.inflate(R.layout.activity_login, parent, false);
    } else {
      root = com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation.inflate(inflater, R.layout.activity_login, parent, false);
    }

    // Inflation never attaches, so root is the layout itself and not the parent. parent must be
    // non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a FragmentContainerView.
    FragmentContainerView navContent = (FragmentContainerView) rootView;

    return new ActivityLoginBinding((FragmentContainerView) rootView, navContent);
  }
}
