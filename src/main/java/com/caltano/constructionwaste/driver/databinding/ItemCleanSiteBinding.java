/*
 * Binds the item_clean_site layout. inflate creates the view tree, optionally under a parent, and
 * passes its root to bind. bind finds the des, go and title text views and wraps them with the
 * ConstraintLayout root. If a layout edit drops or renames one of these ids, binding fails at once
 * with a NullPointerException naming that id, instead of failing later when the view is used.
 */
package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltano.constructionwaste.driver.R;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

public final class ItemCleanSiteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView des;

  @NonNull
  public final TextView go;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, after all three lookups have returned non-null views.
   */
  private ItemCleanSiteBinding(@NonNull ConstraintLayout rootView, @NonNull TextView des,
      @NonNull TextView go, @NonNull TextView title) {
    this.rootView = rootView;
    this.des = des;
    this.go = go;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCleanSiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCleanSiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the inflated root, which bind needs. Here parent
    // only supplies layout params.
    View root = !(inflater instanceof LayoutInflater)?inflater.inflate(R.layout.item_clean_site, parent, false):XMLParseInstrumentation.inflate(inflater, R.layout.item_clean_site, parent, false);
    // parent must be non-null whenever attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCleanSiteBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.des;
      TextView des = ViewBindings.findChildViewById(rootView, id);
      if (des == null) {
        break missingId;
      }

      id = R.id.go;
      TextView go = ViewBindings.findChildViewById(rootView, id);
      if (go == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemCleanSiteBinding((ConstraintLayout) rootView, des, go, title);
    }
    // id still holds the value set just before the failed lookup. For example, if des was found
    // and go was not, it holds R.id.go.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
