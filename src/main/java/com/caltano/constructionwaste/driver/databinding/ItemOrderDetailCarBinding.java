/*
 * Binds the item_order_detail_car layout: three action text views, info, money, title and a
 * CheckedTextView named state inside a ConstraintLayout root. inflate builds the tree and passes
 * its root to bind. bind resolves the seven children one by one and builds the binding only when
 * every lookup succeeds. Otherwise it throws a NullPointerException carrying the resource name of
 * the first absent id.
 */
package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltano.constructionwaste.driver.R;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

public final class ItemOrderDetailCarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView action;

  /**
   * action1 and action2 are found under the ids action_1 and action_2. The field names drop the
   * underscore, so renaming either id in the layout means changing the lookup in bind, not just
   * here.
   */
  @NonNull
  public final TextView action1;

  @NonNull
  public final TextView action2;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView money;

  /**
   * A CheckedTextView, so besides its text it holds a checked state that callers can set or read.
   */
  @NonNull
  public final CheckedTextView state;

  @NonNull
  public final TextView title;

  /**
   * Parameters follow the field order. Only bind calls this, once all seven views are non-null.
   */
  private ItemOrderDetailCarBinding(@NonNull ConstraintLayout rootView, @NonNull TextView action,
      @NonNull TextView action1, @NonNull TextView action2, @NonNull TextView info,
      @NonNull TextView money, @NonNull CheckedTextView state, @NonNull TextView title) {
    this.rootView = rootView;
    this.action = action;
    this.action1 = action1;
    this.action2 = action2;
    this.info = info;
    this.money = money;
    this.state = state;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderDetailCarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderDetailCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // For any non-null inflater the instanceof test holds and XMLParseInstrumentation.inflate
    // runs. attachToRoot false in both branches means the inflated root comes back.
    View root = !(inflater instanceof LayoutInflater)?inflater.inflate(R.layout.item_order_detail_car, parent, false):XMLParseInstrumentation.inflate(inflater, R.layout.item_order_detail_car, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderDetailCarBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      // The resource id keeps the underscore while the local variable and field drop it.
      id = R.id.action_1;
      TextView action1 = ViewBindings.findChildViewById(rootView, id);
      if (action1 == null) {
        break missingId;
      }

      id = R.id.action_2;
      TextView action2 = ViewBindings.findChildViewById(rootView, id);
      if (action2 == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.money;
      TextView money = ViewBindings.findChildViewById(rootView, id);
      if (money == null) {
        break missingId;
      }

      id = R.id.state;
      CheckedTextView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemOrderDetailCarBinding((ConstraintLayout) rootView, action, action1, action2,
          info, money, state, title);
    }
    // getResourceName resolves the int id to its readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
