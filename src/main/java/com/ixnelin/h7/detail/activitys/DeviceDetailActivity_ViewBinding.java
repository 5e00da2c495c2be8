/*
 * Connects the device detail activity to its layout. The constructor finds the three tab layouts,
 * the pager, the tab bar, the title and the back button in the window and stores them in the
 * activity's fields. It sends clicks on the tabs and the back button to the activity's onClick
 * through debouncing listeners. unbind reverses this once: it nulls the fields and takes the
 * listeners off the stored views.
 */
package com.ixnelin.h7.detail.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnelin.h7.R;
import com.ixnelin.h7.detail.views.NoScrollViewPager;

public class DeviceDetailActivity_ViewBinding implements Unbinder {
  private DeviceDetailActivity target;

  /**
   * Kept only so unbind can detach listeners after the matching activity fields are nulled.
   */
  private View llDetailView;
  private View llDataView;
  private View llLocationView;
  private View imBackView;

  public DeviceDetailActivity_ViewBinding(DeviceDetailActivity target) {
    // Uses the decor view as root, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceDetailActivity_ViewBinding(final DeviceDetailActivity target, View source) {
    this.target = target;

    View view;
    // Throws with this description when ll_detail is missing; castView throws when it is not a
    // LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_detail, "field 'llDetail' and method 'onClick'");
    target.llDetail = Utils.castView(view, R.id.ll_detail, "field 'llDetail'", LinearLayout.class);
    llDetailView = view;
    // After a click, the debouncing listener ignores further clicks until the main thread runs its
    // posted re-enable, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_data, "field 'llData' and method 'onClick'");
    target.llData = Utils.castView(view, R.id.ll_data, "field 'llData'", LinearLayout.class);
    llDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_location, "field 'llLocation' and method 'onClick'");
    target.llLocation = Utils.castView(view, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
    llLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.vpPage = Utils.findRequiredViewAsType(source, R.id.vp_pages, "field 'vpPage'", NoScrollViewPager.class);
    target.llTab = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'llTab'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The back button has no field and is looked up only for its listener.
    view = Utils.findRequiredView(source, R.id.im_back, "method 'onClick'");
    imBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceDetailActivity target = this.target;
    // target was nulled by the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llDetail = null;
    target.llData = null;
    target.llLocation = null;
    target.vpPage = null;
    target.llTab = null;
    target.tvTitle = null;

    llDetailView.setOnClickListener(null);
    llDetailView = null;
    llDataView.setOnClickListener(null);
    llDataView = null;
    llLocationView.setOnClickListener(null);
    llLocationView = null;
    imBackView.setOnClickListener(null);
    imBackView = null;
  }
}
