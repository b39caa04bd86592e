/*
 * Holds typed references to the twenty-five views of the fragment_clean_info layout: a title bar,
 * two plain TextViews, a RecyclerView, a constraint Group and twenty TextValueView fields. inflate
 * builds the tree from R.layout.fragment_clean_info, optionally attaches it to a parent and passes
 * the root to bind, which may also be called on a tree that already exists. bind looks up every id
 * in the order the fields are declared and throws on the first one absent, so a returned instance
 * has all twenty-five set. All fields are final and set only through the private constructor.
 */
package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltano.constructionwaste.driver.R;
import com.caltano.constructionwaste.driver.ui.widget.TextValueView;
import com.caltano.constructionwaste.driver.ui.widget.TitleBarView;

public final class FragmentCleanInfoBinding implements ViewBinding {
  /**
   * Top of the inflated tree; every public view field is a descendant of it, and it is exposed
   * only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextValueView allWeight;

  @NonNull
  public final TextValueView carLaodWeight;

  @NonNull
  public final TextValueView carLoadVolume;

  @NonNull
  public final TextValueView carNo;

  @NonNull
  public final TextValueView carType;

  @NonNull
  public final TextValueView cleanAddress;

  @NonNull
  public final TextValueView cleanCompany;

  @NonNull
  public final TextValueView driver;

  @NonNull
  public final TextValueView driverPhone;

  @NonNull
  public final TextValueView finishDatetime;

  @NonNull
  public final TextValueView idno;

  @NonNull
  public final TextView infoTitle;

  @NonNull
  public final TextValueView netWeight;

  @NonNull
  public final RecyclerView picRecyclerView;

  /**
   * Unlike infoTitle and weighTitle, which are plain TextViews, picTitle is a TextValueView; if
   * the layout used a plain TextView for pic_title, the typed lookup in bind would throw
   * ClassCastException.
   */
  @NonNull
  public final TextValueView picTitle;

  @NonNull
  public final TextValueView startDatetime;

  @NonNull
  public final TextValueView tareWeight;

  /**
   * A TitleBarView from the app's ui.widget package, looked up like any other view; this class
   * sets nothing on it.
   */
  @NonNull
  public final TitleBarView titlebar;

  @NonNull
  public final TextValueView weighAddress;

  @NonNull
  public final TextValueView weighDatetime;

  @NonNull
  public final TextValueView weighFinishDatetime;

  @NonNull
  public final TextValueView weighHandler;

  @NonNull
  public final TextValueView weighIdno;

  @NonNull
  public final TextView weighTitle;

  /**
   * A ConstraintLayout Group sets visibility on all the views it references at once, so toggling
   * weighViews shows or hides several views together; which views it covers is set in the layout.
   */
  @NonNull
  public final Group weighViews;

