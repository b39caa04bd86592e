/*
 * Inflates the dialog_update layout and binds its root plus four text views: two actions, a
 * content view and a title. The inflate overloads end in bind. Bind finds each child by id and
 * builds the binding only if all four exist. Otherwise it throws NullPointerException naming the
 * missing resource.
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

public final class DialogUpdateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final TextView btnUpdate;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView title;

  private DialogUpdateBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnClose,
      @NonNull TextView btnUpdate, @NonNull TextView content, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnUpdate = btnUpdate;
    this.content = content;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    // This test is false for any non-null inflater, so XMLParseInstrumentation.inflate handles it.
    // The inflater is never told to attach, so the layout root is returned.
    if (!(inflater instanceof LayoutInflater)) {
      root = inflater.inflate(R.layout.dialog_update, parent, false);
    } else {
      root = XMLParseInstrumentation.inflate(inflater, R.layout.dialog_update, parent, false);
    }
    // A null parent with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The order is btn_close, btn_update, content, title. If btn_close is missing, the message
    // names btn_close even when others are also missing.
    missingId: {
      // The resource id is btn_close while the field is btnClose, so error messages use the
      // underscore form.
      id = R.id.btn_close;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_update;
      TextView btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // If the layout root is not a ConstraintLayout, this cast throws ClassCastException.
      return new DialogUpdateBinding((ConstraintLayout) rootView, btnClose, btnUpdate, content,
          title);
    }
    // id holds the failed lookup, and getResourceName turns it into its package:id/name form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
