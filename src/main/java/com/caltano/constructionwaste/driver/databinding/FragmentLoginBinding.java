/*
 * Turns the fragment_login layout into a holder of typed view references. inflate builds the tree,
 * and bind resolves fifteen views by id in a fixed order, stopping at the first one that is
 * absent. The public root field is not looked up: it is the root view itself, cast to
 * ConstraintLayout, so root and getRoot() return the same object. The constructor is private and
 * is called only at the end of bind, so every field of a returned binding is non-null.
 */
package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltano.constructionwaste.driver.R;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCode;

  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final TextView btnOneKeyLogin;

  /**
   * Typed as CheckBox, so bind accepts only a CheckBox, or a subclass of it, under this id.
   */
  @NonNull
  public final CheckBox checkBox;

  /**
   * code and phone are the two EditText references in this layout; every other text view is a
   * plain TextView.
   */
  @NonNull
  public final EditText code;

  @NonNull
  public final TextView head1;

  @NonNull
  public final TextView head2;

  @NonNull
  public final TextView head3;

  /**
   * lineOther1 and lineOther2 are held as plain View, so bind accepts a view of any class under
   * those ids.
   */
  @NonNull
  public final View lineOther1;

  @NonNull
  public final View lineOther2;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView otherTitle;

  @NonNull
  public final EditText phone;

  @NonNull
  public final TextView privacy;

  /**
   * This is the same object as rootView. It is exposed as a public field in addition to getRoot().
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView titleOneKeyLogin;

  /**
   * Many parameters share the type TextView, so arguments passed in the wrong order would still
   * compile. The order here must stay in step with the single call at the end of bind.
   */
  private FragmentLoginBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCode,
      @NonNull TextView btnLogin, @NonNull TextView btnOneKeyLogin, @NonNull CheckBox checkBox,
      @NonNull EditText code, @NonNull TextView head1, @NonNull TextView head2,
      @NonNull TextView head3, @NonNull View lineOther1, @NonNull View lineOther2,
      @NonNull ImageView logo, @NonNull TextView otherTitle, @NonNull EditText phone,
      @NonNull TextView privacy, @NonNull ConstraintLayout root, @NonNull TextView titleOneKeyLogin) {
    this.rootView = rootView;
    this.btnCode = btnCode;
    this.btnLogin = btnLogin;
    this.btnOneKeyLogin = btnOneKeyLogin;
    this.checkBox = checkBox;
    this.code = code;
    this.head1 = head1;
    this.head2 = head2;
    this.head3 = head3;
    this.lineOther1 = lineOther1;
    this.lineOther2 = lineOther2;
    this.logo = logo;
    this.otherTitle = otherTitle;
    this.phone = phone;
    this.privacy = privacy;
    this.root = root;
    this.titleOneKeyLogin = titleOneKeyLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, so the caller must add the root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
            // Any non-null inflater satisfies the instanceof check and takes the instrumentation
            // branch. In both branches the parent is used only for layout params, since attaching
            // is done separately.
            if (!(inflater instanceof LayoutInflater)) { root = inflater.inflate(R.layout.fragment_login, parent, false); } else { root = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_login, parent, false); }
    // If attachToParent is true with a null parent, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    int id;
    // Worked case: btnCode and btnLogin are found but btnOneKeyLogin is absent. The break then
    // happens with id equal to R.id.btnOneKeyLogin, and the message reads "Missing required view
    // with ID: " followed by that resource's full name.
    missingId: {
      id = R.id.btnCode;
      TextView btnCode = ViewBindings.findChildViewById(rootView, id);
      if (btnCode == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      TextView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnOneKeyLogin;
      TextView btnOneKeyLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnOneKeyLogin == null) {
        break missingId;
      }

      id = R.id.checkBox;
      // The lookup is generic and its type is checked on assignment. A non-CheckBox view under
      // this id therefore throws ClassCastException here rather than the missing-view error.
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.code;
      EditText code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.head1;
      TextView head1 = ViewBindings.findChildViewById(rootView, id);
      if (head1 == null) {
        break missingId;
      }

      id = R.id.head2;
      TextView head2 = ViewBindings.findChildViewById(rootView, id);
      if (head2 == null) {
        break missingId;
      }

      id = R.id.head3;
      TextView head3 = ViewBindings.findChildViewById(rootView, id);
      if (head3 == null) {
        break missingId;
      }

      id = R.id.lineOther1;
      View lineOther1 = ViewBindings.findChildViewById(rootView, id);
      if (lineOther1 == null) {
        break missingId;
      }

      id = R.id.lineOther2;
      View lineOther2 = ViewBindings.findChildViewById(rootView, id);
      if (lineOther2 == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.otherTitle;
      TextView otherTitle = ViewBindings.findChildViewById(rootView, id);
      if (otherTitle == null) {
        break missingId;
      }

      id = R.id.phone;
      EditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      // root is taken from rootView rather than searched for, so it can never trigger a break. The
      // cast fails with ClassCastException when the top view is not a ConstraintLayout.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.titleOneKeyLogin;
      TextView titleOneKeyLogin = ViewBindings.findChildViewById(rootView, id);
      if (titleOneKeyLogin == null) {
        break missingId;
      }

      // The arguments mirror the constructor's parameter order. Reordering either one without the
      // other silently swaps views of the same type.
      return new FragmentLoginBinding((ConstraintLayout) rootView, btnCode, btnLogin, btnOneKeyLogin,
          checkBox, code, head1, head2, head3, lineOther1, lineOther2, logo, otherTitle, phone,
          privacy, root, titleOneKeyLogin);
    }
    // The resource name is resolved only on this failure path. A successful bind never pays for
    // the name lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