  /**
   * Parameter order must match the argument order in bind's return statement; both follow field
   * declaration order, and many neighbouring parameters share the type TextValueView, so a swap
   * would still compile and bind the wrong view to a field.
   */
  private FragmentCleanInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextValueView allWeight, @NonNull TextValueView carLaodWeight,
      @NonNull TextValueView carLoadVolume, @NonNull TextValueView carNo,
      @NonNull TextValueView carType, @NonNull TextValueView cleanAddress,
      @NonNull TextValueView cleanCompany, @NonNull TextValueView driver,
      @NonNull TextValueView driverPhone, @NonNull TextValueView finishDatetime,
      @NonNull TextValueView idno, @NonNull TextView infoTitle, @NonNull TextValueView netWeight,
      @NonNull RecyclerView picRecyclerView, @NonNull TextValueView picTitle,
      @NonNull TextValueView startDatetime, @NonNull TextValueView tareWeight,
      @NonNull TitleBarView titlebar, @NonNull TextValueView weighAddress,
      @NonNull TextValueView weighDatetime, @NonNull TextValueView weighFinishDatetime,
      @NonNull TextValueView weighHandler, @NonNull TextValueView weighIdno,
      @NonNull TextView weighTitle, @NonNull Group weighViews) {
    this.rootView = rootView;
    this.allWeight = allWeight;
    this.carLaodWeight = carLaodWeight;
    this.carLoadVolume = carLoadVolume;
    this.carNo = carNo;
    this.carType = carType;
    this.cleanAddress = cleanAddress;
    this.cleanCompany = cleanCompany;
    this.driver = driver;
    this.driverPhone = driverPhone;
    this.finishDatetime = finishDatetime;
    this.idno = idno;
    this.infoTitle = infoTitle;
    this.netWeight = netWeight;
    this.picRecyclerView = picRecyclerView;
    this.picTitle = picTitle;
    this.startDatetime = startDatetime;
    this.tareWeight = tareWeight;
    this.titlebar = titlebar;
    this.weighAddress = weighAddress;
    this.weighDatetime = weighDatetime;
    this.weighFinishDatetime = weighFinishDatetime;
    this.weighHandler = weighHandler;
    this.weighIdno = weighIdno;
    this.weighTitle = weighTitle;
    this.weighViews = weighViews;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCleanInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root gets no LayoutParams from a container, and the caller
    // must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCleanInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Both branches pass false for attaching so that inflation returns the layout's own root
    // rather than the parent, which is what bind expects.
    View root;
    if (inflater instanceof LayoutInflater) {
        // Hands inflation to the external XMLParseInstrumentation helper with the same layout,
        // parent and attach flag as the plain inflater call.
        root = com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation.inflate(inflater, R.layout.fragment_clean_info, parent, false);
    } else {
        // With attachToRoot false, a non-null parent only supplies LayoutParams for the root; the
        // root itself is returned.
        root = inflater.inflate(R.layout.fragment_clean_info, parent, false);
    }
    // A true attachToParent needs a non-null parent, since addView is called on it directly; the
    // view is added before bind, so an absent id throws after the root is already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCleanInfoBinding bind(@NonNull View rootView) {
    // Assigned just before each lookup so that after a break it still holds the id that was not
    // found, for the error message below.
    int id;
    // Every failed lookup breaks out of this labeled block to the shared error path; only a run
    // where all twenty-five succeed reaches the return inside.
    missingId: {
      id = R.id.all_weight;
      // findChildViewById searches the descendants of rootView and returns null if none has this
      // id; assigning to a typed local means a view of a different class under this id throws
      // ClassCastException.
      TextValueView allWeight = ViewBindings.findChildViewById(rootView, id);
      if (allWeight == null) {
        break missingId;
      }

      id = R.id.car_laod_weight;
      TextValueView carLaodWeight = ViewBindings.findChildViewById(rootView, id);
      if (carLaodWeight == null) {
        break missingId;
      }

      id = R.id.car_load_volume;
      TextValueView carLoadVolume = ViewBindings.findChildViewById(rootView, id);
      if (carLoadVolume == null) {
        break missingId;
      }

      id = R.id.car_no;
      TextValueView carNo = ViewBindings.findChildViewById(rootView, id);
      if (carNo == null) {
        break missingId;
      }

      id = R.id.car_type;
      TextValueView carType = ViewBindings.findChildViewById(rootView, id);
      if (carType == null) {
        break missingId;
      }

      id = R.id.clean_address;
      TextValueView cleanAddress = ViewBindings.findChildViewById(rootView, id);
      if (cleanAddress == null) {
        break missingId;
      }

      id = R.id.clean_company;
      TextValueView cleanCompany = ViewBindings.findChildViewById(rootView, id);
      if (cleanCompany == null) {
        break missingId;
      }

      id = R.id.driver;
      TextValueView driver = ViewBindings.findChildViewById(rootView, id);
      if (driver == null) {
        break missingId;
      }

      id = R.id.driver_phone;
      TextValueView driverPhone = ViewBindings.findChildViewById(rootView, id);
      if (driverPhone == null) {
        break missingId;
      }

      id = R.id.finish_datetime;
      TextValueView finishDatetime = ViewBindings.findChildViewById(rootView, id);
      if (finishDatetime == null) {
        break missingId;
      }

      id = R.id.idno;
      TextValueView idno = ViewBindings.findChildViewById(rootView, id);
      if (idno == null) {
        break missingId;
      }

      id = R.id.info_title;
      // info_title is bound as a plain TextView, unlike most of its neighbours, which are
      // TextValueView.
      TextView infoTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle == null) {
        break missingId;
      }

      id = R.id.net_weight;
      TextValueView netWeight = ViewBindings.findChildViewById(rootView, id);
      if (netWeight == null) {
        break missingId;
      }

      id = R.id.pic_recyclerView;
      RecyclerView picRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (picRecyclerView == null) {
        break missingId;
      }

      id = R.id.pic_title;
      TextValueView picTitle = ViewBindings.findChildViewById(rootView, id);
      if (picTitle == null) {
        break missingId;
      }

      id = R.id.start_datetime;
      TextValueView startDatetime = ViewBindings.findChildViewById(rootView, id);
      if (startDatetime == null) {
        break missingId;
      }

      id = R.id.tare_weight;
      TextValueView tareWeight = ViewBindings.findChildViewById(rootView, id);
      if (tareWeight == null) {
        break missingId;
      }

      id = R.id.titlebar;
      TitleBarView titlebar = ViewBindings.findChildViewById(rootView, id);
      if (titlebar == null) {
        break missingId;
      }

      id = R.id.weigh_address;
      TextValueView weighAddress = ViewBindings.findChildViewById(rootView, id);
      if (weighAddress == null) {
        break missingId;
      }

      id = R.id.weigh_datetime;
      TextValueView weighDatetime = ViewBindings.findChildViewById(rootView, id);
      if (weighDatetime == null) {
        break missingId;
      }

      id = R.id.weigh_finish_datetime;
      TextValueView weighFinishDatetime = ViewBindings.findChildViewById(rootView, id);
      if (weighFinishDatetime == null) {
        break missingId;
      }

      id = R.id.weigh_handler;
      TextValueView weighHandler = ViewBindings.findChildViewById(rootView, id);
      if (weighHandler == null) {
        break missingId;
      }

      id = R.id.weigh_idno;
      TextValueView weighIdno = ViewBindings.findChildViewById(rootView, id);
      if (weighIdno == null) {
        break missingId;
      }

      id = R.id.weigh_title;
      TextView weighTitle = ViewBindings.findChildViewById(rootView, id);
      if (weighTitle == null) {
        break missingId;
      }

      id = R.id.weigh_views;
      // A Group is itself a View in the tree, so it is found by id the same way as the visible
      // views.
      Group weighViews = ViewBindings.findChildViewById(rootView, id);
      if (weighViews == null) {
        break missingId;
      }

      // rootView is cast only after every lookup passes; a root that is not a ConstraintLayout
      // throws ClassCastException instead of the missing-view error.
      return new FragmentCleanInfoBinding((ConstraintLayout) rootView, allWeight, carLaodWeight,
          carLoadVolume, carNo, carType, cleanAddress, cleanCompany, driver, driverPhone,
          finishDatetime, idno, infoTitle, netWeight, picRecyclerView, picTitle, startDatetime,
          tareWeight, titlebar, weighAddress, weighDatetime, weighFinishDatetime, weighHandler,
          weighIdno, weighTitle, weighViews);
    }
    // Example: if weigh_handler is absent, the twenty-one lookups before it succeed, the break
    // leaves id equal to R.id.weigh_handler, and getResourceName turns it into a name of the form
    // package:id/weigh_handler.
    String missingId = rootView.getResources().getResourceName(id);
    // An absent view always ends here; bind never returns null or a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
