/*
 * Finds the chart in the activity's window and stores it in the activity's chart field. unbind
 * clears that field once and throws if called again.
 */
package com.ixnelin.h7.detail.activitys;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnelin.h7.R;
import com.ixnelin.h7.detail.views.datagraphic.ChartLayout;

public class DeviceDataHorizontalActivity_ViewBinding implements Unbinder {
  private DeviceDataHorizontalActivity target;

  public DeviceDataHorizontalActivity_ViewBinding(DeviceDataHorizontalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceDataHorizontalActivity_ViewBinding(DeviceDataHorizontalActivity target, View source) {
    this.target = target;

    // Throws when R.id.chart is missing or is not a ChartLayout, so the failure shows at bind
    // time, not in the delayed chart callback.
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", ChartLayout.class);
  }

  @Override
  public void unbind() {
    DeviceDataHorizontalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chart = null;
  }
}
