/*
 * Shows a Bluetooth probe's recorded history as a line chart, with a panel of summary rows beneath
 * it. The device and its detail bean arrive through setDevices, and readings arrive through
 * onDataChange. onDataChange caches both lists, rebuilds the chart through doDataChange and
 * refreshes the rows through onTemDetailChange; onCreateView replays the cached lists, so readings
 * that arrive while no view is bound still appear once a view exists. On humidity devices both
 * curves share one plotting scale: temperature is rescaled into the humidity range, and the fields
 * temScale, humMin and temMin, set while the data is built, let the left axis formatter turn
 * positions back into temperatures. Touch callbacks record tapX so that onValueSelected can place
 * the marker near the finger.
 */
package com.ixnelin.h7.detail.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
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
import com.ixnelin.h7.ble.bean.BleDataBean;
import com.ixnelin.h7.ble.bean.BleDevice;
import com.ixnelin.h7.ble.bean.BleTemDetailBean;
import com.ixnelin.h7.detail.views.ChartMarkView;
import com.ixnelin.h7.devices.bean.ResultGetDevice;
import com.ixnelin.h7.setting.views.SettingItem;
import com.ixnelin.h7.utils.AppUtils;
import com.ixnelin.h7.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙探头的历史数据折线图
 */

public class BleDataSubChartFragment extends BaseFragment implements OnChartGestureListener, OnChartValueSelectedListener {


