/*
 * Connects DataFragment to its layout. The constructor looks up each required view by id, stores
 * five of them in the fragment's fields, and routes clicks on the start time, end time, sensor,
 * query and print views to DataFragment.onClick through debouncing listeners. unbind reverses this
 * by setting the fragment's view fields to null and removing those listeners, which lets the
 * fragment test its views for null once its view is gone.
 */
package com.ixnelin.h7.detail.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.ixnelin.h7.R;
import com.ixnelin.h7.detail.views.ChartMarkView;
import com.ixnelin.h7.setting.views.SettingItem;

public class DataFragment_ViewBinding implements Unbinder
{
  private DataFragment target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners.
   */
  private View viewItemStartTime;

  private View viewItemEndTime;

  private View viewItemSensor;

  private View viewBtnQuery;

  private View viewBtnPrint;

  public DataFragment_ViewBinding(final DataFragment target, View source)
  {
    this.target = target;

    View view;
    // A missing id throws here, and the message names the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.item_start_time, "field 'itemStartTime' and method 'onClick'");
    target.itemStartTime = Utils.castView(view, R.id.item_start_time, "field 'itemStartTime'", SettingItem.class);
    viewItemStartTime = view;
    // The debouncing listener ignores further clicks until the first one has been handled, so a
    // quick double tap does not start two pickers or two queries.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_end_time, "field 'itemEndTime' and method 'onClick'");
    target.itemEndTime = Utils.castView(view, R.id.item_end_time, "field 'itemEndTime'", SettingItem.class);
    viewItemEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_sensor, "field 'itemSensor' and method 'onClick'");
    target.itemSensor = Utils.castView(view, R.id.item_sensor, "field 'itemSensor'", SettingItem.class);
    viewItemSensor = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    // The chart and marker get no click listener and are only stored.
    target.mChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'mChart'", LineChart.class);
    target.mMarkView = Utils.findRequiredViewAsType(source, R.id.cmv_mark, "field 'mMarkView'", ChartMarkView.class);
    view = Utils.findRequiredView(source, R.id.btn_query, "method 'onClick'");
    viewBtnQuery = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_print, "method 'onClick'");
    viewBtnPrint = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind()
  {
    DataFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemStartTime = null;
    target.itemEndTime = null;
    target.itemSensor = null;
    target.mChart = null;
    target.mMarkView = null;

    // Removing the listeners stops the views from holding the fragment through their click
    // callbacks.
    viewItemStartTime.setOnClickListener(null);
    viewItemStartTime = null;
    viewItemEndTime.setOnClickListener(null);
    viewItemEndTime = null;
    viewItemSensor.setOnClickListener(null);
    viewItemSensor = null;
    viewBtnQuery.setOnClickListener(null);
    viewBtnQuery = null;
    viewBtnPrint.setOnClickListener(null);
    viewBtnPrint = null;
  }
}
