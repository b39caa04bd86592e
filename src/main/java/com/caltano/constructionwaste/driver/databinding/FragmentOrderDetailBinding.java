/*
 * Holds direct references to the views of the fragment_order_detail layout, so callers can reach
 * them without repeated id lookups. The static inflate methods build the view tree from that
 * layout and hand its root to bind. bind looks up 31 required children by id in a fixed order and
 * constructs the holder only once every lookup has succeeded. If any child is absent, bind throws
 * a NullPointerException naming the first missing id, so every instance has all fields set.
 * getRoot returns the top ConstraintLayout that a caller places on screen.
 */
package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltano.constructionwaste.driver.R;
import com.caltano.constructionwaste.driver.ui.widget.TitleBarView;
import com.google.android.material.button.MaterialButton;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

/**
 * Built only through bind, as the constructor is private; the class has no behaviour beyond
 * holding the final references and returning the root.
 */
public final class FragmentOrderDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, so any view class at action_views_bg satisfies the lookup, but callers
   * get only View methods unless they cast.
   */
  @NonNull
  public final View actionViewsBg;

  @NonNull
  public final TextView address;

  @NonNull
  public final ConstraintLayout baseInfo;

  @NonNull
  public final TextView btnContact;

  @NonNull
  public final TextView btnGo;

  @NonNull
  public final TextView cancelOrder;

  @NonNull
  public final ConstraintLayout carInfo;

  @NonNull
  public final TextView carTitle;

  @NonNull
  public final TextView carType;

  /**
   * Both RecyclerView fields are stored as found; nothing in this class sets an adapter or layout
   * manager on them, so whoever uses the binding must do that before any rows appear.
   */
  @NonNull
  public final RecyclerView carsRecycleView;

  /**
   * contactUser, goCleanAddress and goCustomer are MaterialButton, while btnContact and btnGo are
   * TextView; if the layout puts another class at any of these ids, the typed assignment in bind
   * throws ClassCastException rather than breaking out as missing.
   */
  @NonNull
  public final MaterialButton contactUser;

  @NonNull
  public final TextView estimateWeight;

  @NonNull
  public final MaterialButton goCleanAddress;

  @NonNull
  public final MaterialButton goCustomer;

  @NonNull
  public final TextView head1;

  @NonNull
  public final TextView head2;

  @NonNull
  public final TextView headBG;

  @NonNull
  public final ConstraintLayout junkInfo;

  @NonNull
  public final TextView junkTitle;

  @NonNull
  public final TextView livePics;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView orderNo;

  @NonNull
  public final TextView orderNoCopy;

  @NonNull
  public final TextView orderState;

  @NonNull
  public final TextView orderTitle;

  @NonNull
  public final TextView refuseOrder;

  @NonNull
  public final TextView statusIcon;

  @NonNull
  public final TextView time;

  /**
   * The id here is R.id.titlebar, all lower case, which is a separate resource constant from
   * R.id.titleBar used by the mine layout; renaming either in its XML without updating bind makes
   * that lookup report a missing view.
   */
  @NonNull
  public final TitleBarView titlebar;

  @NonNull
  public final RecyclerView wastePicRecyclerView;

  @NonNull
  public final TextView wasteRemark;

  /**
   * Parameters follow the same order as the lookups in bind; they are assigned without checks
   * because bind has already rejected every null, so a reordering here must be matched at the
   * single call site.
   */
  private FragmentOrderDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull View actionViewsBg, @NonNull TextView address, @NonNull ConstraintLayout baseInfo,
      @NonNull TextView btnContact, @NonNull TextView btnGo, @NonNull TextView cancelOrder,
      @NonNull ConstraintLayout carInfo, @NonNull TextView carTitle, @NonNull TextView carType,
      @NonNull RecyclerView carsRecycleView, @NonNull MaterialButton contactUser,
      @NonNull TextView estimateWeight, @NonNull MaterialButton goCleanAddress,
      @NonNull MaterialButton goCustomer, @NonNull TextView head1, @NonNull TextView head2,
      @NonNull TextView headBG, @NonNull ConstraintLayout junkInfo, @NonNull TextView junkTitle,
      @NonNull TextView livePics, @NonNull TextView name, @NonNull TextView orderNo,
      @NonNull TextView orderNoCopy, @NonNull TextView orderState, @NonNull TextView orderTitle,
      @NonNull TextView refuseOrder, @NonNull TextView statusIcon, @NonNull TextView time,
      @NonNull TitleBarView titlebar, @NonNull RecyclerView wastePicRecyclerView,
      @NonNull TextView wasteRemark) {
    this.rootView = rootView;
    this.actionViewsBg = actionViewsBg;
    this.address = address;
    this.baseInfo = baseInfo;
    this.btnContact = btnContact;
    this.btnGo = btnGo;
    this.cancelOrder = cancelOrder;
    this.carInfo = carInfo;
    this.carTitle = carTitle;
    this.carType = carType;
    this.carsRecycleView = carsRecycleView;
    this.contactUser = contactUser;
    this.estimateWeight = estimateWeight;
    this.goCleanAddress = goCleanAddress;
    this.goCustomer = goCustomer;
    this.head1 = head1;
    this.head2 = head2;
    this.headBG = headBG;
    this.junkInfo = junkInfo;
    this.junkTitle = junkTitle;
    this.livePics = livePics;
    this.name = name;
    this.orderNo = orderNo;
    this.orderNoCopy = orderNoCopy;
    this.orderState = orderState;
    this.orderTitle = orderTitle;
    this.refuseOrder = refuseOrder;
    this.statusIcon = statusIcon;
    this.time = time;
    this.titlebar = titlebar;
    this.wastePicRecyclerView = wastePicRecyclerView;
    this.wasteRemark = wasteRemark;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root's XML layout params are not resolved against
    // any container, and the caller must attach the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The instanceof test is true for every non-null inflater, so a non-null inflater always takes
    // the XMLParseInstrumentation.inflate branch; both branches pass false for attaching so that
    // it happens only in the step below.
    android.view.View root = (!(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.fragment_order_detail, parent, false) : XMLParseInstrumentation.inflate(inflater, R.layout.fragment_order_detail, parent, false));
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly; inflation still receives parent so the root's layout params suit it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing id throws here even though the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentOrderDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup assigns id before searching, so after a break the variable holds exactly the id
    // that failed; the lookup order therefore decides which one is reported. For example, if
    // car_type and order_state are both absent, the exception names car_type. If only waste_remark
    // is absent, all 30 lookups before it succeed and the last one breaks out.
    missingId: {
      id = R.id.action_views_bg;
      View actionViewsBg = ViewBindings.findChildViewById(rootView, id);
      if (actionViewsBg == null) {
        break missingId;
      }

      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.base_info;
      ConstraintLayout baseInfo = ViewBindings.findChildViewById(rootView, id);
      if (baseInfo == null) {
        break missingId;
      }

      id = R.id.btn_contact;
      TextView btnContact = ViewBindings.findChildViewById(rootView, id);
      if (btnContact == null) {
        break missingId;
      }

      id = R.id.btn_go;
      TextView btnGo = ViewBindings.findChildViewById(rootView, id);
      if (btnGo == null) {
        break missingId;
      }

      id = R.id.cancel_order;
      TextView cancelOrder = ViewBindings.findChildViewById(rootView, id);
      if (cancelOrder == null) {
        break missingId;
      }

      id = R.id.car_info;
      ConstraintLayout carInfo = ViewBindings.findChildViewById(rootView, id);
      if (carInfo == null) {
        break missingId;
      }

      id = R.id.car_title;
      TextView carTitle = ViewBindings.findChildViewById(rootView, id);
      if (carTitle == null) {
        break missingId;
      }

      id = R.id.car_type;
      TextView carType = ViewBindings.findChildViewById(rootView, id);
      if (carType == null) {
        break missingId;
      }

      id = R.id.cars_recycle_view;
      RecyclerView carsRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (carsRecycleView == null) {
        break missingId;
      }

      id = R.id.contact_user;
      MaterialButton contactUser = ViewBindings.findChildViewById(rootView, id);
      if (contactUser == null) {
        break missingId;
      }

      id = R.id.estimate_weight;
      TextView estimateWeight = ViewBindings.findChildViewById(rootView, id);
      if (estimateWeight == null) {
        break missingId;
      }

      id = R.id.go_clean_address;
      MaterialButton goCleanAddress = ViewBindings.findChildViewById(rootView, id);
      if (goCleanAddress == null) {
        break missingId;
      }

      id = R.id.go_customer;
      MaterialButton goCustomer = ViewBindings.findChildViewById(rootView, id);
      if (goCustomer == null) {
        break missingId;
      }

      id = R.id.head1;
      TextView head1 = ViewBindings.findChildViewById(rootView, id);
      if (head1 == null) {
        break missingId;
      }

      id = R.id.head2;
      TextView head2 = ViewBindings.findChildViewById(rootView, id);
      if (head2 == null) {
        break missingId;
      }

      id = R.id.headBG;
      TextView headBG = ViewBindings.findChildViewById(rootView, id);
      if (headBG == null) {
        break missingId;
      }

      id = R.id.junk_info;
      ConstraintLayout junkInfo = ViewBindings.findChildViewById(rootView, id);
      if (junkInfo == null) {
        break missingId;
      }

      id = R.id.junk_title;
      TextView junkTitle = ViewBindings.findChildViewById(rootView, id);
      if (junkTitle == null) {
        break missingId;
      }

      id = R.id.live_pics;
      TextView livePics = ViewBindings.findChildViewById(rootView, id);
      if (livePics == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.order_no;
      TextView orderNo = ViewBindings.findChildViewById(rootView, id);
      if (orderNo == null) {
        break missingId;
      }

      id = R.id.order_no_copy;
      TextView orderNoCopy = ViewBindings.findChildViewById(rootView, id);
      if (orderNoCopy == null) {
        break missingId;
      }

      id = R.id.order_state;
      TextView orderState = ViewBindings.findChildViewById(rootView, id);
      if (orderState == null) {
        break missingId;
      }

      id = R.id.order_title;
      TextView orderTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderTitle == null) {
        break missingId;
      }

      id = R.id.refuse_order;
      TextView refuseOrder = ViewBindings.findChildViewById(rootView, id);
      if (refuseOrder == null) {
        break missingId;
      }

      id = R.id.status_icon;
      TextView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.titlebar;
      TitleBarView titlebar = ViewBindings.findChildViewById(rootView, id);
      if (titlebar == null) {
        break missingId;
      }

      id = R.id.waste_pic_recyclerView;
      RecyclerView wastePicRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (wastePicRecyclerView == null) {
        break missingId;
      }

      id = R.id.waste_remark;
      TextView wasteRemark = ViewBindings.findChildViewById(rootView, id);
      if (wasteRemark == null) {
        break missingId;
      }

      // Reached only after all 31 lookups succeed; the cast requires the root passed to bind to be
      // a ConstraintLayout and throws ClassCastException if it is not.
      return new FragmentOrderDetailBinding((ConstraintLayout) rootView, actionViewsBg, address,
          baseInfo, btnContact, btnGo, cancelOrder, carInfo, carTitle, carType, carsRecycleView,
          contactUser, estimateWeight, goCleanAddress, goCustomer, head1, head2, headBG, junkInfo,
          junkTitle, livePics, name, orderNo, orderNoCopy, orderState, orderTitle, refuseOrder,
          statusIcon, time, titlebar, wastePicRecyclerView, wasteRemark);
    }
    // getResourceName turns the numeric id into its full name, package:type/entry, so the message
    // identifies the view in the layout rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null guarantees that callers never hold a partly bound
    // instance with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
