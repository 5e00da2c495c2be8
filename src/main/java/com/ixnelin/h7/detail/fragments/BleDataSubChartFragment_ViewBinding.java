/*
 * Connects the fragment's bound fields to the views of its inflated layout, and releases them
 * again. The constructor, run by ButterKnife.bind, looks up each id under the source view and
 * assigns it after a type check. unbind nulls every field and the stored target, so each binding
 * can be released only once.
 */
package com.ixnelin.h7.detail.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.ixnelin.h7.R;
import com.ixnelin.h7.detail.views.ChartMarkView;
import com.ixnelin.h7.setting.views.SettingItem;

public class BleDataSubChartFragment_ViewBinding implements Unbinder {
  /**
   * A null target marks the binding as already released.
   */
  private BleDataSubChartFragment target;

  /**
   * source is the inflated layout root, and every id is searched for below it.
   */
  public BleDataSubChartFragment_ViewBinding(BleDataSubChartFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id, or a view of another type, throws
    // IllegalStateException with the field named in the message.
    target.mChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'mChart'", LineChart.class);
    target.mMarkView = Utils.findRequiredViewAsType(source, R.id.cmv_mark, "field 'mMarkView'", ChartMarkView.class);
    target.itemReadDataTime = Utils.findRequiredViewAsType(source, R.id.item_read_data_time, "field 'itemReadDataTime'", SettingItem.class);
    target.itemRecordTime = Utils.findRequiredViewAsType(source, R.id.item_record_time, "field 'itemRecordTime'", SettingItem.class);
    target.itemEndRecordTime = Utils.findRequiredViewAsType(source, R.id.item_end_record_time, "field 'itemEndRecordTime'", SettingItem.class);
    target.itemRecordLength = Utils.findRequiredViewAsType(source, R.id.item_record_length, "field 'itemRecordLength'", SettingItem.class);
    target.itemRecordCount = Utils.findRequiredViewAsType(source, R.id.item_record_count, "field 'itemRecordCount'", SettingItem.class);
    target.itemTemAvg = Utils.findRequiredViewAsType(source, R.id.item_tem_avg, "field 'itemTemAvg'", SettingItem.class);
    target.itemMKT = Utils.findRequiredViewAsType(source, R.id.item_mkt, "field 'itemMKT'", SettingItem.class);
    target.itemHighWarnLength = Utils.findRequiredViewAsType(source, R.id.item_high_warn_length, "field 'itemHighWarnLength'", SettingItem.class);
    target.itemLowWarnLength = Utils.findRequiredViewAsType(source, R.id.item_low_warn_length, "field 'itemLowWarnLength'", SettingItem.class);
    target.itemMaxTemTime = Utils.findRequiredViewAsType(source, R.id.item_max_tem_time, "field 'itemMaxTemTime'", SettingItem.class);
    target.itemMinTemTime = Utils.findRequiredViewAsType(source, R.id.item_min_tem_time, "field 'itemMinTemTime'", SettingItem.class);
    target.llSubData = Utils.findRequiredViewAsType(source, R.id.ll_sub_data, "field 'llSubData'", LinearLayout.class);
    target.itemHumAvg = Utils.findRequiredViewAsType(source, R.id.item_hum_avg, "field 'itemHumAvg'", SettingItem.class);
    target.itemHumHighWarnLength = Utils.findRequiredViewAsType(source, R.id.item_hum_high_warn_length, "field 'itemHumHighWarnLength'", SettingItem.class);
    target.itemHumLowWarnLength = Utils.findRequiredViewAsType(source, R.id.item_hum_low_warn_length, "field 'itemHumLowWarnLength'", SettingItem.class);
    target.itemMaxHumTime = Utils.findRequiredViewAsType(source, R.id.item_max_hum_time, "field 'itemMaxHumTime'", SettingItem.class);
    target.itemMinHumTime = Utils.findRequiredViewAsType(source, R.id.item_min_hum_time, "field 'itemMinHumTime'", SettingItem.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.llHumidityTitle = Utils.findRequiredViewAsType(source, R.id.ll_humidity_title, "field 'llHumidityTitle'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BleDataSubChartFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding drops its own reference to the fragment.
    this.target = null;

    // Nulling the fields lets the fragment detect a destroyed view, through checks such as
    // itemRecordTime == null and mChart != null, and drops its references to the old view
    // hierarchy.
    target.mChart = null;
    target.mMarkView = null;
    target.itemReadDataTime = null;
    target.itemRecordTime = null;
    target.itemEndRecordTime = null;
    target.itemRecordLength = null;
    target.itemRecordCount = null;
    target.itemTemAvg = null;
    target.itemMKT = null;
    target.itemHighWarnLength = null;
    target.itemLowWarnLength = null;
    target.itemMaxTemTime = null;
    target.itemMinTemTime = null;
    target.llSubData = null;
    target.itemHumAvg = null;
    target.itemHumHighWarnLength = null;
    target.itemHumLowWarnLength = null;
    target.itemMaxHumTime = null;
    target.itemMinHumTime = null;
    target.llTitle = null;
    target.llHumidityTitle = null;
  }
}
