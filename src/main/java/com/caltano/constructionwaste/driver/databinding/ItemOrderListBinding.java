/*
 * Binds the item_order_list layout to typed fields: eleven text views, two plain View lines, and a
 * ConstraintLayout root that is also exposed as itemRoot. inflate creates the view tree and
 * forwards its root to bind. bind walks thirteen children in a fixed order and stops at the first
 * absent one, reporting its resource name in a NullPointerException. The binding is built only
 * when every lookup succeeds, so no field in a returned binding is null.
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

public final class ItemOrderListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * btnContact, btnGet, btnGo2 and btnList are all typed TextView. Any listeners are attached to
   * them through these fields.
   */
  @NonNull
  public final TextView btnContact;

  @NonNull
  public final TextView btnGet;

  @NonNull
  public final TextView btnGo2;

  @NonNull
  public final TextView btnList;

  @NonNull
  public final TextView company;

  @NonNull
  public final TextView contact;

  @NonNull
  public final TextView distance;

  /**
   * Same object as rootView: bind casts the root here instead of finding a child by id. Whatever
   * is set on itemRoot applies to the view getRoot returns.
   */
  @NonNull
  public final ConstraintLayout itemRoot;

  /**
   * line and line2 are typed only as View, so any view class with those ids satisfies the lookups.
   */
  @NonNull
  public final View line;

  @NonNull
  public final View line2;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView type;

  @NonNull
  public final TextView typeHead;

  /**
   * Stores the fourteen views as given. Only bind calls this, after every lookup has returned
   * non-null.
   */
  private ItemOrderListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnContact,
      @NonNull TextView btnGet, @NonNull TextView btnGo2, @NonNull TextView btnList,
      @NonNull TextView company, @NonNull TextView contact, @NonNull TextView distance,
      @NonNull ConstraintLayout itemRoot, @NonNull View line, @NonNull View line2,
      @NonNull TextView name, @NonNull TextView time, @NonNull TextView type,
      @NonNull TextView typeHead) {
    this.rootView = rootView;
    this.btnContact = btnContact;
    this.btnGet = btnGet;
    this.btnGo2 = btnGo2;
    this.btnList = btnList;
    this.company = company;
    this.contact = contact;
    this.distance = distance;
    this.itemRoot = itemRoot;
    this.line = line;
    this.line2 = line2;
    this.name = name;
    this.time = time;
    this.type = type;
    this.typeHead = typeHead;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to place getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // For a non-null inflater the instanceof test holds, so XMLParseInstrumentation.inflate runs.
    // attachToRoot false returns the layout root, not parent.
    View root = !(inflater instanceof LayoutInflater)?inflater.inflate(R.layout.item_order_list, parent, false):XMLParseInstrumentation.inflate(inflater, R.layout.item_order_list, parent, false);
    // parent must be non-null whenever attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnContact;
      TextView btnContact = ViewBindings.findChildViewById(rootView, id);
      if (btnContact == null) {
        break missingId;
      }

      id = R.id.btnGet;
      TextView btnGet = ViewBindings.findChildViewById(rootView, id);
      if (btnGet == null) {
        break missingId;
      }

      id = R.id.btnGo2;
      TextView btnGo2 = ViewBindings.findChildViewById(rootView, id);
      if (btnGo2 == null) {
        break missingId;
      }

      id = R.id.btnList;
      TextView btnList = ViewBindings.findChildViewById(rootView, id);
      if (btnList == null) {
        break missingId;
      }

      id = R.id.company;
      TextView company = ViewBindings.findChildViewById(rootView, id);
      if (company == null) {
        break missingId;
      }

      id = R.id.contact;
      TextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      // A cast, not a lookup, so it never takes the missing-id path. A root that is not a
      // ConstraintLayout throws ClassCastException here, after the first seven children have been
      // found.
      ConstraintLayout itemRoot = (ConstraintLayout) rootView;

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.typeHead;
      TextView typeHead = ViewBindings.findChildViewById(rootView, id);
      if (typeHead == null) {
        break missingId;
      }

      return new ItemOrderListBinding((ConstraintLayout) rootView, btnContact, btnGet, btnGo2,
          btnList, company, contact, distance, itemRoot, line, line2, name, time, type, typeHead);
    }
    // id holds the last value assigned before the break, turned into its package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
