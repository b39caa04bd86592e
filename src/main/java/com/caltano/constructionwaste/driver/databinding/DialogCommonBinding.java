package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltano.constructionwaste.driver.R;

/**
 * View binding for R.layout.dialog_common. Field names copy the view ids exactly as written in the
 * layout, including the capitalised ones and SpecailHint. All ten views are required.
 */
public final class DialogCommonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton CancelButton;

  @NonNull
  public final AppCompatButton ConfirmButton;

  @NonNull
  public final AppCompatButton ConfirmButton2;

  @NonNull
  public final AppCompatTextView Content;

  @NonNull
  public final Guideline Guideline;

  @NonNull
  public final AppCompatTextView SpecailHint;

  @NonNull
  public final AppCompatTextView Title;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final Layer layer;

  private DialogCommonBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton CancelButton, @NonNull AppCompatButton ConfirmButton,
      @NonNull AppCompatButton ConfirmButton2, @NonNull AppCompatTextView Content,
      @NonNull Guideline Guideline, @NonNull AppCompatTextView SpecailHint,
      @NonNull AppCompatTextView Title, @NonNull ImageView imageView,
      @NonNull ImageView imageView2, @NonNull Layer layer) {
    this.rootView = rootView;
    this.CancelButton = CancelButton;
    this.ConfirmButton = ConfirmButton;
    this.ConfirmButton2 = ConfirmButton2;
    this.Content = Content;
    this.Guideline = Guideline;
    this.SpecailHint = SpecailHint;
    this.Title = Title;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.layer = layer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    // Any non-null inflater takes the else branch, so inflation goes through
    // XMLParseInstrumentation.
    if (!(inflater instanceof LayoutInflater)) {
      root = inflater.inflate(R.layout.dialog_common, parent, false);
    } else {
      root = com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation.inflate(inflater, R.layout.dialog_common, parent, false);
    }

    // Inflation never attaches, so root is the dialog layout itself. parent must be non-null when
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required view is missing.
    int id;
    // The order of checks decides which id the error names when several are absent. The order is
    // the three buttons, Content, Guideline, SpecailHint, Title, both image views, then layer.
    missingId: {
      id = R.id.CancelButton;
      AppCompatButton CancelButton = ViewBindings.findChildViewById(rootView, id);
      if (CancelButton == null) {
        break missingId;
      }

      id = R.id.ConfirmButton;
      AppCompatButton ConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (ConfirmButton == null) {
        break missingId;
      }

      id = R.id.ConfirmButton2;
      AppCompatButton ConfirmButton2 = ViewBindings.findChildViewById(rootView, id);
      if (ConfirmButton2 == null) {
        break missingId;
      }

      id = R.id.Content;
      AppCompatTextView Content = ViewBindings.findChildViewById(rootView, id);
      if (Content == null) {
        break missingId;
      }

      id = R.id.Guideline;
      // Guideline and Layer are ConstraintLayout helpers, not visible content. They are still
      // required here, and binding fails without them.
      Guideline Guideline = ViewBindings.findChildViewById(rootView, id);
      if (Guideline == null) {
        break missingId;
      }

      id = R.id.SpecailHint;
      AppCompatTextView SpecailHint = ViewBindings.findChildViewById(rootView, id);
      if (SpecailHint == null) {
        break missingId;
      }

      id = R.id.Title;
      AppCompatTextView Title = ViewBindings.findChildViewById(rootView, id);
      if (Title == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.layer;
      Layer layer = ViewBindings.findChildViewById(rootView, id);
      if (layer == null) {
        break missingId;
      }

      // The root is cast only after all ten children are found. A missing child is therefore
      // reported before a wrong root type.
      return new DialogCommonBinding((ConstraintLayout) rootView, CancelButton, ConfirmButton,
          ConfirmButton2, Content, Guideline, SpecailHint, Title, imageView, imageView2, layer);
    }
    // The message carries the full resource name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
