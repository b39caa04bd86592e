/*
 * Holds direct references to the views of the fragment_mine layout, so callers can reach them
 * without repeated id lookups. The two static inflate methods build the view tree from that layout
 * and pass its root to bind. bind looks up each required child by id in a fixed order and
 * constructs the holder only once every lookup has succeeded. If any child is missing, bind throws
 * a NullPointerException naming the first missing id, so an instance that exists always has every
 * field set. getRoot returns the top ConstraintLayout, which is the view a caller places on
 * screen.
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
import com.caltano.constructionwaste.driver.ui.widget.TitleBarView;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

/**
 * Instances come only from bind, because the constructor is private; every field is final and set
 * once, so the references never change for the life of the object.
 */
public final class FragmentMineBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which the ViewBinding interface requires; bind
   * casts whatever root it is given to ConstraintLayout before storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView company;

  @NonNull
  public final TextView featureAbout;

  @NonNull
  public final TextView featureContact;

  @NonNull
  public final TextView featureExit;

  @NonNull
  public final TextView featureKnow;

  @NonNull
  public final TextView featureLogout;

  @NonNull
  public final TextView featurePrivacy;

  @NonNull
  public final TextView featureTitle;

  @NonNull
  public final TextView featureUser;

  /**
   * history1 to history3, icon1 to icon3, title1 to title3 and layoutHead1 to layoutHead3 are four
   * numbered sets of three views, and bind looks up each one by its own id.
   */
  @NonNull
  public final TextView history1;

  @NonNull
  public final TextView history2;

  @NonNull
  public final TextView history3;

  @NonNull
  public final TextView icon1;

  @NonNull
  public final TextView icon2;

  @NonNull
  public final TextView icon3;

  @NonNull
  public final ImageView imageBG;

  @NonNull
  public final ImageView imageHead;

  @NonNull
  public final ImageView imageHeadBG;

  @NonNull
  public final ConstraintLayout layoutHead;

  @NonNull
  public final ConstraintLayout layoutHead1;

  @NonNull
  public final ConstraintLayout layoutHead2;

  @NonNull
  public final ConstraintLayout layoutHead3;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView phone;

  @NonNull
  public final TextView title1;

  @NonNull
  public final TextView title2;

  @NonNull
  public final TextView title3;

  /**
   * Typed as the app's TitleBarView, so the view at R.id.titleBar must be that class; if it is
   * another class, the typed assignment in bind fails with a ClassCastException instead of
   * returning null.
   */
  @NonNull
  public final TitleBarView titleBar;

  /**
   * Parameters come in the same order bind finds the views; they are stored without checks,
   * because bind has already stopped on any null lookup.
   */
  private FragmentMineBinding(@NonNull ConstraintLayout rootView, @NonNull TextView company,
      @NonNull TextView featureAbout, @NonNull TextView featureContact,
      @NonNull TextView featureExit, @NonNull TextView featureKnow, @NonNull TextView featureLogout,
      @NonNull TextView featurePrivacy, @NonNull TextView featureTitle,
      @NonNull TextView featureUser, @NonNull TextView history1, @NonNull TextView history2,
      @NonNull TextView history3, @NonNull TextView icon1, @NonNull TextView icon2,
      @NonNull TextView icon3, @NonNull ImageView imageBG, @NonNull ImageView imageHead,
      @NonNull ImageView imageHeadBG, @NonNull ConstraintLayout layoutHead,
      @NonNull ConstraintLayout layoutHead1, @NonNull ConstraintLayout layoutHead2,
      @NonNull ConstraintLayout layoutHead3, @NonNull TextView name, @NonNull TextView phone,
      @NonNull TextView title1, @NonNull TextView title2, @NonNull TextView title3,
      @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.company = company;
    this.featureAbout = featureAbout;
    this.featureContact = featureContact;
    this.featureExit = featureExit;
    this.featureKnow = featureKnow;
    this.featureLogout = featureLogout;
    this.featurePrivacy = featurePrivacy;
    this.featureTitle = featureTitle;
    this.featureUser = featureUser;
    this.history1 = history1;
    this.history2 = history2;
    this.history3 = history3;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.imageBG = imageBG;
    this.imageHead = imageHead;
    this.imageHeadBG = imageHeadBG;
    this.layoutHead = layoutHead;
    this.layoutHead1 = layoutHead1;
    this.layoutHead2 = layoutHead2;
    this.layoutHead3 = layoutHead3;
    this.name = name;
    this.phone = phone;
    this.title1 = title1;
    this.title2 = title2;
    this.title3 = title3;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root's layout params from the XML have no parent
    // to be resolved against, and the caller must add the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The instanceof test is true for any non-null inflater, so a non-null inflater always goes
    // through XMLParseInstrumentation.inflate; both branches pass false for attaching, leaving
    // that to the step below.
    android.view.View root = (!(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.fragment_mine, parent, false) : XMLParseInstrumentation.inflate(inflater, R.layout.fragment_mine, parent, false));
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly; parent is still passed to inflation in every case so the root's layout params
    // match it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a layout missing a required id throws here even though its
    // root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup assigns id before searching, so after a break the variable holds exactly the id
    // that failed, and the lookup order is also the order in which missing views are reported. For
    // example, if both feature_exit and title2 are absent, the exception names feature_exit,
    // because its lookup comes first.
    missingId: {
      id = R.id.company;
      TextView company = ViewBindings.findChildViewById(rootView, id);
      if (company == null) {
        break missingId;
      }

      id = R.id.feature_about;
      TextView featureAbout = ViewBindings.findChildViewById(rootView, id);
      if (featureAbout == null) {
        break missingId;
      }

      id = R.id.feature_contact;
      TextView featureContact = ViewBindings.findChildViewById(rootView, id);
      if (featureContact == null) {
        break missingId;
      }

      id = R.id.feature_exit;
      TextView featureExit = ViewBindings.findChildViewById(rootView, id);
      if (featureExit == null) {
        break missingId;
      }

      id = R.id.feature_know;
      TextView featureKnow = ViewBindings.findChildViewById(rootView, id);
      if (featureKnow == null) {
        break missingId;
      }

      id = R.id.feature_logout;
      TextView featureLogout = ViewBindings.findChildViewById(rootView, id);
      if (featureLogout == null) {
        break missingId;
      }

      id = R.id.feature_privacy;
      TextView featurePrivacy = ViewBindings.findChildViewById(rootView, id);
      if (featurePrivacy == null) {
        break missingId;
      }

      id = R.id.feature_title;
      TextView featureTitle = ViewBindings.findChildViewById(rootView, id);
      if (featureTitle == null) {
        break missingId;
      }

      id = R.id.feature_user;
      TextView featureUser = ViewBindings.findChildViewById(rootView, id);
      if (featureUser == null) {
        break missingId;
      }

      id = R.id.history1;
      TextView history1 = ViewBindings.findChildViewById(rootView, id);
      if (history1 == null) {
        break missingId;
      }

      id = R.id.history2;
      TextView history2 = ViewBindings.findChildViewById(rootView, id);
      if (history2 == null) {
        break missingId;
      }

      id = R.id.history3;
      TextView history3 = ViewBindings.findChildViewById(rootView, id);
      if (history3 == null) {
        break missingId;
      }

      id = R.id.icon1;
      TextView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.icon2;
      TextView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.icon3;
      TextView icon3 = ViewBindings.findChildViewById(rootView, id);
      if (icon3 == null) {
        break missingId;
      }

      id = R.id.imageBG;
      ImageView imageBG = ViewBindings.findChildViewById(rootView, id);
      if (imageBG == null) {
        break missingId;
      }

      id = R.id.imageHead;
      ImageView imageHead = ViewBindings.findChildViewById(rootView, id);
      if (imageHead == null) {
        break missingId;
      }

      id = R.id.imageHeadBG;
      ImageView imageHeadBG = ViewBindings.findChildViewById(rootView, id);
      if (imageHeadBG == null) {
        break missingId;
      }

      id = R.id.layoutHead;
      ConstraintLayout layoutHead = ViewBindings.findChildViewById(rootView, id);
      if (layoutHead == null) {
        break missingId;
      }

      id = R.id.layoutHead1;
      ConstraintLayout layoutHead1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutHead1 == null) {
        break missingId;
      }

      id = R.id.layoutHead2;
      ConstraintLayout layoutHead2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutHead2 == null) {
        break missingId;
      }

      id = R.id.layoutHead3;
      ConstraintLayout layoutHead3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutHead3 == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.title1;
      TextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title2;
      TextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.title3;
      TextView title3 = ViewBindings.findChildViewById(rootView, id);
      if (title3 == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only after all 28 lookups succeed; the cast requires the root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new FragmentMineBinding((ConstraintLayout) rootView, company, featureAbout,
          featureContact, featureExit, featureKnow, featureLogout, featurePrivacy, featureTitle,
          featureUser, history1, history2, history3, icon1, icon2, icon3, imageBG, imageHead,
          imageHeadBG, layoutHead, layoutHead1, layoutHead2, layoutHead3, name, phone, title1,
          title2, title3, titleBar);
    }
    // getResourceName turns the numeric id into its full name, in the form package:type/entry, so
    // the message points at the view in the layout rather than at a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
