/*
 * Connects DetailFragment's ten row fields to the views with matching IDs in a root view. Clicks
 * on the update-period, temperature-range and humidity-range rows go to DetailFragment.onClick.
 * The constructor does every lookup, and unbind clears the fields and listeners, which may happen
 * only once per binding.
 */
package com.ixnelin.h7.detail.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnelin.h7.R;
import com.ixnelin.h7.setting.views.SettingItem;

public class DetailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks this binding as released.
   */
  private DetailFragment target;

  /**
   * Kept so unbind can detach the click listeners from these three views.
   */
  private View itemUpdatePerView;
  private View itemTemperatureRangeView;
  private View itemHumidityRangeView;

  public DetailFragment_ViewBinding(final DetailFragment target, View source) {
    this.target = target;

    View view;
    // A missing ID, or a view that is not a SettingItem, fails with a message naming the field.
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", SettingItem.class);
    target.itemId = Utils.findRequiredViewAsType(source, R.id.item_id, "field 'itemId'", SettingItem.class);
    target.itemTemperature = Utils.findRequiredViewAsType(source, R.id.item_temperature, "field 'itemTemperature'", SettingItem.class);
    target.itemHumidity = Utils.findRequiredViewAsType(source, R.id.item_humidity, "field 'itemHumidity'", SettingItem.class);
    target.itemBattery = Utils.findRequiredViewAsType(source, R.id.item_battery, "field 'itemBattery'", SettingItem.class);
    target.itemSignal = Utils.findRequiredViewAsType(source, R.id.item_signal, "field 'itemSignal'", SettingItem.class);
    target.itemUpdateDate = Utils.findRequiredViewAsType(source, R.id.item_update_date, "field 'itemUpdateDate'", SettingItem.class);
    view = Utils.findRequiredView(source, R.id.item_update_per, "field 'itemUpdatePer' and method 'onClick'");
    target.itemUpdatePer = Utils.castView(view, R.id.item_update_per, "field 'itemUpdatePer'", SettingItem.class);
    itemUpdatePerView = view;
    // Ignores clicks that arrive before the main thread has handled the previous one, so a quick
    // double tap does not open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_temperature_range, "field 'itemTemperatureRange' and method 'onClick'");
    target.itemTemperatureRange = Utils.castView(view, R.id.item_temperature_range, "field 'itemTemperatureRange'", SettingItem.class);
    itemTemperatureRangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_humidity_range, "field 'itemHumidityRange' and method 'onClick'");
    target.itemHumidityRange = Utils.castView(view, R.id.item_humidity_range, "field 'itemHumidityRange'", SettingItem.class);
    itemHumidityRangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    DetailFragment target = this.target;
    // A second call throws, so DetailFragment must unbind exactly once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.itemId = null;
    target.itemTemperature = null;
    target.itemHumidity = null;
    target.itemBattery = null;
    target.itemSignal = null;
    target.itemUpdateDate = null;
    target.itemUpdatePer = null;
    target.itemTemperatureRange = null;
    target.itemHumidityRange = null;

    // Removing the listeners stops these views from keeping a reference to the fragment.
    itemUpdatePerView.setOnClickListener(null);
    itemUpdatePerView = null;
    itemTemperatureRangeView.setOnClickListener(null);
    itemTemperatureRangeView = null;
    itemHumidityRangeView.setOnClickListener(null);
    itemHumidityRangeView = null;
  }
}
