/*
 * Inflates the dialog_privacy layout and holds typed references to its root and five children:
 * three text views, two action text views and a view named Line. Inflation always ends in bind,
 * which checks the five ids in a fixed order and fails on the first one missing. The instance
 * keeps no state beyond these final references.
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

public final class DialogPrivacyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView Content;

  /**
   * Line is declared as a plain View, so bind accepts any view type placed under R.id.Line.
   */
  @NonNull
  public final View Line;

  @NonNull
  public final TextView Title;

  @NonNull
  public final TextView agree;

  @NonNull
  public final TextView refuse;

  private DialogPrivacyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView Content,
      @NonNull View Line, @NonNull TextView Title, @NonNull TextView agree,
      @NonNull TextView refuse) {
    this.rootView = rootView;
    this.Content = Content;
    this.Line = Line;
    this.Title = Title;
    this.agree = agree;
    this.refuse = refuse;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is left detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    // For a non-null inflater this test is false, so XMLParseInstrumentation.inflate does the
    // work. The inflater never attaches the view itself, so the method gets back the layout root
    // to pass to bind.
    if (!(inflater instanceof LayoutInflater)) {
      root = inflater.inflate(R.layout.dialog_privacy, parent, false);
    } else {
      root = XMLParseInstrumentation.inflate(inflater, R.layout.dialog_privacy, parent, false);
    }
    // A true flag with a null parent ends in NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookup order is Content, Line, Title, agree, refuse. If both agree and refuse are
    // absent, only agree is reported, because the block breaks on the first miss.
    missingId: {
      id = R.id.Content;
      TextView Content = ViewBindings.findChildViewById(rootView, id);
      if (Content == null) {
        break missingId;
      }

      id = R.id.Line;
      View Line = ViewBindings.findChildViewById(rootView, id);
      if (Line == null) {
        break missingId;
      }

      id = R.id.Title;
      TextView Title = ViewBindings.findChildViewById(rootView, id);
      if (Title == null) {
        break missingId;
      }

      id = R.id.agree;
      TextView agree = ViewBindings.findChildViewById(rootView, id);
      if (agree == null) {
        break missingId;
      }

      id = R.id.refuse;
      TextView refuse = ViewBindings.findChildViewById(rootView, id);
      if (refuse == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DialogPrivacyBinding((ConstraintLayout) rootView, Content, Line, Title, agree,
          refuse);
    }
    // id still holds the failed lookup, and getResourceName gives its full package:id/name form
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
