/*
 * Shows a device's sensor readings over a chosen time range as a line chart with three lines per
 * record: value, minimum and maximum. onCreateView fills the sensor list from mDevice and sets a
 * default range covering the last 24 hours. The time and sensor pickers only change the pending
 * query, and loadData runs LoadDataTask when the Query button is pressed or the page becomes
 * visible. The task fetches and thins the records in the background, and its onPostExecute stores
 * them in mDeviceData, which the x-axis labels and the double-tap view read. Touch callbacks keep
 * tapX so that a selected point's marker is placed beside the finger.
 */
package com.ixnelin.h7.detail.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.ixnelin.h7.R;
import com.ixnelin.h7.detail.activitys.DeviceDataHorizontalActivity;
import com.ixnelin.h7.detail.activitys.PrintActivity;
import com.ixnelin.h7.detail.bean.ResultDeviceData;
import com.ixnelin.h7.detail.views.ChartMarkView;
import com.ixnelin.h7.detail.views.datagraphic.ChartLayout;
import com.ixnelin.h7.detail.views.picker.DateTimePicker;
import com.ixnelin.h7.detail.views.picker.OptionPicker;
import com.ixnelin.h7.devices.bean.ResultGetDevice;
import com.ixnelin.h7.setting.views.SettingItem;
import com.ixnelin.h7.utils.DialogUtils;
import com.ixnelin.h7.utils.LogUtil;
import com.ixnelin.h7.utils.NetUtils;
import com.ixnelin.h7.utils.WebUrlConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * mDevice, mActivity and TAG are not declared here and come from BaseFragment.
 */
public class DataFragment extends BaseFragment implements View.OnClickListener, OnChartGestureListener, OnChartValueSelectedListener
{
    /**
     * These view fields and mMarkView are set by DataFragment_ViewBinding when the view is bound,
     * and set back to null on unbind.
     */
    SettingItem itemStartTime;
    SettingItem itemEndTime;
    SettingItem itemSensor;
    LineChart mChart;
    /**
     * Holds the records of the last finished query, after thinning, and is replaced only in
     * onPostExecute. The x-axis formatter indexes into it and the double-tap handler hands it on.
     */
    ResultDeviceData mDeviceData;

    /**
     * This is the one pattern for the range strings. loadData and both pickers parse with it, so
     * any string written into mStartTimeStr or mEndTimeStr must keep this shape.
     */
    SimpleDateFormat mDateFormat;
    private ResultGetDevice.RsBean mSelectSensor;
    /**
     * A picker index equals a position in this list, so the order built in onCreateView matters.
     */
    ArrayList<ResultGetDevice.RsBean> mAllSensors = new ArrayList<>();

    /**
     * These hold the pending range. The pickers and the default set them together with the rows'
     * subtitles, and LoadDataTask reads them back from the subtitles before querying.
     */
    private String mStartTimeStr;
    private String mEndTimeStr;

    ChartMarkView mMarkView;

