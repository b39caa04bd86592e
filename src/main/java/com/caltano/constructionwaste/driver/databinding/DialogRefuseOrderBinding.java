/*
 * Inflates the dialog_refuse_order layout and binds its root plus ten children: two action text
 * views, three RadioButton views and five text views. Every inflate call ends in bind, which
 * resolves the ten ids one after another. It returns a binding only when every lookup succeeds;
 * otherwise it throws NullPointerException naming the first missing resource. The fields are final
 * and only mirror the inflated tree.
 */
package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltano.constructionwaste.driver.R;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

public final class DialogRefuseOrderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOK;

  /**
   * checkBox1 through checkBox3 are typed RadioButton, so a layout that puts another view class
   * under these ids throws ClassCastException where bind assigns them.
   */
  @NonNull
  public final RadioButton checkBox1;

  @NonNull
  public final RadioButton checkBox2;

  @NonNull
  public final RadioButton checkBox3;

  @NonNull
  public final TextView reasonTitle1;

  @NonNull
  public final TextView reasonTitle2;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView title;

  private DialogRefuseOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnOK, @NonNull RadioButton checkBox1,
      @NonNull RadioButton checkBox2, @NonNull RadioButton checkBox3,
      @NonNull TextView reasonTitle1, @NonNull TextView reasonTitle2, @NonNull TextView text1,
      @NonNull TextView text2, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOK = btnOK;
    this.checkBox1 = checkBox1;
    this.checkBox2 = checkBox2;
    this.checkBox3 = checkBox3;
    this.reasonTitle1 = reasonTitle1;
    this.reasonTitle2 = reasonTitle2;
    this.text1 = text1;
    this.text2 = text2;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRefuseOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRefuseOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    // This branch is taken only for a null inflater; any real inflater goes through
    // XMLParseInstrumentation.inflate. Attach is forced to false so the returned view is the
    // layout root.
    if (!(inflater instanceof LayoutInflater)) {
      root = inflater.inflate(R.layout.dialog_refuse_order, parent, false);
    } else {
      root = XMLParseInstrumentation.inflate(inflater, R.layout.dialog_refuse_order, parent, false);
    }
    // The caller's parent receives the root here; the flag set with a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRefuseOrderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Example: btnCancel, btnOK and checkBox1 are found, but checkBox2 is absent. id is set to
    // R.id.checkBox2 and the block breaks, so the message ends with that view's full resource
    // name, such as package:id/checkBox2. The later ids are never checked.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOK;
      TextView btnOK = ViewBindings.findChildViewById(rootView, id);
      if (btnOK == null) {
        break missingId;
      }

      id = R.id.checkBox1;
      RadioButton checkBox1 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox1 == null) {
        break missingId;
      }

      id = R.id.checkBox2;
      RadioButton checkBox2 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox2 == null) {
        break missingId;
      }

      id = R.id.checkBox3;
      RadioButton checkBox3 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox3 == null) {
        break missingId;
      }

      id = R.id.reasonTitle1;
      TextView reasonTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (reasonTitle1 == null) {
        break missingId;
      }

      id = R.id.reasonTitle2;
      TextView reasonTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (reasonTitle2 == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, which matches the lookup order
      // above, so a new view must be added in both places.
      return new DialogRefuseOrderBinding((ConstraintLayout) rootView, btnCancel, btnOK, checkBox1,
          checkBox2, checkBox3, reasonTitle1, reasonTitle2, text1, text2, title);
    }
    // getResourceName turns the last id tried into text for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
