/*
 * Binds the fragment_user_info layout to its root ConstraintLayout plus 31 typed child views.
 * Among them are TitleInputView, MySpinner and TitleBarView widgets, two constraint Layer helpers,
 * a CheckBox, an EditText and a RecyclerView. inflate produces the root and passes it to bind,
 * which looks the children up one id at a time in alphabetical order of their resource ids. It
 * constructs the binding through the private constructor only after all 31 are found. Any absent
 * id aborts with a NullPointerException naming that id.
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
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltano.constructionwaste.driver.R;
import com.caltano.constructionwaste.driver.ui.widget.MySpinner;
import com.caltano.constructionwaste.driver.ui.widget.TitleBarView;
import com.caltano.constructionwaste.driver.ui.widget.TitleInputView;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

public final class FragmentUserInfoBinding implements ViewBinding {
  /**
   * The same object as the view passed to bind, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TitleInputView address;

  @NonNull
  public final TextView afterPic;

  @NonNull
  public final TitleInputView area;

  @NonNull
  public final TextView baseInfo;

  @NonNull
  public final TitleInputView car;

  /**
   * One of three MySpinner fields, alongside siteSpin and typeSpin; the binding only stores them
   * and sets no listeners or adapters.
   */
  @NonNull
  public final MySpinner carSpin;

  @NonNull
  public final TitleInputView carTime;

  /**
   * check is the only CheckBox and checkText a separate TextView; the binding keeps no link
   * between them.
   */
  @NonNull
  public final CheckBox check;

  @NonNull
  public final TextView checkText;

  @NonNull
  public final TextView confirmBtn;

  @NonNull
  public final TitleInputView contact;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final TitleInputView finishTime;

  /**
   * Layer is a ConstraintLayout helper, and layer and layer2 are looked up and stored like any
   * other view, with nothing configured on them here.
   */
  @NonNull
  public final Layer layer;

  @NonNull
  public final Layer layer2;

  @NonNull
  public final TextView livePics;

  @NonNull
  public final TitleInputView orderTime;

  @NonNull
  public final TitleInputView phone;

  @NonNull
  public final ImageView pic;

  /**
   * remark is the only EditText field in this binding.
   */
  @NonNull
  public final EditText remark;

  @NonNull
  public final TextView remarkTitle;

  @NonNull
  public final TitleInputView site;

  @NonNull
  public final MySpinner siteSpin;

  @NonNull
  public final TextView star;

  @NonNull
  public final TextView star2;

  @NonNull
  public final ImageView titlePic;

  @NonNull
  public final TitleBarView titlebar;

  @NonNull
  public final TextView transInfo;

  @NonNull
  public final TitleInputView type;

  @NonNull
  public final MySpinner typeSpin;

  /**
   * The binding sets no adapter or layout manager on this RecyclerView; any it needs must come
   * from the layout or the caller.
   */
  @NonNull
  public final RecyclerView wastePicRecyclerView;

  /**
   * Private, so only bind creates instances, which ensures every argument is a non-null view found
   * under the root; argument order matches field declaration order.
   */
  private FragmentUserInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TitleInputView address, @NonNull TextView afterPic, @NonNull TitleInputView area,
      @NonNull TextView baseInfo, @NonNull TitleInputView car, @NonNull MySpinner carSpin,
      @NonNull TitleInputView carTime, @NonNull CheckBox check, @NonNull TextView checkText,
      @NonNull TextView confirmBtn, @NonNull TitleInputView contact, @NonNull ImageView delete,
      @NonNull TitleInputView finishTime, @NonNull Layer layer, @NonNull Layer layer2,
      @NonNull TextView livePics, @NonNull TitleInputView orderTime, @NonNull TitleInputView phone,
      @NonNull ImageView pic, @NonNull EditText remark, @NonNull TextView remarkTitle,
      @NonNull TitleInputView site, @NonNull MySpinner siteSpin, @NonNull TextView star,
      @NonNull TextView star2, @NonNull ImageView titlePic, @NonNull TitleBarView titlebar,
      @NonNull TextView transInfo, @NonNull TitleInputView type, @NonNull MySpinner typeSpin,
      @NonNull RecyclerView wastePicRecyclerView) {
    this.rootView = rootView;
    this.address = address;
    this.afterPic = afterPic;
    this.area = area;
    this.baseInfo = baseInfo;
    this.car = car;
    this.carSpin = carSpin;
    this.carTime = carTime;
    this.check = check;
    this.checkText = checkText;
    this.confirmBtn = confirmBtn;
    this.contact = contact;
    this.delete = delete;
    this.finishTime = finishTime;
    this.layer = layer;
    this.layer2 = layer2;
    this.livePics = livePics;
    this.orderTime = orderTime;
    this.phone = phone;
    this.pic = pic;
    this.remark = remark;
    this.remarkTitle = remarkTitle;
    this.site = site;
    this.siteSpin = siteSpin;
    this.star = star;
    this.star2 = star2;
    this.titlePic = titlePic;
    this.titlebar = titlebar;
    this.transInfo = transInfo;
    this.type = type;
    this.typeSpin = typeSpin;
    this.wastePicRecyclerView = wastePicRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
    // With a non-null inflater, already a LayoutInflater by declaration, this branch is skipped
    // and XMLParseInstrumentation.inflate is used.
    if (!(inflater instanceof LayoutInflater)) {
      root = inflater.inflate(R.layout.fragment_user_info, parent, false);
    } else {
      root = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_user_info, parent, false);
    }
    // Adding the view by hand keeps bind working on the inflated layout root; a true flag requires
    // a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserInfoBinding bind(@NonNull View rootView) {
    int id;
    // Thirty-one lookups share this labeled block, and each writes id first. Whichever lookup
    // fails, the code after the block reports that exact id, and none of the later lookups run.
    missingId: {
      id = R.id.address;
      TitleInputView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      // after_pic fills afterPic, and every underscore id here maps to a camel-case field the same
      // way, such as waste_pic_recyclerView to wastePicRecyclerView.
      id = R.id.after_pic;
      TextView afterPic = ViewBindings.findChildViewById(rootView, id);
      if (afterPic == null) {
        break missingId;
      }

      id = R.id.area;
      TitleInputView area = ViewBindings.findChildViewById(rootView, id);
      if (area == null) {
        break missingId;
      }

      id = R.id.base_info;
      TextView baseInfo = ViewBindings.findChildViewById(rootView, id);
      if (baseInfo == null) {
        break missingId;
      }

      id = R.id.car;
      TitleInputView car = ViewBindings.findChildViewById(rootView, id);
      if (car == null) {
        break missingId;
      }

      // Worked case: if address through car resolve but car_spin does not, id equals R.id.car_spin
      // at the break and the message ends with id/car_spin.
      id = R.id.car_spin;
      MySpinner carSpin = ViewBindings.findChildViewById(rootView, id);
      if (carSpin == null) {
        break missingId;
      }

      id = R.id.car_time;
      TitleInputView carTime = ViewBindings.findChildViewById(rootView, id);
      if (carTime == null) {
        break missingId;
      }

      id = R.id.check;
      CheckBox check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.check_text;
      TextView checkText = ViewBindings.findChildViewById(rootView, id);
      if (checkText == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      TextView confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.contact;
      TitleInputView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.finish_time;
      TitleInputView finishTime = ViewBindings.findChildViewById(rootView, id);
      if (finishTime == null) {
        break missingId;
      }

      // Layer helpers are found by id like ordinary children, so a layout that drops either one
      // also fails binding.
      id = R.id.layer;
      Layer layer = ViewBindings.findChildViewById(rootView, id);
      if (layer == null) {
        break missingId;
      }

      id = R.id.layer2;
      Layer layer2 = ViewBindings.findChildViewById(rootView, id);
      if (layer2 == null) {
        break missingId;
      }

      id = R.id.live_pics;
      TextView livePics = ViewBindings.findChildViewById(rootView, id);
      if (livePics == null) {
        break missingId;
      }

      id = R.id.order_time;
      TitleInputView orderTime = ViewBindings.findChildViewById(rootView, id);
      if (orderTime == null) {
        break missingId;
      }

      id = R.id.phone;
      TitleInputView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.pic;
      ImageView pic = ViewBindings.findChildViewById(rootView, id);
      if (pic == null) {
        break missingId;
      }

      // A view of a different type at this id passes the null check but fails with
      // ClassCastException when the generic result is assigned to EditText.
      id = R.id.remark;
      EditText remark = ViewBindings.findChildViewById(rootView, id);
      if (remark == null) {
        break missingId;
      }

      id = R.id.remark_title;
      TextView remarkTitle = ViewBindings.findChildViewById(rootView, id);
      if (remarkTitle == null) {
        break missingId;
      }

      id = R.id.site;
      TitleInputView site = ViewBindings.findChildViewById(rootView, id);
      if (site == null) {
        break missingId;
      }

      id = R.id.site_spin;
      MySpinner siteSpin = ViewBindings.findChildViewById(rootView, id);
      if (siteSpin == null) {
        break missingId;
      }

      id = R.id.star;
      TextView star = ViewBindings.findChildViewById(rootView, id);
      if (star == null) {
        break missingId;
      }

      id = R.id.star2;
      TextView star2 = ViewBindings.findChildViewById(rootView, id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.title_pic;
      ImageView titlePic = ViewBindings.findChildViewById(rootView, id);
      if (titlePic == null) {
        break missingId;
      }

      // titlebar is a separate id from title_pic just above; both must exist, one as a
      // TitleBarView and one as an ImageView.
      id = R.id.titlebar;
      TitleBarView titlebar = ViewBindings.findChildViewById(rootView, id);
      if (titlebar == null) {
        break missingId;
      }

      id = R.id.trans_info;
      TextView transInfo = ViewBindings.findChildViewById(rootView, id);
      if (transInfo == null) {
        break missingId;
      }

      // type is checked after trans_info and before type_spin, so when both type and type_spin are
      // missing the report names type.
      id = R.id.type;
      TitleInputView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.type_spin;
      MySpinner typeSpin = ViewBindings.findChildViewById(rootView, id);
      if (typeSpin == null) {
        break missingId;
      }

      id = R.id.waste_pic_recyclerView;
      RecyclerView wastePicRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (wastePicRecyclerView == null) {
        break missingId;
      }

      // Reached only when all 31 lookups succeeded; the cast to ConstraintLayout assumes the
      // layout's root element is one.
      return new FragmentUserInfoBinding((ConstraintLayout) rootView, address, afterPic, area,
          baseInfo, car, carSpin, carTime, check, checkText, confirmBtn, contact, delete, finishTime,
          layer, layer2, livePics, orderTime, phone, pic, remark, remarkTitle, site, siteSpin, star,
          star2, titlePic, titlebar, transInfo, type, typeSpin, wastePicRecyclerView);
    }
    // getResourceName yields a package:id/entry string, so the exception names the missing view in
    // readable form rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
