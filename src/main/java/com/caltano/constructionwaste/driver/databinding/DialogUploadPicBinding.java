/*
 * Holds typed references to the sixteen views of the dialog_upload_pic layout, looked up once so
 * callers can reach them as fields. inflate builds the tree from R.layout.dialog_upload_pic,
 * optionally adds it to a parent and hands the root to bind, and bind can also be called alone on
 * a tree that already exists. bind looks the ids up in a fixed order and throws on the first
 * absent one, so a returned binding has every field set. All fields are final and assigned only by
 * the private constructor, so an instance never changes after bind.
 */
package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltano.constructionwaste.driver.R;

public final class DialogUploadPicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton CancelButton;

  @NonNull
  public final AppCompatButton ConfirmButton;

  @NonNull
  public final AppCompatTextView Content;

  /**
   * Named like its own type: in expressions Guideline means this field, while in type positions,
   * as in the local declared in bind, it still names the androidx class.
   */
  @NonNull
  public final Guideline Guideline;

  @NonNull
  public final AppCompatTextView Title;

  @NonNull
  public final AppCompatSpinner clearPos;

  @NonNull
  public final ImageView delete1;

  @NonNull
  public final ImageView delete2;

  @NonNull
  public final ImageView delete3;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  /**
   * A ConstraintLayout helper that applies shared transforms such as rotation, scale and
   * translation to the views it references; which views those are is set in the layout, not here.
   */
  @NonNull
  public final Layer layer;

  /**
   * pic1 to pic3 and delete1 to delete3 are separate fields; nothing in this class pairs an image
   * with a delete icon, so any such link is made by whoever uses the binding.
   */
  @NonNull
  public final ImageView pic1;

  @NonNull
  public final ImageView pic2;

  @NonNull
  public final ImageView pic3;

  @NonNull
  public final AppCompatSpinner selectCar;

  /**
   * Only bind calls this, and only after all sixteen lookups succeed, so no argument is ever null
   * when stored.
   */
  private DialogUploadPicBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton CancelButton, @NonNull AppCompatButton ConfirmButton,
      @NonNull AppCompatTextView Content, @NonNull Guideline Guideline,
      @NonNull AppCompatTextView Title, @NonNull AppCompatSpinner clearPos,
      @NonNull ImageView delete1, @NonNull ImageView delete2, @NonNull ImageView delete3,
      @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull Layer layer,
      @NonNull ImageView pic1, @NonNull ImageView pic2, @NonNull ImageView pic3,
      @NonNull AppCompatSpinner selectCar) {
    this.rootView = rootView;
    this.CancelButton = CancelButton;
    this.ConfirmButton = ConfirmButton;
    this.Content = Content;
    this.Guideline = Guideline;
    this.Title = Title;
    this.clearPos = clearPos;
    this.delete1 = delete1;
    this.delete2 = delete2;
    this.delete3 = delete3;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.layer = layer;
    this.pic1 = pic1;
    this.pic2 = pic2;
    this.pic3 = pic3;
    this.selectCar = selectCar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUploadPicBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root gets no LayoutParams from a container, and the caller
    // must add getRoot() somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUploadPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, because attaching inside inflate would return
    // the parent instead of the layout's own root, which is what bind needs.
    View root;
    if (inflater instanceof LayoutInflater) {
        // Hands inflation to the external XMLParseInstrumentation helper with the same layout,
        // parent and attach flag that the plain inflater call would get.
        root = com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation.inflate(inflater, R.layout.dialog_upload_pic, parent, false);
    } else {
        root = inflater.inflate(R.layout.dialog_upload_pic, parent, false);
    }
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly; a null parent here throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUploadPicBinding bind(@NonNull View rootView) {
    // id is set just before each lookup so that, once the block is left by break, it still holds
    // the id of the view that was not found.
    int id;
    // The labeled block gives every failed lookup one exit: each break jumps to the error code
    // after the block, and only a run where all lookups succeed reaches the return inside it.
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

      id = R.id.Content;
      AppCompatTextView Content = ViewBindings.findChildViewById(rootView, id);
      if (Content == null) {
        break missingId;
      }

      id = R.id.Guideline;
      Guideline Guideline = ViewBindings.findChildViewById(rootView, id);
      if (Guideline == null) {
        break missingId;
      }

      id = R.id.Title;
      AppCompatTextView Title = ViewBindings.findChildViewById(rootView, id);
      if (Title == null) {
        break missingId;
      }

      id = R.id.clear_pos;
      AppCompatSpinner clearPos = ViewBindings.findChildViewById(rootView, id);
      if (clearPos == null) {
        break missingId;
      }

      id = R.id.delete1;
      ImageView delete1 = ViewBindings.findChildViewById(rootView, id);
      if (delete1 == null) {
        break missingId;
      }

      id = R.id.delete2;
      ImageView delete2 = ViewBindings.findChildViewById(rootView, id);
      if (delete2 == null) {
        break missingId;
      }

      id = R.id.delete3;
      ImageView delete3 = ViewBindings.findChildViewById(rootView, id);
      if (delete3 == null) {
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

      id = R.id.pic1;
      ImageView pic1 = ViewBindings.findChildViewById(rootView, id);
      if (pic1 == null) {
        break missingId;
      }

      id = R.id.pic2;
      ImageView pic2 = ViewBindings.findChildViewById(rootView, id);
      if (pic2 == null) {
        break missingId;
      }

      id = R.id.pic3;
      ImageView pic3 = ViewBindings.findChildViewById(rootView, id);
      if (pic3 == null) {
        break missingId;
      }

      id = R.id.select_car;
      AppCompatSpinner selectCar = ViewBindings.findChildViewById(rootView, id);
      if (selectCar == null) {
        break missingId;
      }

      // The cast comes after all children are found; a root that is not a ConstraintLayout throws
      // ClassCastException rather than the missing-view error.
      return new DialogUploadPicBinding((ConstraintLayout) rootView, CancelButton, ConfirmButton,
          Content, Guideline, Title, clearPos, delete1, delete2, delete3, imageView, imageView2,
          layer, pic1, pic2, pic3, selectCar);
    }
    // Example: if pic2 is absent, the lookups from CancelButton through pic1 succeed, the break
    // leaves id equal to R.id.pic2, and getResourceName turns it into a name of the form
    // package:id/pic2 for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
