/*
 * Inflates the dialog_region_select layout and binds its root to five children: a FlexboxLayout, a
 * CheckedTextView, a close text view, a RecyclerView and a MaterialButton. Both inflate overloads
 * hand the root to bind. Bind resolves the five ids in order and throws NullPointerException
 * naming the first one absent. Field names come from resource ids, with left_recycler becoming
 * leftRecycler.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltano.constructionwaste.driver.R;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

public final class DialogRegionSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view under R.id.checkedRegionsLayout must be a FlexboxLayout, or its assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final FlexboxLayout checkedRegionsLayout;

  @NonNull
  public final CheckedTextView choose;

  @NonNull
  public final TextView close;

  @NonNull
  public final RecyclerView leftRecycler;

  /**
   * ok must be a MaterialButton in the layout, for the same cast reason.
   */
  @NonNull
  public final MaterialButton ok;

  private DialogRegionSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull FlexboxLayout checkedRegionsLayout, @NonNull CheckedTextView choose,
      @NonNull TextView close, @NonNull RecyclerView leftRecycler, @NonNull MaterialButton ok) {
    this.rootView = rootView;
    this.checkedRegionsLayout = checkedRegionsLayout;
    this.choose = choose;
    this.close = close;
    this.leftRecycler = leftRecycler;
    this.ok = ok;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRegionSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRegionSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    // A non-null inflater always fails this negated test, so XMLParseInstrumentation.inflate is
    // used. Attach is false in both branches, so the layout root is what comes back.
    if (!(inflater instanceof LayoutInflater)) {
      root = inflater.inflate(R.layout.dialog_region_select, parent, false);
    } else {
      root = XMLParseInstrumentation.inflate(inflater, R.layout.dialog_region_select, parent, false);
    }
    // Attaching needs a non-null parent; the flag set with a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRegionSelectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order checkedRegionsLayout, choose, close, left_recycler, ok, and the
    // first null breaks out with id still set to that view.
    missingId: {
      id = R.id.checkedRegionsLayout;
      FlexboxLayout checkedRegionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkedRegionsLayout == null) {
        break missingId;
      }

      id = R.id.choose;
      CheckedTextView choose = ViewBindings.findChildViewById(rootView, id);
      if (choose == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // A failure here reports the resource name left_recycler, not the field name leftRecycler.
      id = R.id.left_recycler;
      RecyclerView leftRecycler = ViewBindings.findChildViewById(rootView, id);
      if (leftRecycler == null) {
        break missingId;
      }

      id = R.id.ok;
      MaterialButton ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout.
      return new DialogRegionSelectBinding((ConstraintLayout) rootView, checkedRegionsLayout, choose,
          close, leftRecycler, ok);
    }
    // The name is resolved only after a break, so a successful bind never touches resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
