/*
 * Connects each widget field of a device-list row holder to the view with the matching id inside a
 * row, and clears those fields again on unbind. The constructor fills the fields with
 * Utils.findRequiredViewAsType, which fails if a view is missing or has the wrong type. unbind
 * nulls every field and the stored holder, so the constructor must run first and unbind may run
 * only once.
 */
package com.ixnelin.h7.common.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnelin.h7.R;

public class DeviceAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; it stays set until unbind, and null afterwards marks the bindings as
   * cleared.
   */
  private DeviceAdapter.ViewHolder target;

  public DeviceAdapter$ViewHolder_ViewBinding(DeviceAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name is used only in the error raised when the id is not found under source
    // or the view is not a TextView.
    target.tvDeviceId = Utils.findRequiredViewAsType(source, R.id.tv_device_id, "field 'tvDeviceId'", TextView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvDeviceRefressDate = Utils.findRequiredViewAsType(source, R.id.tv_device_refress_date, "field 'tvDeviceRefressDate'", TextView.class);
    target.tvDeviceState = Utils.findRequiredViewAsType(source, R.id.tv_device_state, "field 'tvDeviceState'", TextView.class);
    target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tvTemperature'", TextView.class);
    target.tvTemperatureScope = Utils.findRequiredViewAsType(source, R.id.tv_temperature_scope, "field 'tvTemperatureScope'", TextView.class);
    target.tvHumidity = Utils.findRequiredViewAsType(source, R.id.tv_humidity, "field 'tvHumidity'", TextView.class);
    target.tvHumidityScope = Utils.findRequiredViewAsType(source, R.id.tv_humidity_scope, "field 'tvHumidityScope'", TextView.class);
    target.imBattery = Utils.findRequiredViewAsType(source, R.id.im_battery, "field 'imBattery'", ImageView.class);
    target.imTemperature = Utils.findRequiredViewAsType(source, R.id.im_temperature, "field 'imTemperature'", ImageView.class);
    target.imHumidity = Utils.findRequiredViewAsType(source, R.id.im_humidity, "field 'imHumidity'", ImageView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    // The pbLoading field is bound to the pb_device_search id, so the field name and the id
    // differ.
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_device_search, "field 'pbLoading'", ProgressBar.class);
    target.llTemperature = Utils.findRequiredViewAsType(source, R.id.ll_temperature, "field 'llTemperature'", LinearLayout.class);
    target.llHumidity = Utils.findRequiredViewAsType(source, R.id.ll_humidity, "field 'llHumidity'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DeviceAdapter.ViewHolder target = this.target;
    // A second unbind on the same binding throws, because the first call has already nulled the
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is detached before its fields are nulled, so nothing is left pointing at the
    // holder or its views.
    this.target = null;

    target.tvDeviceId = null;
    target.tvDeviceName = null;
    target.tvDeviceRefressDate = null;
    target.tvDeviceState = null;
    target.tvTemperature = null;
    target.tvTemperatureScope = null;
    target.tvHumidity = null;
    target.tvHumidityScope = null;
    target.imBattery = null;
    target.imTemperature = null;
    target.imHumidity = null;
    target.rlContent = null;
    target.pbLoading = null;
    target.llTemperature = null;
    target.llHumidity = null;
  }
}
