/*
 * Binds the fragment_splash layout to its root ConstraintLayout, three TextViews and an ImageView.
 * Both inflate overloads reach bind, which finds image, image_bottom, license and logo in that
 * order. It constructs the binding only when none is missing, and reports the first absent one by
 * resource name in a NullPointerException.
 */
package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltano.constructionwaste.driver.R;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

public final class FragmentSplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * image is typed TextView, as are imageBottom and license; logo is the only ImageView here.
   */
  @NonNull
  public final TextView image;

  @NonNull
  public final TextView imageBottom;

  @NonNull
  public final TextView license;

  @NonNull
  public final ImageView logo;

  private FragmentSplashBinding(@NonNull ConstraintLayout rootView, @NonNull TextView image,
      @NonNull TextView imageBottom, @NonNull TextView license, @NonNull ImageView logo) {
    this.rootView = rootView;
    this.image = image;
    this.imageBottom = imageBottom;
    this.license = license;
    this.logo = logo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    if (!(inflater instanceof LayoutInflater)) {
      root = inflater.inflate(R.layout.fragment_splash, parent, false);
    } else {
      root = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_splash, parent, false);
    }
    // attachToParent true with a null parent throws at addView, after the layout has already been
    // inflated.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single exit for any missing view, and id always holds the id of the
    // lookup that just failed.
    missingId: {
      id = R.id.image;
      TextView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Resource ids use underscores while fields use camel case, so R.id.image_bottom fills
      // imageBottom.
      id = R.id.image_bottom;
      TextView imageBottom = ViewBindings.findChildViewById(rootView, id);
      if (imageBottom == null) {
        break missingId;
      }

      id = R.id.license;
      TextView license = ViewBindings.findChildViewById(rootView, id);
      if (license == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      return new FragmentSplashBinding((ConstraintLayout) rootView, image, imageBottom, license,
          logo);
    }
    // For a missing logo the message reads "Missing required view with ID: " followed by the app
    // package and id/logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