    private boolean isVisibleToUser;
    Unbinder unbinder;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        LogUtil.logE(TAG + "   setUserVisibleHint:" + isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Each time the page becomes visible, the selection and the Sensor row reset to the first
        // sensor, a temperature sensor whenever the device has one, and a query runs. This needs
        // the page's views (itemSensor is null before onCreateView and after unbind) and a sensor.
        // loadData skips the request when sensor and range match the last query.
        if (isVisibleToUser && itemSensor != null && !mAllSensors.isEmpty())
        {
            mSelectSensor = mAllSensors.get(0);
            itemSensor.setSubTitle(mSelectSensor.getBname());
            loadData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_device_data, null);
        // Binding must come first, because every view field used below is still null until
        // ButterKnife.bind sets it.
        unbinder = ButterKnife.bind(this, view);
        // The chart stays hidden until a query returns data.
        mChart.setVisibility(View.INVISIBLE);
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Temperature sensors come first and the humidity sensor last, so index 0 is a temperature
        // sensor whenever one exists. The picker indices follow this order. A recreated view
        // fills the list anew.
        mAllSensors.clear();
        if (mDevice.getTemperature() != null && !mDevice.getTemperature().isEmpty())
        {
            mAllSensors.addAll(mDevice.getTemperature());
        }
        if (mDevice.getHumidity() != null)
        {
            mAllSensors.add(mDevice.getHumidity());
        }
        // The range strings are fragment fields, so they survive a recreated view. This block runs
        // only while no range has been set yet.
        if (TextUtils.isEmpty(mStartTimeStr))
        {
            // The product is 60 * 60 * 1000 * 24 = 86,400,000 ms, which is one day and fits in an
            // int.
            Date date = new Date(System.currentTimeMillis() - 60 * 60 * 1000 * 24);
            mStartTimeStr = mDateFormat.format(date);
            itemStartTime.setSubTitle(mStartTimeStr);
            Date date2 = new Date();
            mEndTimeStr = mDateFormat.format(date2);
            itemEndTime.setSubTitle(mEndTimeStr);
            // A device without any sensor gets the disabled item and no chart.
            mSelectSensor = mAllSensors.isEmpty() ? null : mAllSensors.get(0);
            if(mSelectSensor != null)
            {
                itemSensor.setSubTitle(mSelectSensor.getBname());
            }else
            {
                itemSensor.setEnabled(false);
                mChart.setVisibility(View.GONE);
            }
        }
        // initChartView runs after the sensor is chosen because it copies mSelectSensor's name and
        // type into the marker.
        initChartView();
        return view;
    }

    /**
     * Holds the last touch x in chart pixels, which onValueSelected uses to place the marker.
     */
    float tapX;

