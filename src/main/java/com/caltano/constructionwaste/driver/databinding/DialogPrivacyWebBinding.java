/*
 * Inflates the dialog_privacy_web layout and binds its root, a TitleBarView and a WebView to final
 * fields. The inflate overloads end in bind, which needs both children to be present, else it
 * throws.
 */
package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltano.constructionwaste.driver.R;
import com.caltano.constructionwaste.driver.ui.widget.TitleBarView;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

public final class DialogPrivacyWebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * TitleBarView is an app widget type, so the view under R.id.titleBar must be that class, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final WebView webview;

  private DialogPrivacyWebBinding(@NonNull ConstraintLayout rootView,
      @NonNull TitleBarView titleBar, @NonNull WebView webview) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    // A non-null inflater always takes the XMLParseInstrumentation path. Attach stays false so the
    // inflated root is what bind receives.
    if (!(inflater instanceof LayoutInflater)) {
      root = inflater.inflate(R.layout.dialog_privacy_web, parent, false);
    } else {
      root = XMLParseInstrumentation.inflate(inflater, R.layout.dialog_privacy_web, parent, false);
    }
    // This needs a non-null parent when the flag is true, or it throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyWebBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // titleBar is checked before webview, so when both are absent the message names titleBar.
    missingId: {
      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException unless the layout root is a ConstraintLayout.
      return new DialogPrivacyWebBinding((ConstraintLayout) rootView, titleBar, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
