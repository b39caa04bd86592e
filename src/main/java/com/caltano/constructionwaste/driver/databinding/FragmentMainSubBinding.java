/*
 * Wraps the fragment_main_sub layout in a holder of eight looked-up references plus the root
 * ConstraintLayout. inflate builds the tree and bind resolves each view in field order, failing on
 * the first absent one. The holder covers an empty-state text, a time header built from a Layer
 * and three TextViews, a pull-to-refresh container and a RecyclerView. Returned bindings always
 * have every field set.
 */
package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltano.constructionwaste.driver.R;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentMainSubBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyStr;

  /**
   * Layer is a constraintlayout helper view, bound like any child. A layout without R.id.layerTime
   * fails bind even though Layer draws nothing of its own.
   */
  @NonNull
  public final Layer layerTime;

  /**
   * layoutTime and refreshLayout come from the snake-case ids layout_time and refresh_layout.
   */
  @NonNull
  public final ConstraintLayout layoutTime;

  /**
   * Typed as SmartRefreshLayout from the refresh library, so the view under refresh_layout must be
   * that class or a subclass.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView timeIcon;

  @NonNull
  public final TextView timeStr;

  @NonNull
  public final TextView timeStr2;

  /**
   * The RecyclerView is bound from the id view, and the field keeps that name.
   */
  @NonNull
  public final RecyclerView view;

  /**
   * Stores each reference once. The argument order must match the call at the end of bind.
   */
  private FragmentMainSubBinding(@NonNull ConstraintLayout rootView, @NonNull TextView emptyStr,
      @NonNull Layer layerTime, @NonNull ConstraintLayout layoutTime,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull TextView timeIcon,
      @NonNull TextView timeStr, @NonNull TextView timeStr2, @NonNull RecyclerView view) {
    this.rootView = rootView;
    this.emptyStr = emptyStr;
    this.layerTime = layerTime;
    this.layoutTime = layoutTime;
    this.refreshLayout = refreshLayout;
    this.timeIcon = timeIcon;
    this.timeStr = timeStr;
    this.timeStr2 = timeStr2;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainSubBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainSubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
            // Any non-null inflater takes the instrumentation branch. false is passed in both
            // branches so that attaching stays with the step below.
            if (!(inflater instanceof LayoutInflater)) { root = inflater.inflate(R.layout.fragment_main_sub, parent, false); } else { root = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_main_sub, parent, false); }
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainSubBinding bind(@NonNull View rootView) {
    int id;
    // Worked case: if emptyStr and layerTime are found but layout_time is missing, id is
    // R.id.layout_time at the break and the exception names that resource.
    missingId: {
      id = R.id.emptyStr;
      TextView emptyStr = ViewBindings.findChildViewById(rootView, id);
      if (emptyStr == null) {
        break missingId;
      }

      id = R.id.layerTime;
      Layer layerTime = ViewBindings.findChildViewById(rootView, id);
      if (layerTime == null) {
        break missingId;
      }

      id = R.id.layout_time;
      ConstraintLayout layoutTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutTime == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      // The type is checked on assignment, so a view of another class under refresh_layout throws
      // ClassCastException, not the missing-view error.
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.timeIcon;
      TextView timeIcon = ViewBindings.findChildViewById(rootView, id);
      if (timeIcon == null) {
        break missingId;
      }

      id = R.id.timeStr;
      TextView timeStr = ViewBindings.findChildViewById(rootView, id);
      if (timeStr == null) {
        break missingId;
      }

      id = R.id.timeStr2;
      TextView timeStr2 = ViewBindings.findChildViewById(rootView, id);
      if (timeStr2 == null) {
        break missingId;
      }

      id = R.id.view;
      RecyclerView view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the top view is not a ConstraintLayout.
      return new FragmentMainSubBinding((ConstraintLayout) rootView, emptyStr, layerTime,
          layoutTime, refreshLayout, timeIcon, timeStr, timeStr2, view);
    }
    // The name is resolved only on failure, from the id left by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
