/*
 * Binds the extra views of the BLE device detail screen on top of the base detail binding, and
 * sends their clicks to the activity's onClick. The constructor first lets the parent binding fill
 * the shared fields. It then finds the same tab views again, plus the pager, the tab bar and a
 * more button, and gives each clickable one a debouncing listener. unbind clears this class's
 * fields and listeners, then hands over to the parent, so the parent is set up first and torn down
 * last.
 */
package com.ixnelin.h7.detail.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnelin.h7.R;
import com.ixnelin.h7.detail.views.NoScrollViewPager;

public class BleDeviceDetailActivity_ViewBinding extends DeviceDetailActivity_ViewBinding  {
  /**
   * Nulled by unbind, which makes a second unbind throw.
   */
  private BleDeviceDetailActivity target;

  /**
   * Kept only so unbind can take the listener off each clickable view; im_back gets a listener but
   * no activity field.
   */
  private View llDetailView;
  private View llDataView;
  private View llLocationView;
  private View imMoreView;
  private View imBackView;

  public BleDeviceDetailActivity_ViewBinding(BleDeviceDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BleDeviceDetailActivity_ViewBinding(final BleDeviceDetailActivity target, View source) {
    // The parent already bound llDetail, llData, llLocation, vpPage, llTab and tvTitle with its
    // own listeners. The calls below find the same ids again and replace those listeners, so each
    // view keeps one listener.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_detail, "field 'llDetail' and method 'onClick'");
    target.llDetail = Utils.castView(view, R.id.ll_detail, "field 'llDetail'", LinearLayout.class);
    llDetailView = view;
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
    // im_more is bound only here, so only this class's unbind clears imMore.
    view = Utils.findRequiredView(source, R.id.im_more, "field 'imMore' and method 'onClick'");
    target.imMore = Utils.castView(view, R.id.im_more, "field 'imMore'", ImageView.class);
    imMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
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
    BleDeviceDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llDetail = null;
    target.llData = null;
    target.llLocation = null;
    target.vpPage = null;
    target.llTab = null;
    target.imMore = null;

    // Listeners are removed through the stored views because the activity fields were nulled just
    // above.
    llDetailView.setOnClickListener(null);
    llDetailView = null;
    llDataView.setOnClickListener(null);
    llDataView = null;
    llLocationView.setOnClickListener(null);
    llLocationView = null;
    imMoreView.setOnClickListener(null);
    imMoreView = null;
    imBackView.setOnClickListener(null);
    imBackView = null;

    // Runs last, so the parent then nulls the shared fields again and detaches the listeners it
    // tracks.
    super.unbind();
  }
}
