/*
 * Inflates the dialog_need_know layout and holds its root ConstraintLayout, a checkbox and three
 * text views as final fields. Both inflate overloads end in bind. Bind looks up each required
 * child by id and builds the binding only when all four are found. The fields never change after
 * construction.
 */
package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltano.constructionwaste.driver.R;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

public final class DialogNeedKnowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnOK;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView title;

  private DialogNeedKnowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnOK,
      @NonNull CheckBox checkBox, @NonNull TextView content, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnOK = btnOK;
    this.checkBox = checkBox;
    this.content = content;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNeedKnowBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a parent, so the caller must
    // add the view to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNeedKnowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    // The instanceof test holds for any non-null inflater, so inflation goes through
    // XMLParseInstrumentation.inflate. Attach is passed as false so that the layout root, not the
    // parent, is returned; a non-null parent still supplies its layout params.
    if (!(inflater instanceof LayoutInflater)) {
      root = inflater.inflate(R.layout.dialog_need_know, parent, false);
    } else {
      root = XMLParseInstrumentation.inflate(inflater, R.layout.dialog_need_know, parent, false);
    }
    // Passing attachToParent as true with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNeedKnowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the first view that is
    // missing. For example, if btnOK is found but checkBox is absent, checkBox is reported.
    missingId: {
      id = R.id.btnOK;
      TextView btnOK = ViewBindings.findChildViewById(rootView, id);
      if (btnOK == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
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

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new DialogNeedKnowBinding((ConstraintLayout) rootView, btnOK, checkBox, content,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
