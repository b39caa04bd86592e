/*
 * Binds the item_dump_spot layout: a ConstraintLayout holding four text views (address, btnGo, go,
 * name) and a plain View called line. inflate builds the tree, optionally adds its root to a
 * parent, then calls bind. bind fills the fields in a fixed lookup order and throws a
 * NullPointerException carrying the resource name of the first id it cannot find. The binding
 * holds only references to the inflated views.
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

public final class ItemDumpSpotBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView address;

  /**
   * btnGo and go are separate text views with separate ids. Both must exist for bind to succeed.
   */
  @NonNull
  public final TextView btnGo;

  @NonNull
  public final TextView go;

  /**
   * Typed only as View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView name;

  /**
   * Only bind calls this, after all five lookups have returned non-null views.
   */
  private ItemDumpSpotBinding(@NonNull ConstraintLayout rootView, @NonNull TextView address,
      @NonNull TextView btnGo, @NonNull TextView go, @NonNull View line, @NonNull TextView name) {
    this.rootView = rootView;
    this.address = address;
    this.btnGo = btnGo;
    this.go = go;
    this.line = line;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDumpSpotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDumpSpotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // For a non-null inflater the instanceof test holds, so XMLParseInstrumentation.inflate runs.
    // attachToRoot false keeps the returned view as the layout root.
    View root = !(inflater instanceof LayoutInflater)?inflater.inflate(R.layout.item_dump_spot, parent, false):XMLParseInstrumentation.inflate(inflater, R.layout.item_dump_spot, parent, false);
    // A true attachToParent needs a non-null parent, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDumpSpotBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.btnGo;
      TextView btnGo = ViewBindings.findChildViewById(rootView, id);
      if (btnGo == null) {
        break missingId;
      }

      id = R.id.go;
      TextView go = ViewBindings.findChildViewById(rootView, id);
      if (go == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ItemDumpSpotBinding((ConstraintLayout) rootView, address, btnGo, go, line, name);
    }
    // getResourceName gives the readable package:type/entry form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
