/*
 * Wraps the fragment_main layout in a holder of twenty-one looked-up view references plus the
 * root. inflate builds the tree and bind resolves each view by id in field order, failing on the
 * first one that is absent. Four of the references are ConstraintLayouts inside the root, and the
 * notice uses a custom marquee TextView. Because the constructor is private and only bind calls
 * it, callers can rely on every public field being non-null.
 */
package com.caltano.constructionwaste.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.caltano.constructionwaste.driver.R;
import com.caltano.constructionwaste.driver.ui.widget.TextViewMarquee;
import com.google.android.material.tabs.TabLayout;
import com.rennoria.sdk.agent.engine.external.XMLParseInstrumentation;

public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final TextView btnTransport;

  /**
   * data1 to data3 are plain TextViews whose ids match their field names.
   */
  @NonNull
  public final TextView data1;

  @NonNull
  public final TextView data2;

  @NonNull
  public final TextView data3;

  /**
   * dataTitle1 to dataTitle3 come from ids written data_title1 to data_title3 in the layout.
   * Searching the XML for the field names will not find them.
   */
  @NonNull
  public final TextView dataTitle1;

  @NonNull
  public final TextView dataTitle2;

  @NonNull
  public final TextView dataTitle3;

  @NonNull
  public final ImageView icHead;

  /**
   * infoLayout, layout, searchLayout and titleLayout are found by id under the root. Unlike
   * rootView they are descendants, not the top view.
   */
  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final ConstraintLayout layout;

  /**
   * Held as plain View, so any view class is accepted under the id line.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView name;

  /**
   * Typed as the custom TextViewMarquee, so the view under R.id.notice must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextViewMarquee notice;

  /**
   * R.id.phone is the same constant that FragmentLoginBinding binds as an EditText. Here it is
   * typed TextView, and the two don't clash because each lookup searches only under its own root.
   */
  @NonNull
  public final TextView phone;

  @NonNull
  public final EditText search;

  @NonNull
  public final ConstraintLayout searchLayout;

  /**
   * R.id.tablayout and R.id.viewPager are shared with FragmentCommonViewPageBinding. Each binding
   * resolves them within its own inflated tree.
   */
  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The parameter order matches the call at the end of bind. Several neighbours share the types
   * TextView and ConstraintLayout, so a swap would compile unnoticed.
   */
  private FragmentMainBinding(@NonNull ConstraintLayout rootView, @NonNull TextView address,
      @NonNull TextView btnSearch, @NonNull TextView btnTransport, @NonNull TextView data1,
      @NonNull TextView data2, @NonNull TextView data3, @NonNull TextView dataTitle1,
      @NonNull TextView dataTitle2, @NonNull TextView dataTitle3, @NonNull ImageView icHead,
      @NonNull ConstraintLayout infoLayout, @NonNull ConstraintLayout layout, @NonNull View line,
      @NonNull TextView name, @NonNull TextViewMarquee notice, @NonNull TextView phone,
      @NonNull EditText search, @NonNull ConstraintLayout searchLayout,
      @NonNull TabLayout tablayout, @NonNull ConstraintLayout titleLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.address = address;
    this.btnSearch = btnSearch;
    this.btnTransport = btnTransport;
    this.data1 = data1;
    this.data2 = data2;
    this.data3 = data3;
    this.dataTitle1 = dataTitle1;
    this.dataTitle2 = dataTitle2;
    this.dataTitle3 = dataTitle3;
    this.icHead = icHead;
    this.infoLayout = infoLayout;
    this.layout = layout;
    this.line = line;
    this.name = name;
    this.notice = notice;
    this.phone = phone;
    this.search = search;
    this.searchLayout = searchLayout;
    this.tablayout = tablayout;
    this.titleLayout = titleLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root that is not attached. Adding it to a container is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root;
            // Every non-null inflater passes the instanceof check and goes through the
            // instrumentation helper. Both branches pass false so that attaching happens only in
            // the next step.
            if (!(inflater instanceof LayoutInflater)) { root = inflater.inflate(R.layout.fragment_main, parent, false); } else { root = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_main, parent, false); }
    // A null parent with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    int id;
    // Worked case: the first nine lookups succeed but data_title3 is absent. The break leaves id
    // equal to R.id.data_title3, so the message names that resource and not any later view that
    // may also be absent.
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btnTransport;
      TextView btnTransport = ViewBindings.findChildViewById(rootView, id);
      if (btnTransport == null) {
        break missingId;
      }

      id = R.id.data1;
      TextView data1 = ViewBindings.findChildViewById(rootView, id);
      if (data1 == null) {
        break missingId;
      }

      id = R.id.data2;
      TextView data2 = ViewBindings.findChildViewById(rootView, id);
      if (data2 == null) {
        break missingId;
      }

      id = R.id.data3;
      TextView data3 = ViewBindings.findChildViewById(rootView, id);
      if (data3 == null) {
        break missingId;
      }

      id = R.id.data_title1;
      TextView dataTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (dataTitle1 == null) {
        break missingId;
      }

      id = R.id.data_title2;
      TextView dataTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (dataTitle2 == null) {
        break missingId;
      }

      id = R.id.data_title3;
      TextView dataTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (dataTitle3 == null) {
        break missingId;
      }

      id = R.id.icHead;
      ImageView icHead = ViewBindings.findChildViewById(rootView, id);
      if (icHead == null) {
        break missingId;
      }

      id = R.id.infoLayout;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.notice;
      // The assignment checks the type. A plain TextView under this id throws ClassCastException
      // rather than the missing-view error.
      TextViewMarquee notice = ViewBindings.findChildViewById(rootView, id);
      if (notice == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      ConstraintLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.tablayout;
      TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      ConstraintLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the top view of fragment_main is not a
      // ConstraintLayout.
      return new FragmentMainBinding((ConstraintLayout) rootView, address, btnSearch, btnTransport,
          data1, data2, data3, dataTitle1, dataTitle2, dataTitle3, icHead, infoLayout, layout, line,
          name, notice, phone, search, searchLayout, tablayout, titleLayout, viewPager);
    }
    // The id is turned into its full resource name only here, on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