    private void initChartView()
    {
        mChart.setOnChartGestureListener(this);
        mChart.setOnChartValueSelectedListener(this);

        mChart.setDrawGridBackground(false);

        // no description text
        mChart.getDescription().setEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleYEnabled(false);
        mChart.setScaleXEnabled(true);
        mChart.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                tapX = event.getX();
                // Returning false lets the chart's own touch handling still run, including drag,
                // scale and taps.
                return false;
            }
        });

        // The marker formats its text as temperature only when getAname() is exactly
        // "temperature".
        if (mSelectSensor != null)
        {
            mMarkView.setSelectedSensorStr(mSelectSensor.getBname());
            mMarkView.setTemp(mSelectSensor.getAname().equals("temperature"));
        }

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Labels are tilted 315 degrees so that long time labels do not overlap.
        xAxis.setLabelRotationAngle(315f);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new IAxisValueFormatter()
        {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
            SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            @Override
            public String getFormattedValue(float value, AxisBase axis)
            {
                // An entry's x is its record index, because doDataChange uses i as x, so the axis
                // value maps straight back to a record.
                int pos = (int)value;
                // The axis can ask for positions past the last record, and those get a blank
                // label.
                if(pos >= mDeviceData.getHs().size())
                {
                    return "";
                }
                String formartStr = "";
                long millis = 0;
                try
                {
                    millis = srcFormat.parse(mDeviceData.getHs().get(pos).getDateTime()).getTime();
                } catch (ParseException e)
                {
                    e.printStackTrace();
                }
                // If parsing fails, millis stays 0 and the label shows the epoch in local time.
                formartStr = format.format(millis);
                return formartStr;
            }
        });

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines

        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);

        // Only the left axis is drawn, so all three lines share one scale.
        mChart.getAxisRight().setEnabled(false);

        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.NONE);
        l.setEnabled(false);
    }

    private void loadData()
    {
        if(mSelectSensor == null)
        {
            return;
        }
        // lastStartTime stays null until a query is answered, and String.equals(null) is false, so
        // the first query always runs.
        if(!mSelectSensor.equals(lastSensor) || !mStartTimeStr.equals(lastStartTime)
                || !mEndTimeStr.equals(lastEndTime))
        {
            try
            {
                Date startDate = mDateFormat.parse(mStartTimeStr);
                Date endDate = mDateFormat.parse(mEndTimeStr);
                // The interval is the range in whole seconds.
                long intervalInSecond = (endDate.getTime() - startDate.getTime()) / 1000;
                // The limit is 30 days, or 2,592,000 s. For example, a range from 00:00 on one day
                // to 00:01 thirty days later is 2,592,060 s and is refused with a toast, while
                // exactly 30 days is queried.
                if(intervalInSecond > 60 * 60 * 24 * 30)
                {
                    DialogUtils.showToast(mActivity, getString(R.string.tip_data_too_much));
                }else
                {
                    new LoadDataTask().execute();
                }
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * These fields are written in doInBackground only after a reply arrives, and read on the UI
     * thread by loadData and the double-tap handler.
     */
    private String lastStartTime;
    private String lastEndTime;
    private ResultGetDevice.RsBean lastSensor;


    @Override
    public void onClick(View v)
    {
        // The clicks arrive through the listeners that DataFragment_ViewBinding sets on these ids.
        switch (v.getId())
        {
            case R.id.btn_print:
                toPrintActivity();
                break;
            case R.id.btn_query:
                loadData();
                break;
            case R.id.item_end_time:
                showEndTimePicker();
                break;
            case R.id.item_sensor:
                showSensorPicker();
                break;
            case R.id.item_start_time:
                showStartTimePicker();
                break;
        }
    }

    private void toPrintActivity()
    {
        Intent intent = new Intent();
        intent.setClass(mActivity, PrintActivity.class);
        // These are the pending range strings, which may differ from the charted range if a picker
        // was used after the last query.
        intent.putExtra("extra_start_time", mStartTimeStr);
        intent.putExtra("extra_end_time", mEndTimeStr);
        intent.putExtra("extra_device", mDevice);
        startActivity(intent);
    }

    private void showSensorPicker()
    {
        // A device without sensors has a disabled Sensor row and nothing to pick.
        if(mSelectSensor == null)
        {
            return;
        }
        // Names are listed in mAllSensors order, so the picked index selects the same sensor.
        String[] sensors = new String[mAllSensors.size()];
        for (int i = 0; i < mAllSensors.size(); i++)
        {
            sensors[i] = mAllSensors.get(i).getBname();
        }
        OptionPicker picker = new OptionPicker(mActivity, sensors);
        picker.setTitleText(R.string.sensor);

        picker.setCanceledOnTouchOutside(false);
        picker.setSelectedIndex(mAllSensors.indexOf(mSelectSensor));
        picker.setCycleDisable(true);

        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener()
        {
            @Override
            public void onOptionPicked(int index, String item)
            {
                // This changes only the selection and the row text, and no query runs until
                // loadData is called.
                mSelectSensor = mAllSensors.get(index);
                itemSensor.setSubTitle(item);
            }
        });
        picker.show();
    }

    private void showEndTimePicker()
    {
        try
        {
            DateTimePicker picker = new DateTimePicker(mActivity, 0, 3);
            picker.setTitleText(R.string.end_time);
            Calendar calendar = Calendar.getInstance();
            // Rolling back 5 years and then forward 10 lets the picker span from five years before
            // the current year Y to five years after it, Y-5 to Y+5, on today's month and day.
            calendar.roll(Calendar.YEAR, -5);
            // Calendar.MONTH counts from 0, so 1 is added for the picker.
            picker.setDateRangeStart(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            calendar.roll(Calendar.YEAR, 10);
            picker.setDateRangeEnd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            picker.setTimeRangeStart(0, 0);
            picker.setTimeRangeEnd(23, 59);
            LogUtil.logE(TAG + "   结束时间：" + mEndTimeStr);
            // This preselects the current end time. If mEndTimeStr does not parse, the
            // ParseException skips showing the picker.
            calendar.setTime(mDateFormat.parse(mEndTimeStr));
            picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));

            picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener()
            {
                @Override
                public void onDateTimePicked(String year, String month, String day, String hour, String minute)
                {
                    // Seconds are always 00, and the hyphens and colons follow mDateFormat's
                    // layout so that loadData can parse the string.
                    mEndTimeStr = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":00";
                    itemEndTime.setSubTitle(mEndTimeStr);
                    LogUtil.logE(TAG + "   选中结束时间：" + mEndTimeStr);
                }
            });
            picker.show();

        } catch (ParseException e)
        {
            e.printStackTrace();
        }
    }

    private void showStartTimePicker()
    {
        try
        {
            // This mirrors showEndTimePicker, but for the start of the range.
            DateTimePicker picker = new DateTimePicker(mActivity, 0, 3);
            picker.setTitleText(R.string.start_time);

            Calendar calendar = Calendar.getInstance();
            calendar.roll(Calendar.YEAR, -5);
            picker.setDateRangeStart(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            calendar.roll(Calendar.YEAR, 10);
            picker.setDateRangeEnd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            picker.setTimeRangeStart(0, 0);
            picker.setTimeRangeEnd(23, 59);
            LogUtil.logE(TAG + "   开始时间：" + mStartTimeStr);
            calendar.setTime(mDateFormat.parse(mStartTimeStr));
            picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));

            picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener()
            {
                @Override
                public void onDateTimePicked(String year, String month, String day, String hour, String minute)
                {
                    // The string is built the same way as the end time, so it also parses with
                    // mDateFormat.
                    mStartTimeStr = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":00";
                    itemStartTime.setSubTitle(mStartTimeStr);
                    LogUtil.logE(TAG + "   选中开始时间：" + mStartTimeStr);

                }
            });
            picker.show();

        } catch (ParseException e)
        {
            e.printStackTrace();
        }

    }

    private LineData doDataChange(ResultDeviceData deviceData)
    {
        // A missing reply yields no chart data, which onPostExecute treats as no data.
        if(deviceData == null)
        {
            return null;
        }
        try
        {
            ArrayList<Entry> values1 = new ArrayList<>();
            ArrayList<Entry> values2 = new ArrayList<>();
            ArrayList<Entry> values3 = new ArrayList<>();
            for (int i = 0; i < deviceData.getHs().size(); i++)
            {
                ResultDeviceData.HsBean data = deviceData.getHs().get(i);
                // x is the record index, which matches the axis formatter. The record is attached
                // as the entry's data so that the marker can reach it when the entry is selected.
                values1.add(new Entry(i, Float.parseFloat(data.getVal()), data));
                values2.add(new Entry(i, Float.parseFloat(data.getMin()), data));
                values3.add(new Entry(i, Float.parseFloat(data.getMax()), data));
            }
            // The value line is blue, the minimum line is orange and the maximum line is red.
            LineDataSet set1 = getDataSet(values1, Color.BLUE);
            set1.setLineWidth(1.5f);
            LineDataSet set2 = getDataSet(values2, Color.argb(0xff, 0xff, 0x8c, 0x3c));
            set2.setLineWidth(1.5f);
            LineDataSet set3 = getDataSet(values3, Color.RED);
            set3.setLineWidth(1.5f);
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets
            dataSets.add(set2);
            dataSets.add(set3);
            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            return data;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private LineDataSet getDataSet(ArrayList<Entry> values, int color)
    {
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(values, "");
        set1.setDrawIcons(false);
        set1.setColor(color);
        // Callers override this width with 1.5f.
        set1.setLineWidth(1f);
        set1.setDrawCircleHole(false);
        set1.setDrawCircles(false);
        set1.setValueTextSize(9f);
        set1.setDrawFilled(false);
        set1.setFormLineWidth(1f);
        // Horizontal bezier mode smooths the lines between points. Circles and value labels are
        // turned off to keep dense data readable.
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setDrawValues(false);
        set1.setFormSize(15.f);

        return set1;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unbinding sets the view fields to null. This is why setUserVisibleHint checks itemSensor
        // and onPostExecute checks mChart.
        unbinder.unbind();
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture)
    {
        Log.i("Gesture", "START, x: " + me.getX() + ", y: " + me.getY());
        // The marker is hidden whenever any gesture starts, so it never lingers over a point that
        // has moved.
        mMarkView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture)
    {
        Log.i("Gesture", "END, lastGesture: " + lastPerformedGesture);

        // un-highlight values after the gesture is finished and no single-tap
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
        {
            // After a drag or zoom, the marker's position no longer fits the highlighted point, so
            // both are cleared.
            mChart.highlightValues(null);
            mMarkView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent me)
    {
        Log.i("LongPress", "Chart longpressed.");
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me)
    {
        Log.i("DoubleTap", "Chart double-tapped.");
        // Opens the full-screen chart for the last query's data. ChartLayout shows ℃ only for a
        // sensor named R.string.temperature, so a temperature sensor is handed on under that name.
        if (mDeviceData != null && !mDeviceData.getHs().isEmpty())
        {
            Intent intent = new Intent(mActivity, DeviceDataHorizontalActivity.class);
            intent.putExtra(ChartLayout.EXTRA_DEVICE_DATA, mDeviceData);
            // lastSensor is set whenever mDeviceData holds a reply, because both come from the
            // same answered query. It is therefore the sensor that matches the charted data, not
            // the current selection.
            intent.putExtra(ChartLayout.EXTRA_DEVICE_SENSOR, lastSensor.getAname().equals("temperature")
                    ? getString(R.string.temperature) : lastSensor.getBname());
            startActivity(intent);
        }
    }

    @Override
    public void onChartSingleTapped(MotionEvent me)
    {
        Log.i("SingleTap", "Chart single-tapped.");
        // Keeps the tap position so that the following onValueSelected places the marker there.
        tapX = me.getX();
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY)
    {
        Log.i("Fling", "Chart flinged. VeloX: " + velocityX + ", VeloY: " + velocityY);
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY)
    {
        Log.i("Scale / Zoom", "ScaleX: " + scaleX + ", ScaleY: " + scaleY);
        LogUtil.logE(TAG + "  viewholdscale:" + mChart.getViewPortHandler().getScaleX() + "   max:" + mChart.getViewPortHandler().getMaxScaleX());
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY)
    {
        Log.i("Translate / Move", "dX: " + dX + ", dY: " + dY);
        // Follows the finger during a drag so that any selection made then uses the current x.
        tapX = me.getX();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h)
    {
        mMarkView.setVisibility(View.VISIBLE);
        // With a chart 1000 wide and a marker 200 wide, a tap at 500 centres the marker at 400. A
        // tap at 150 is under 200, so the marker starts at 150. A tap at 900 leaves only 100 to
        // the right, so the marker starts at 800.
        float markViewX = tapX - mMarkView.getWidth() /2;
        if(tapX < mMarkView.getWidth())
        {
            markViewX = tapX;
        }
        else if(mChart.getWidth() - tapX < mMarkView.getWidth())
        {
            markViewX = mChart.getWidth() - mMarkView.getWidth();
        }
        mMarkView.setX(markViewX);
        // The entry carries its record from doDataChange.
        mMarkView.setData(e);
        Log.i("Entry selected", e.toString());
        Log.i("LOWHIGH", "low: " + mChart.getLowestVisibleX() + ", high: " +
                mChart.getHighestVisibleX());

        Log.i("MIN MAX", "xmin: " + mChart.getXChartMin() + ", xmax: " + mChart.getXChartMax() +
                ", ymin: " + mChart.getYChartMin() + ", ymax: " + mChart.getYChartMax());
    }

    @Override
    public void onNothingSelected()
    {
        Log.i("Nothing selected", "Nothing selected.");
    }

    class LoadDataTask extends AsyncTask<Void, Void, ResultDeviceData>
    {
        LineData mLineData;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Every showLoading here is matched by hideLoading in onPostExecute.
            mActivity.showLoading();
            // The range is read from the rows on the UI thread before the background work reads
            // the strings.
            mStartTimeStr = itemStartTime.getSubTitle();
            mEndTimeStr = itemEndTime.getSubTitle();
            mMarkView.setVisibility(View.INVISIBLE);
        }

        @Override
        protected ResultDeviceData doInBackground(Void... voids)
        {
            HashMap<String, Object> params = NetUtils.getParamsMap(mActivity.mApp.getLoginUser());
            params.put("deviceNumber", mDevice.getDeviceNumber());
            params.put("startTime", mStartTimeStr);
            params.put("endTime", mEndTimeStr);
            params.put("maddress", mSelectSensor.getMaddress());
            // This GET blocks, so it runs only on the task's background thread. A null result is
            // treated as a failed query.
            ResultDeviceData resultDeviceData = NetUtils.get(WebUrlConfig.URL_GET_DATA, params, ResultDeviceData.class);
            List<ResultDeviceData.HsBean> dataList = new ArrayList<>();
            if(resultDeviceData != null)
            {
                // Only a query that was answered is recorded, so a failed one can be repeated.
                lastStartTime = mStartTimeStr;
                lastEndTime = mEndTimeStr;
                lastSensor = mSelectSensor;
                LogUtil.logE(TAG + "  原始数据量：" + resultDeviceData.getHs().size());
                // thin out large data sets to keep the chart responsive
                if(resultDeviceData.getHs().size() > 2000 * 2)
                {
                    // With 5000 records, step is 2 and 2500 are kept. With 10000, step is 5 and
                    // 2000 are kept. With 7999, step is 3 and 2667 are kept.
                    int step  = resultDeviceData.getHs().size() / 2000;
                    for(int i = 0; i < resultDeviceData.getHs().size(); i++)
                    {
                        if(i % step == 0)
                        {
                            dataList.add(resultDeviceData.getHs().get(i));
                        }
                    }
                    resultDeviceData.setHs(dataList);
                } else
                {
                    // Between 2001 and 4000 records, every second one is kept, so the whole range
                    // stays.
                    if(resultDeviceData.getHs().size() > 2000)
                    {
                        for(int i = 0; i < resultDeviceData.getHs().size(); i += 2) dataList.add(resultDeviceData.getHs().get(i));
                        resultDeviceData.setHs(dataList);
                    }
                }
            }
            // The chart data is built off the UI thread and is null when the reply or a number in
            // it is missing.
            mLineData = doDataChange(resultDeviceData);
            return resultDeviceData;
        }

        @Override
        protected void onPostExecute(ResultDeviceData resultDeviceData)
        {
            super.onPostExecute(resultDeviceData);
            // Loading is hidden before the view check, so the loading indicator closes even when
            // the page is gone.
            mActivity.hideLoading();
            // A page left meanwhile has no views; the chart's axis reads mDeviceData, so it is
            // swapped only here, on the UI thread.
            if (mChart == null) return;
            // A failed or empty reply also replaces the previous data.
            mDeviceData = resultDeviceData;
            if (resultDeviceData == null || resultDeviceData.getHs().isEmpty() || mLineData == null)
            {
                DialogUtils.showToast(mActivity, getString(R.string.no_data));
                mChart.setVisibility(View.INVISIBLE);
            } else
            {
                mChart.setVisibility(View.VISIBLE);
                // add data
                mChart.setData(mLineData);
                mChart.invalidate();
                // The marker texts follow the current selection.
                mMarkView.setSelectedSensorStr(mSelectSensor.getBname());
                mMarkView.setTemp(mSelectSensor.getAname().equals("temperature"));
            }
        }

    }
}
