/*
 * Binds the item_ninegrid layout to two ImageView fields, Delete and Image, under a
 * ConstraintLayout root. inflate creates the views, optionally adds the root to a parent, then
 * calls bind. bind either returns the binding or throws a NullPointerException naming the first
 * missing id.
 */
package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltano.constructionwaste.driver.R;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

public final class ItemNinegridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field names match the capitalised ids R.id.Delete and R.id.Image that bind looks up. A
   * layout using other spellings makes bind throw.
   */
  @NonNull
  public final ImageView Delete;

  @NonNull
  public final ImageView Image;

  /**
   * Only bind calls this, after both image views are found.
   */
  private ItemNinegridBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView Delete,
      @NonNull ImageView Image) {
    this.rootView = rootView;
    this.Delete = Delete;
    this.Image = Image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNinegridBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller attaches getRoot() later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNinegridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Both branches pass attachToRoot false, so the inflated root, not parent, reaches bind.
    View root = !(inflater instanceof LayoutInflater)?inflater.inflate(R.layout.item_ninegrid, parent, false):XMLParseInstrumentation.inflate(inflater, R.layout.item_ninegrid, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNinegridBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.Delete;
      ImageView Delete = ViewBindings.findChildViewById(rootView, id);
      if (Delete == null) {
        break missingId;
      }

      id = R.id.Image;
      ImageView Image = ViewBindings.findChildViewById(rootView, id);
      if (Image == null) {
        break missingId;
      }

      return new ItemNinegridBinding((ConstraintLayout) rootView, Delete, Image);
    }
    // The message uses the id last assigned before the break, resolved to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