    /**
     * Holds the bindings made by ButterKnife.bind; onDestroyView releases them, and after that
     * every bound view field is null.
     */
    Unbinder unbinder;
    @BindView(R.id.chart)
    LineChart mChart;
    @BindView(R.id.cmv_mark)
    ChartMarkView mMarkView;
    @BindView(R.id.item_read_data_time)
    SettingItem itemReadDataTime;
    @BindView(R.id.item_record_time)
    SettingItem itemRecordTime;
    @BindView(R.id.item_end_record_time)
    SettingItem itemEndRecordTime;
    @BindView(R.id.item_record_length)
    SettingItem itemRecordLength;
    @BindView(R.id.item_record_count)
    SettingItem itemRecordCount;
    @BindView(R.id.item_tem_avg)
    SettingItem itemTemAvg;
    @BindView(R.id.item_mkt)
    SettingItem itemMKT;
    @BindView(R.id.item_high_warn_length)
    SettingItem itemHighWarnLength;
    @BindView(R.id.item_low_warn_length)
    SettingItem itemLowWarnLength;
    @BindView(R.id.item_max_tem_time)
    SettingItem itemMaxTemTime;
    @BindView(R.id.item_min_tem_time)
    SettingItem itemMinTemTime;
    @BindView(R.id.ll_sub_data)
    LinearLayout llSubData;
    @BindView(R.id.item_hum_avg)
    SettingItem itemHumAvg;
    @BindView(R.id.item_hum_high_warn_length)
    SettingItem itemHumHighWarnLength;
    @BindView(R.id.item_hum_low_warn_length)
    SettingItem itemHumLowWarnLength;
    @BindView(R.id.item_max_hum_time)
    SettingItem itemMaxHumTime;
    @BindView(R.id.item_min_hum_time)
    SettingItem itemMinHumTime;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.ll_humidity_title)
    LinearLayout llHumidityTitle;
    /**
     * The same object as mDevice, cast; set by setDevices or, if that has not run yet, in
     * onCreateView.
     */
    BleDevice bleDevice;
    /**
     * Source of every summary row value; taken from bleDevice.temDetailBean.
     */
    BleTemDetailBean mDetailBean;

    /**
     * Last temperature readings passed to onDataChange; each entry's x equals its index here,
     * which the x-axis formatter and the marker pairing rely on.
     */
    List<BleDataBean> mAllTemDatas = new ArrayList<>();
    /**
     * Paired with mAllTemDatas by index in onValueSelected.
     */
    List<BleDataBean> mAllHumDatas = new ArrayList<>();//only hum device has
    Handler mHandler = new Handler();
    /**
     * Last touch x in chart pixels, updated on raw touch, single tap and drag; onValueSelected
     * places the marker from it.
     */
    float tapX;
    /**
     * Ratio of the temperature range to the humidity range, taken from the first reading of each
     * list; doDataChange divides by it to fit temperatures into the humidity band, and the left
     * axis multiplies by it to undo that.
     */
    float temScale = 0;
    /**
     * Bottom of the humidity band, which is also where the lowest temperature is drawn on humidity
     * devices.
     */
    float humMin = 0;
    /**
     * The first temperature reading's min, added back by the left axis formatter.
     */
    float temMin = 0;


    /**
     * mDevice must be a BleDevice here, otherwise the cast throws ClassCastException.
     */
    @Override
    public void setDevices(ResultGetDevice devices) {
        super.setDevices(devices);
        bleDevice = (BleDevice) mDevice;
        mDetailBean = bleDevice.temDetailBean;
        LogUtil.log("设置数据");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_ble_sub_detail, null);
        unbinder = ButterKnife.bind(this, view);

        // mDevice must already be set when the view is created, because initChartView reads
        // bleDevice.isHumDevice().
        if (bleDevice == null) {
            bleDevice = (BleDevice) mDevice;
            mDetailBean = bleDevice.temDetailBean;
        }
        LogUtil.log("onCreateView设置数据");
        // Stays invisible until onDataChange has set data; with nothing cached, it is shown at
        // once below.
        mChart.setVisibility(View.INVISIBLE);
        initChartView();

        // Readings cached while no view was bound are drawn now that mChart exists.
        if (mAllTemDatas != null && mAllTemDatas.size() > 0) {
            onDataChange(mAllTemDatas, mAllHumDatas);
        } else {
            mChart.setVisibility(View.VISIBLE);
        }
        // Runs even without readings, so the rows are cleared and the humidity section matches the
        // device type.
        onTemDetailChange();
        return view;
    }

    /**
     * Fills the summary rows from mDetailBean when readings exist, otherwise blanks them and hides
     * llSubData; afterwards it hides the humidity rows on devices without humidity.
     */
    @Override
    public void onTemDetailChange() {
        // getString needs the fragment attached, and the rows their views: itemRecordTime is null
        // after unbind.
        if (!isAdded() || itemRecordTime == null)
            return;
        if (itemRecordTime != null && mAllTemDatas != null && mAllTemDatas.size() > 0) {


            llSubData.setVisibility(View.VISIBLE);

            // The same isC value goes to every temperature formatter below, so all rows use one
            // unit.
            boolean isC = AppUtils.systemIsC();

            LogUtil.e(TAG, "Hash:" + mDetailBean.hashCode() + "   数据：" + mDetailBean);


            itemReadDataTime.setSubTitle(AppUtils.convertFormat(mDetailBean.getReadDataTime()));

            itemRecordTime.setSubTitle(AppUtils.convertFormat(mDetailBean.getRecordTime()));

            itemEndRecordTime.setSubTitle(AppUtils.convertFormat(mDetailBean.getEndRecordTime()));

            itemRecordLength.setSubTitle(mDetailBean.getRecordLength().getTimeStr());

            // The cast drops any fraction of the count before it becomes text.
            itemRecordCount.setSubTitle((int) mDetailBean.getRecordCount() + "");
            itemTemAvg.setSubTitle(AppUtils.getTemAndUnit(mDetailBean.getTemAvg(), isC));
            itemMKT.setSubTitle(AppUtils.getTemAndUnit(mDetailBean.getTemMKT(), isC));


            // Titles are rebuilt on each call so they carry the current temperature unit.
            itemHighWarnLength.setTitle(getString(R.string.high_warn_length) + "(" + AppUtils.getTemUnit() + ")");
            itemLowWarnLength.setTitle(getString(R.string.low_warn_length) + "(" + AppUtils.getTemUnit() + ")");

            itemHighWarnLength.setSubTitle(mDetailBean.getWarnMaxLength().getTimeStr());

            itemLowWarnLength.setSubTitle(mDetailBean.getWarnMinLength().getTimeStr());

            itemMaxTemTime.setSubTitle(mDetailBean.getMaxTemTimeWithTem(isC));
            itemMinTemTime.setSubTitle(mDetailBean.getMinTemTimeWithTem(isC));


            itemHumAvg.setSubTitle(AppUtils.getFloatStr(mDetailBean.getHumAvg()) + "%");
            itemHumHighWarnLength.setSubTitle(mDetailBean.getHumWarnMaxLength().getTimeStr());
            itemHumLowWarnLength.setSubTitle(mDetailBean.getHumWarnMinLength().getTimeStr());

            itemMaxHumTime.setSubTitle(mDetailBean.getMaxHumTimeWithHum());
            itemMinHumTime.setSubTitle(mDetailBean.getMinHumTimeWithHum());



        } else {
            // Blanking every row keeps values of a previously shown record from lingering.
            llSubData.setVisibility(View.GONE);

            itemReadDataTime.setSubTitle("");

            itemRecordTime.setSubTitle("");

            itemEndRecordTime.setSubTitle("");

            itemRecordLength.setSubTitle("");

            itemRecordCount.setSubTitle("");
            itemTemAvg.setSubTitle("");
            itemMKT.setSubTitle("");

            itemHighWarnLength.setSubTitle("");

            itemLowWarnLength.setSubTitle("");

            itemMaxTemTime.setSubTitle("");
            itemMinTemTime.setSubTitle("");


            itemHumAvg.setSubTitle("");
            itemHumHighWarnLength.setSubTitle("");
            itemHumLowWarnLength.setSubTitle("");

            itemMaxHumTime.setSubTitle("");
            itemMinHumTime.setSubTitle("");


        }


        // On humidity devices only the title is made visible here; the humidity rows keep whatever
        // visibility they already have.
        if (!bleDevice.isHumDevice()) {
            llHumidityTitle.setVisibility(View.GONE);
            itemHumAvg.setVisibility(View.GONE);
            itemHumHighWarnLength.setVisibility(View.GONE);
            itemHumLowWarnLength.setVisibility(View.GONE);
            itemMaxHumTime.setVisibility(View.GONE);
            itemMinHumTime.setVisibility(View.GONE);
        } else {
            llHumidityTitle.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns without caching when the fragment is detached or temdatas is null; otherwise the
     * lists are stored even if no view is bound, for onCreateView to replay.
     */
    @Override
    public void onDataChange(List<BleDataBean> temdatas, List<BleDataBean> humdatas) {
        if (null == temdatas || !isAdded()) {
            return;
        }

        mAllTemDatas = temdatas;
        mAllHumDatas = humdatas;

        // The chart is redrawn only when it is bound and readings exist; an empty list leaves the
        // chart's current data in place.
        if (mChart != null && temdatas != null && temdatas.size() > 0) {

            LineData data = doDataChange(temdatas, humdatas);


            mChart.setData(data);
            mChart.invalidate();
        }
        // Undoes the INVISIBLE set in onCreateView, even when there were no readings.
        if (mChart != null) mChart.setVisibility(View.VISIBLE);
        onTemDetailChange();
    }


    /**
     * Configures gestures, both axes with their formatters, and a right humidity axis for humidity
     * devices only; bleDevice must be set first.
     */
    private void initChartView() {
        mChart.setMaxVisibleValueCount(200);
        mChart.setOnChartGestureListener(this);
        mChart.setOnChartValueSelectedListener(this);

        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);

        // enable scaling and dragging
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        // Zoom stretches time only; the y range stays fixed.
        mChart.setScaleYEnabled(false);
        mChart.setScaleXEnabled(true);
        // Records the raw touch position before the chart handles the event; returning false lets
        // the chart's own gesture handling still run.
        mChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                tapX = motionEvent.getX();
                return false;
            }
        });

        mMarkView.setSelectedSensorStr(getString(R.string.temperature));
        mMarkView.setTemp(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        // x is an index into mAllTemDatas, and the label is that reading's time reparsed from
        // yyyy-MM-dd HH:mm:ss into MM/dd.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd");
            SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                int index = (int) value;

                long time = 0;
                try {
                    // An index past the list, or a reading without a time, gets an empty label.
                    if (index >= mAllTemDatas.size() || mAllTemDatas.get(index).getTime() == null) {
                        return "";
                    }
                    // If parsing fails, time stays 0 and the label shows the epoch start date in
                    // the default time zone.
                    time = srcFormat.parse(mAllTemDatas.get(index).getTime()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                return format.format(time);
            }
        });
        YAxis leftAxis = mChart.getAxisLeft();
        // 限制线
        leftAxis.removeAllLimitLines();
        leftAxis.setDrawLimitLinesBehindData(true);

        // Example for a humidity device: a temperature range of 0 to 50 and a humidity range of 20
        // to 80 give a temScale of 50/60, so the axis value 50 is labelled (50 - 20) * 50/60 + 0 =
        // 25.
        leftAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (!bleDevice.isHumDevice()) {
                    return AppUtils.getTemStr(value);
                }
                // on humidity devices the temperature curve is drawn on the humidity scale; map it back
                return AppUtils.getTemStr(((value - humMin) * temScale) + temMin);
            }
        });

        // Humidity devices get a right axis for humidity, labelled through AppUtils.getOneStr with
        // a percent sign.
        if (bleDevice.isHumDevice()) {
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(true);

            rightAxis.removeAllLimitLines();
            rightAxis.setDrawLimitLinesBehindData(true);

            LogUtil.logE("详情：  " + bleDevice.configBean + "     temScale:" + temScale);
            rightAxis.setValueFormatter(new IAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return AppUtils.getOneStr(value) + "%";
                }

            });
        } else {
            mChart.getAxisRight().setEnabled(false);
        }

        // Only the line colors tell the curves apart: blue for temperature, green for humidity,
        // red and gray for the limits.
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.NONE);
        l.setEnabled(false);
    }


    /**
     * Each reading becomes one entry at x = its list index and carries its bean, so a selection
     * can find its reading; each limit becomes a flat line with one entry per index. Returns null
     * for null temdatas or when anything throws while building.
     */
    private LineData doDataChange(List<BleDataBean> temdatas, List<BleDataBean> humDatas) {
        if (temdatas == null)
            return null;
        try {


            ArrayList<Entry> values = new ArrayList<Entry>();
            ArrayList<Entry> temHighLimlt = new ArrayList<Entry>();
            ArrayList<Entry> temLowLimlt = new ArrayList<Entry>();

            ArrayList<Entry> humValues = new ArrayList<Entry>();
            ArrayList<Entry> humHighLimlt = new ArrayList<Entry>();
            ArrayList<Entry> humLowLimlt = new ArrayList<Entry>();


            // These locals shadow the fields of the same names; the fields are written explicitly
            // through this. below, for the axis formatter.
            float temMax = 0, temMin = 0, humMax = 0, humMin = 0;
            // Humidity limits come from the first humidity reading's max and min; with no humidity
            // readings both stay 0.
            if (humDatas.size() > 0) {
                humMax = humDatas.get(0).max;
                humMin = humDatas.get(0).min;
            }

            // Humidity is plotted unchanged.
            if (bleDevice.isHumDevice()) {


                for (int i = 0; i < humDatas.size(); i++) {


                    BleDataBean beanData = humDatas.get(i);

                    humValues.add(new Entry(i, beanData.data, beanData));

                    humLowLimlt.add(new Entry(i, humMin, beanData));

                    humHighLimlt.add(new Entry(i, humMax, beanData));

                }
            }
            // 整理得出 温度的高低温 根据设备判断
            if (temdatas.size() > 0) {

                // Example: temperature min 0 and max 50 with humidity min 20 and max 80 give
                // temScale = 50 / 60 ≈ 0.833.
                temScale = (temdatas.get(0).max - temdatas.get(0).min) / (humMax - humMin);

                this.temMin = temdatas.get(0).getMin();

                // On humidity devices the temperature limit lines sit at the humidity limits,
                // because the temperature min and max are mapped onto humMin and humMax.
                if (bleDevice.isHumDevice()) {
                    temMax = humMax;
                    temMin = humMin;
                } else {
                    temMax = temdatas.get(0).max;
                    temMin = temdatas.get(0).min;
                }

                this.humMin = humMin;
            }

            for (int i = 0; i < temdatas.size(); i++) {


                BleDataBean beanData = temdatas.get(i);
                if (bleDevice.isHumDevice()) {

                    // Continuing the example, 25 degrees is drawn at (25 - 0) / 0.833 + 20 = 50,
                    // which the left axis labels 25 again; this line uses each bean's own min,
                    // while the axis uses the first bean's min.
                    values.add(new Entry(i, ((beanData.data - beanData.min) / temScale) + humMin, beanData));

                } else {
                    values.add(new Entry(i, beanData.data, beanData));
                }

                // A constant y at every index draws the limit as a horizontal line across the
                // whole record.
                temLowLimlt.add(new Entry(i, temMin, beanData));

                temHighLimlt.add(new Entry(i, temMax, beanData));


            }


            // create a dataset and give it a type
            // 温度
            LineDataSet set1 = getDataSet(values, Color.BLUE);
            set1.setLineWidth(1.5f);
            // 上限值
            LineDataSet temHighSet = getDataSet(temHighLimlt, Color.RED);
            temHighSet.setLineWidth(1.5f);


            //下限值
            LineDataSet temLowSet = getDataSet(temLowLimlt, Color.RED);
            temLowSet.setLineWidth(1.5f);
            // Dataset order: temperature, then its upper and lower limits, then for humidity
            // devices humidity and its two limits.
            ArrayList<ILineDataSet> returnSets = new ArrayList<>();

            returnSets.add(set1);
            returnSets.add(temHighSet);

            returnSets.add(temLowSet);

            if (bleDevice.isHumDevice()) {


                LineDataSet humSet = getDataSet(humValues, Color.GREEN);
                humSet.setLineWidth(1.5f);
                // 上限值
                LineDataSet humHighSet = getDataSet(humHighLimlt, Color.GRAY);
                humHighSet.setLineWidth(1.5f);

                //下限值
                LineDataSet humLowSet = getDataSet(humLowLimlt, Color.GRAY);
                humLowSet.setLineWidth(1.5f);


                returnSets.add(humSet);

                returnSets.add(humHighSet);

                returnSets.add(humLowSet);
            }


            return new LineData(returnSets);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception; onDataChange passes this null on to the chart.
        return null;
    }

    /**
     * Shared style for every line: no points, icons, fill or value labels; callers pick the color
     * and then override the 1f width.
     */
    private LineDataSet getDataSet(ArrayList<Entry> values, int color) {
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(values, "");
        set1.setDrawIcons(false);
        set1.setColor(color);
        set1.setLineWidth(1f);
        set1.setDrawCircleHole(false);
        set1.setDrawCircles(false);

        set1.setValueTextSize(9f);
        set1.setDrawFilled(false);

        set1.setFormLineWidth(1f);
        // 图例的大小
        set1.setFormSize(5f);

        // Smooths the curve between readings; the flat limit lines look the same either way.
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setDrawValues(false);
        return set1;
    }


    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.i("Gesture", "START, x: " + me.getX() + ", y: " + me.getY());
        // Any gesture hides the marker at once; a single tap can show it again through
        // onValueSelected.
        mMarkView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.i("Gesture", "END, lastGesture: " + lastPerformedGesture);

        // Drags, zooms and flings clear the highlight and hide the marker; a single tap keeps the
        // selection it made.
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP) {
            mChart.highlightValues(null);
            mMarkView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        Log.i("LongPress", "Chart longpressed.");
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        Log.i("DoubleTap", "Chart double-tapped.");
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        Log.i("SingleTap", "Chart single-tapped.");
        tapX = me.getX();
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        Log.i("Fling", "Chart flinged. VeloX: " + velocityX + ", VeloY: " + velocityY);
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        Log.i("Scale / Zoom", "ScaleX: " + scaleX + ", ScaleY: " + scaleY);
        LogUtil.logE(TAG + "  viewholdscale:" + mChart.getViewPortHandler().getScaleX() + "   max:" + mChart.getViewPortHandler().getMaxScaleX());
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        Log.i("Translate / Move", "dX: " + dX + ", dY: " + dY);
        // tapX follows the finger while dragging, so a later selection uses the latest position.
        tapX = me.getX();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Only entries built by doDataChange carry a bean; any other entry is ignored.
        if (e == null || e.getData() == null)
            return;


        // Keeps the marker inside the chart. Example with a 1000 px chart and a 200 px marker: a
        // tap at 150 puts its left edge at 150; a tap at 900 leaves 100 px, less than 200, so the
        // marker is clamped to 800; a tap at 500 centres it at 400.
        if (tapX < mMarkView.getWidth()) {
            mMarkView.setX(tapX);
        } else {
            mMarkView.setX(mChart.getWidth() - tapX < mMarkView.getWidth() ? mChart.getWidth() - mMarkView.getWidth() : tapX - mMarkView.getWidth() / 2);

        }


        // The marker shows both values, pairing temperature and humidity readings by their shared
        // list index.
        if (bleDevice.isHumDevice()) {

            float humValue = 0;
            float temValue = 0;
            BleDataBean beanData = (BleDataBean) e.getData();


            // Limit-line entries carry the same beans as their curve, so tapping a limit line also
            // resolves to a reading.
            if (beanData.isIstem()) {

                // indexOf relies on BleDataBean equality; with no match, or no humidity reading at
                // that index, the marker is not shown.
                int index = mAllTemDatas.indexOf(beanData);

                if (index >= 0 && mAllHumDatas.size() > index) {
                    humValue = mAllHumDatas.get(index).data;
                    mMarkView.setVisibility(View.VISIBLE);
                    mMarkView.setData(e, humValue);
                }
            } else {
                // The same pairing in reverse, using the humidity bean's index to find the
                // temperature reading.
                int index = mAllHumDatas.indexOf(beanData);

                if (index >= 0 && mAllTemDatas.size() > index) {
                    temValue = mAllTemDatas.get(index).data;
                    humValue = beanData.getData();
                    // The marker shows the paired temperature from a copy, so the humidity record
                    // itself keeps its value.
                    BleDataBean shown = new BleDataBean();
                    shown.setTime(beanData.getTime());
                    shown.setData(temValue);
                    mMarkView.setVisibility(View.VISIBLE);
                    mMarkView.setData(new Entry(e.getX(), e.getY(), shown), humValue);
                }
            }
        } else {
            // Temperature-only devices pass the entry through unchanged.
            mMarkView.setData(e);
            mMarkView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }

    /**
     * From here on the bound fields are null, which onTemDetailChange and onDataChange check
     * before touching views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
