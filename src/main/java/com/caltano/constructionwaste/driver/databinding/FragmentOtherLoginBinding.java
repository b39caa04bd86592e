/*
 * Wraps the fragment_other_login layout in typed references to its root ConstraintLayout, three
 * TextViews and two plain Views. inflate loads the layout and hands the root to bind, which checks
 * five ids in turn. It builds the binding through the private constructor only when all five
 * resolve and otherwise throws, so no partly filled binding is returned.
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

public final class FragmentOtherLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnOneKeyLogin;

  /**
   * Typed only as View, so lineOther1 and lineOther2 offer no widget-specific methods to callers.
   */
  @NonNull
  public final View lineOther1;

  @NonNull
  public final View lineOther2;

  @NonNull
  public final TextView otherTitle;

  @NonNull
  public final TextView titleOneKeyLogin;

  private FragmentOtherLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnOneKeyLogin, @NonNull View lineOther1, @NonNull View lineOther2,
      @NonNull TextView otherTitle, @NonNull TextView titleOneKeyLogin) {
    this.rootView = rootView;
    this.btnOneKeyLogin = btnOneKeyLogin;
    this.lineOther1 = lineOther1;
    this.lineOther2 = lineOther2;
    this.otherTitle = otherTitle;
    this.titleOneKeyLogin = titleOneKeyLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOtherLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOtherLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    if (!(inflater instanceof LayoutInflater)) {
      root = inflater.inflate(R.layout.fragment_other_login, parent, false);
    } else {
      root = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_other_login, parent, false);
    }
    // Inflation always passes attach false, and when attachToParent is true the root is added here
    // instead; that needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOtherLoginBinding bind(@NonNull View rootView) {
    int id;
    // Worked case: if btnOneKeyLogin and lineOther1 resolve but lineOther2 does not, the break
    // leaves id at R.id.lineOther2 and the two later lookups never run.
    missingId: {
      id = R.id.btnOneKeyLogin;
      TextView btnOneKeyLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnOneKeyLogin == null) {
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

      id = R.id.otherTitle;
      TextView otherTitle = ViewBindings.findChildViewById(rootView, id);
      if (otherTitle == null) {
        break missingId;
      }

      id = R.id.titleOneKeyLogin;
      TextView titleOneKeyLogin = ViewBindings.findChildViewById(rootView, id);
      if (titleOneKeyLogin == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every lookup has succeeded.
      return new FragmentOtherLoginBinding((ConstraintLayout) rootView, btnOneKeyLogin, lineOther1,
          lineOther2, otherTitle, titleOneKeyLogin);
    }
    // The message carries the resource name rather than the integer id, and the
    // NullPointerException propagates out of inflate as well.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
