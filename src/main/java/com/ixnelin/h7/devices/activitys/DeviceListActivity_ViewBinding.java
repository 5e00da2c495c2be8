/*
 * Binds the device list screen's views and click handlers for ButterKnife: the constructor looks
 * up each required view by id in the source view, assigns the typed ones to the activity's fields,
 * and attaches listeners that forward clicks to the activity's onClick. unbind reverses this by
 * nulling the fields and detaching each listener, and it can run only once.
 */
package com.ixnelin.h7.devices.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.ixnelin.h7.R;

public class DeviceListActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills; unbind sets it to null, which marks the binding as
   * cleared.
   */
  private DeviceListActivity target;

  /**
   * Views that received a click listener, kept so unbind can detach each one.
   */
  private View viewTvNormal;
  private View viewTvWarn;
  private View viewTvAll;
  private View viewTvInvalid;
  private View viewImUserSetting;
  private View viewImAddDevice;
  private View viewTvNoDeviceTips;

  public DeviceListActivity_ViewBinding(DeviceListActivity target) {
    // Without an explicit source, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceListActivity_ViewBinding(final DeviceListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method from the description string, when the
    // id is missing from the layout; castView fails in the same way if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_normal, "field 'tvNormal' and method 'onClick'");
    target.tvNormal = Utils.castView(view, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    viewTvNormal = view;
    // Each click passes through a DebouncingOnClickListener, which drops clicks arriving in quick
    // succession, then reaches the activity's single onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_warn, "field 'tvWarn' and method 'onClick'");
    target.tvWarn = Utils.castView(view, R.id.tv_warn, "field 'tvWarn'", TextView.class);
    viewTvWarn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all, "field 'tvAll' and method 'onClick'");
    target.tvAll = Utils.castView(view, R.id.tv_all, "field 'tvAll'", TextView.class);
    viewTvAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invalid, "field 'tvInvalid' and method 'onClick'");
    target.tvInvalid = Utils.castView(view, R.id.tv_invalid, "field 'tvInvalid'", TextView.class);
    viewTvInvalid = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views are bound to fields only; im_search_or_delete gets its click listener from the
    // activity's search method, which sets it while the box has text and removes it when the box
    // is empty.
    target.lvDevices = Utils.findRequiredViewAsType(source, R.id.lv_devices, "field 'lvDevices'", ListView.class);
    target.xRefreshviewDevices = Utils.findRequiredViewAsType(source, R.id.xrefreshview_devices, "field 'xRefreshviewDevices'", XRefreshView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.imSearchOrDelete = Utils.findRequiredViewAsType(source, R.id.im_search_or_delete, "field 'imSearchOrDelete'", ImageView.class);
    target.rlNoData = Utils.findRequiredViewAsType(source, R.id.rl_no_data, "field 'rlNoData'", RelativeLayout.class);
    // The settings, add-device and no-device-tips views need no field, only the click forwarding.
    view = Utils.findRequiredView(source, R.id.im_user_setting, "method 'onClick'");
    viewImUserSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_add_device, "method 'onClick'");
    viewImAddDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_no_device_tips, "method 'onClick'");
    viewTvNoDeviceTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceListActivity target = this.target;
    // A second unbind throws, because the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields and detaches each listener, so the views no longer
    // reference this binding or the activity.
    target.tvNormal = null;
    target.tvWarn = null;
    target.tvAll = null;
    target.tvInvalid = null;
    target.lvDevices = null;
    target.xRefreshviewDevices = null;
    target.etSearch = null;
    target.imSearchOrDelete = null;
    target.rlNoData = null;

    viewTvNormal.setOnClickListener(null);
    viewTvNormal = null;
    viewTvWarn.setOnClickListener(null);
    viewTvWarn = null;
    viewTvAll.setOnClickListener(null);
    viewTvAll = null;
    viewTvInvalid.setOnClickListener(null);
    viewTvInvalid = null;
    viewImUserSetting.setOnClickListener(null);
    viewImUserSetting = null;
    viewImAddDevice.setOnClickListener(null);
    viewImAddDevice = null;
    viewTvNoDeviceTips.setOnClickListener(null);
    viewTvNoDeviceTips = null;
  }
}
