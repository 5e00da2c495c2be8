/*
 * Hosts a horizontally scrolling trend chart of device readings, with a fixed y axis column, a tip
 * panel placed at a tapped column, and pinch gestures that switch how densely records are sampled.
 * setData stores the records and calls dataChange. dataChange computes the value range, the label
 * width and the column size, picks the records to show, and hands the index-aligned lists to
 * dataView and yView. Scrolling, taps and snapping all turn the scroll offset plus showIndex into
 * a record index, and selectData fills and positions the tip for that record. dispatchTouchEvent
 * feeds every event to a GestureDetector and handles two-finger moves itself; setSelectedSensorStr
 * should run before setData because the unit it selects feeds the label widths.
 */
package com.ixnelin.h7.detail.views.datagraphic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelin.h7.R;
import com.ixnelin.h7.common.acticitys.BaseActivity;
import com.ixnelin.h7.detail.activitys.DeviceDataHorizontalActivity;
import com.ixnelin.h7.detail.activitys.DeviceDetailActivity;
import com.ixnelin.h7.detail.bean.ResultDeviceData;
import com.ixnelin.h7.utils.AppUtils;
import com.ixnelin.h7.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 趋势图布局
 */
public class ChartLayout extends RelativeLayout {

    /**
     * Intent extra keys under which a double tap passes rawData and sensorStr to
     * DeviceDataHorizontalActivity.
     */
    public static final String EXTRA_DEVICE_DATA = "extra_device_data";
    public static final String EXTRA_DEVICE_SENSOR = "extra_sensor";
    String TAG = getClass().getSimpleName();
    /**
     * Sampling levels read by dataChange: hour keeps the first record of each new clock hour,
     * minute keeps every record, and the remaining level keeps every step-th record.
     */
    final int SCALE_TYPE_MINUTE = 1;
    final int SCALE_TYPE_HOUR = 0;
    final int SCALE_TYPE_LEST = 2;

    /**
     * Set in dataChange to the widest y label plus a margin on each side; column x positions are
     * offset by it.
     */
    public int yViewWidth;
    /**
     * Column offset, counted from the left edge of the visible plot, at which the tip sits; adding
     * the number of scrolled columns gives the selected record index.
     */
    public int showIndex;
    /**
     * 0-小时级别
     * 1-分钟级别
     * 2-更小级别
     */
    int scaleType;
    /**
     * Fixed in init at 22dp and 3dp; the vertical margin is a band under the plot that is
     * subtracted before itemHeight is computed.
     */
    int vecticalMargin, horizonMargin;
    int itemWidth, itemHeight;

    /**
     * Runs the delayed tap-count reset and the scroll snapping on the thread that built the view.
     */
    Handler mHanlder;
    Context mContext;
    /**
     * Shared 12dp black left-aligned paint, used to measure y labels and by drawText.
     */
    Paint mTextPaint;
    RelativeLayout rlDots;

    TextView tvDate, tvMinValue, tvMaxValue, tvValue;
    ImageView imMin, imMax, imValue;
    LinearLayout llData;

    /**
     * Tip panel inflated in init and added as a 145dp-wide, full-height child; the text and marker
     * views above live inside it.
     */
    View tipView;

    /**
     * View的高度
     */
    int height;
    /**
     * View的宽度
     */
    int width;

    /**
     * y轴最大数据
     */
    int maxValue;
    /**
     * y轴最小数据
     */
    int minValue;
    /**
     * y左边刻度平均间隔
     */
    int yItemPer = 10;
    /**
     * y轴刻度数量
     */
    int yItemCount = 6;
    /**
     * x轴一屏数据量
     */
    int minHorizonItemCount;

    /**
     * 数据均值
     */
    int averageValue;
    /**
     * 警戒范围
     */
    int warnMin = 0, warnMax = 0;
    PopupWindow showTipPop;
    HorizontalScrollView scrollView;
    GestureDetector gestureDetector;
    DisplayMetrics dm;
    DataView dataView;
    YView yView;
    /**
     * True when the data panel sits right of the dots column; selectData uses it to decide which
     * edge of the tip lines up with the column.
     */
    boolean tipIsRight = true;
    private String sensorStr;
    /**
     * attach的view data
     */
    ResultDeviceData rawData;
    /**
     * 选中的数据
     */
    List<ResultDeviceData.HsBean> selectedData;
    /**
     * 图表点击的次数
     */
    int mClickChartCount;
    /**
     * Pinch state for one gesture: the extreme finger distances seen, the previous distance, and a
     * net count of growing minus shrinking moves. Cleared on a down event and after each level
     * change.
     */
    int maxDistance;
    int minDistance, lastDistance;
    int directionCount;
    boolean isScrollTips = false;
    /**
     * Record currently shown in the tip; selectData does nothing when the same record is chosen
     * again.
     */
    ResultDeviceData.HsBean lastSelectData;


    /**
     * Every constructor runs init, which builds the child views, the paint and the gesture
     * detector that the touch and data code rely on.
     */
    public ChartLayout(Context context) {
        super(context);
        init(context);
    }


    public ChartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }


    /**
     * Each event reaches the gesture detector first, for taps and scrolls. A move with two or more
     * pointers counts as a pinch and is returned as handled without calling super, so the scroll
     * view does not scroll while it runs. Up or cancel snaps the scroll to a whole column.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starts a fresh pinch measurement so that distances from an earlier gesture are
                // not counted.
                resetDistanceData();
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() >= 2) {
                    int distance = getDistance(ev);
                    LogUtil.logE(TAG + "   缩放距离:" + distance);
                    onScale(distance);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                afterScroll();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                resetDistanceData();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Maps the tap x to a column of the visible plot and moves the tip there. For example,
     * yViewWidth 100, itemWidth 114 and x 500 give round(400/114) = 4; with minHorizonItemCount 10
     * that is below 5, so the data panel goes right of the dots. Taps on the right half put the
     * panel on the left instead.
     */
    private void scrollTips(MotionEvent e) {
        int x1 = (int) e.getX();
        if (x1 > 0) {
            // Columns start after the y axis, one itemWidth apart.
            showIndex = Math.round((float) (x1 - yViewWidth) / itemWidth);
            if (showIndex >= minHorizonItemCount / 2) {
                tipViewLeft();
            } else {
                tipViewRight();
            }
            onScroll();
        }
    }

    private void resetDistanceData() {
        minDistance = maxDistance = directionCount = lastDistance = 0;
    }

    /**
     * The level changes only once the finger distance has varied by more than 100dp within the
     * gesture, and the sign of the net direction count picks the way. Spreading steps scaleType
     * 2→0→1→2. Pinching decrements it, and the remainder can go negative: 0 becomes -1, which
     * dataChange reads through Math.abs as the minute level.
     */
    private void onScale(int distance) {
        // A value of 0 means no sample yet, so the first distance seeds the minimum.
        minDistance = minDistance == 0 ? distance : minDistance < distance ? minDistance : distance;
        maxDistance = distance > maxDistance ? distance : maxDistance;
        if (distance - lastDistance > 0) {
            directionCount++;
        } else if (distance - lastDistance < 0) {
            directionCount--;
        }
        LogUtil.logE(TAG + "   maxDistance:" + maxDistance + "   minDistance:" + minDistance);
        LogUtil.logE(TAG + "maxDistance - minDistance:" + (maxDistance - minDistance) + "    dip2px(100):" + dip2px(100));
        if (maxDistance - minDistance > dip2px(100)) {
            if (directionCount > 0) {
                scaleType = ++scaleType % 3;
            } else if (directionCount < 0) {
                scaleType = --scaleType % 3;
            }
            dataChange();
            // Resetting here means another swing of more than 100dp is needed before the next
            // level change.
            resetDistanceData();
        }
        lastDistance = distance;
    }

    /**
     * Rebuilds everything from rawData at the current scaleType: value range, label width, column
     * size, sampled points, x labels and date markers. It then hands the lists to dataView and
     * yView and reselects the tip record. A date or number parse failure is caught and printed,
     * and because selectedData has already been replaced by then, it can be left partly filled.
     */
    private void dataChange() {
        try {
            List<String> xList = new ArrayList<>();
            List<Double[]> dataList = new ArrayList<>();
            HashMap<Integer, String> xTipList = new HashMap<>();
            selectedData = new ArrayList<>();
            double total = 0;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            SimpleDateFormat hSdf = new SimpleDateFormat("HH:mm");
            SimpleDateFormat dSdf = new SimpleDateFormat("MM/dd");
            requestLayout();
            // Uses the current height; for example 600 minus a 66px margin gives 534, and
            // itemHeight is 534/6 = 89.
            height = getHeight() - vecticalMargin;
            itemHeight = height / yItemCount;
            //找到极大值
            for (int i = 0; i < rawData.getHs().size(); i++) {
                ResultDeviceData.HsBean hsBean = rawData.getHs().get(i);
                double thisData = Double.parseDouble(hsBean.getVal());
                double warnMinTemp = Double.parseDouble(hsBean.getMin());
                double warnMaxTemp = Double.parseDouble(hsBean.getMax());
                // These four fields are not reset before the loop, so they start from their
                // earlier values, 0 the first time. The range therefore always includes 0 and only
                // widens across calls, and every value is truncated to int.
                maxValue = thisData > maxValue ? (int) thisData : maxValue;
                minValue = thisData < minValue ? (int) thisData : minValue;
                warnMin = warnMinTemp < warnMin ? (int) warnMinTemp : warnMin;
                warnMax = warnMaxTemp > warnMax ? (int) warnMaxTemp : warnMax;
            }
            // Widens the range to take in the warning limits.
            maxValue = warnMax > maxValue ? warnMax : maxValue;
            minValue = warnMin < minValue ? warnMin : minValue;
            LogUtil.logE(TAG + "  max:" + maxValue + "  min:" + minValue);
            // Four intervals span the range, because the labels start one step below minValue.
            // Example: min 0 and max 80 give 80/4 = 20. A range under 4 yields 0 through integer
            // division, and equal ends of 0 fall back to 10.
            if (maxValue == minValue) {
                yItemPer = maxValue != 0 ? maxValue / (yItemCount - 2) : 10;
            } else {
                yItemPer = (maxValue - minValue) / (yItemCount - 2);
            }
            int textWidthTemp = 0;
            // Keeps the widest of the labels minValue + yItemPer*(i-1) plus unit; with the numbers
            // above these are -20, 0, 20, 40, 60 and 80. Because getUnit reads sensorStr, the
            // sensor should be set before this runs.
            for (int i = 0; i < yItemCount; i++) {
                String text = minValue + yItemPer * (i - 1) + getUnit();
                int wTemp = AppUtils.getTextWidth(mTextPaint, text);
                textWidthTemp = textWidthTemp <= wTemp ? wTemp : textWidthTemp;
            }
            yViewWidth = textWidthTemp + 2 * horizonMargin;
            width = getWidth() - horizonMargin - yViewWidth;
            //根据数据量和屏幕宽度,确定一屏幕数据量
            itemWidth = dip2px(38);
            // Columns per screen. Example: width 1000 and itemWidth 114 give round(8.77)+1 = 10
            // and showIndex 5, and 240 records give step 24. Because step is at least 1, the
            // modulo below never divides by zero.
            minHorizonItemCount = Math.round(((float) width / itemWidth)) + 1;
            showIndex = minHorizonItemCount / 2;
            int step = Math.max(1, Math.round(((float) rawData.getHs().size() / minHorizonItemCount)));
            //整理数据
            Date laseDate = null;
            double thisData = 0;
            // out-of-range value kept until the next shown point
            double warnData = 0;
            // Only kept records enter the lists, and laseDate is updated only on kept records, so
            // hour and day changes are measured against the last kept point.
            for (int i = 0; i < rawData.getHs().size(); i++) {
                ResultDeviceData.HsBean hsBean = rawData.getHs().get(i);
                Date date = sdf.parse(hsBean.getDateTime());
                thisData = Double.parseDouble(hsBean.getVal());
                double warnMinTemp = Double.parseDouble(hsBean.getMin());
                double warnMaxTemp = Double.parseDouble(hsBean.getMax());
                // Any record outside its own limits, kept or skipped, overwrites warnData, so the
                // latest out-of-range value before a kept point wins.
                if (thisData > warnMaxTemp || thisData < warnMinTemp) {
                    warnData = thisData;
                }
                boolean isCut;
                // Math.abs folds negative scaleType values back into 0..2.
                switch (Math.abs(scaleType)) {
                    case SCALE_TYPE_HOUR:
                        isCut = laseDate == null || laseDate.getHours() != date.getHours();
                        break;
                    case SCALE_TYPE_LEST:
                        // With step 24, indexes 0, 24, 48 and so on are kept.
                        isCut = i % step == 0;
                        break;
                    case SCALE_TYPE_MINUTE:
                    default:
                        isCut = true;
                        break;
                }
                if (isCut) {
                    // The average sums the kept record's own value, not the out-of-range value
                    // that may replace it in dataList.
                    total += thisData;
                    xList.add(hSdf.format(date));
                    // Each entry is {value, min limit, max limit}; a pending out-of-range value
                    // replaces the value, and a warnData of exactly 0 counts as none.
                    dataList.add(warnData != 0 ? new Double[]{warnData, warnMinTemp, warnMaxTemp} : new Double[]{thisData, warnMinTemp, warnMaxTemp});
                    selectedData.add(hsBean);
                    // A date label keyed by column index is added on the first point and whenever
                    // Date.getDay, the day of the week, differs from the last kept point.
                    if (laseDate == null || date.getDay() != laseDate.getDay())
                        xTipList.put(xList.size() - 1, dSdf.format(date));
                    laseDate = date;
                    warnData = 0;
                }
            }
            // dataList cannot be empty here: the first record is kept at every level, and setData
            // rejects empty input.
            averageValue = (int) (total / dataList.size());
            // The listener is installed only when every point fits across the screen width; it
            // returns false for every event.
            if (dm.widthPixels / itemWidth > dataList.size()) {
                scrollView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
            //更改参数
            RelativeLayout.LayoutParams lpY = new RelativeLayout.LayoutParams(yViewWidth, -1);
            // The y column matches the parent height, and its bottom margin is the plot's bottom
            // band less 3dp.
            lpY.bottomMargin = vecticalMargin - dip2px(3);
            yView.setLayoutParams(lpY);
            RelativeLayout.LayoutParams lpD = new RelativeLayout.LayoutParams(-1, -1);
            dataView.setLayoutParams(lpD);

            LogUtil.logE(TAG + "  缩放级别：" + scaleType + "   数据量：" + dataList.size() + "   日期量：" + xTipList.size());
            LogUtil.logE(TAG + "   width:" + width + "  height:" + height + "  itemWidth:" + itemWidth + "   itemHeight:" + itemHeight + "  itemHeightPer:" + yItemPer);
            // dataList, xList and selectedData share indexes, so one column index picks the same
            // record in each.
            dataView.setData(dataList, xList, xTipList);
            yView.setData();
            onScroll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the temperature unit when sensorStr equals the temperature string resource, and
     * percent otherwise, including when sensorStr is null.
     */
    public String getUnit() {
        String temperature = mContext.getString(R.string.temperature);
        if (temperature.equals(sensorStr)) {
            return mContext.getString(R.string.temperature_unit);
        }
        return "%";
    }

    /**
     * Straight-line distance between pointers 0 and 1, truncated; dx 300 and dy 400 give 500.
     */
    private int getDistance(MotionEvent ev) {
        float x = ev.getX(0) - ev.getX(1);
        float y = ev.getY(0) - ev.getY(1);
        return (int) Math.sqrt(x * x + y * y);
    }

    /**
     * Fills dm from the default display on the first call, which init makes, so dm is set before
     * isInView and dataChange use it. Adds 0.5 before truncating: 38dp at density 2.75 gives
     * (int)105.0 = 105.
     */
    public int dip2px(float dp) {
        if (dm == null) {
            dm = new DisplayMetrics();
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        }
        return (int) (dp * dm.density + 0.5f);
    }

    /**
     * dataView sits inside a RelativeLayout inside the scroll view. yView is added after the
     * scroll view and tipView last, so in child drawing order the white y column covers scrolled
     * content and the tip covers both.
     */
    private void init(Context context) {
        mContext = context;
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(dip2px(12));
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mHanlder = new Handler();
        horizonMargin = dip2px(3);
        vecticalMargin = dip2px(22);

        // Starts at the every-step-th sampling level.
        scaleType = SCALE_TYPE_LEST;
        scrollView = new HorizontalScrollView(mContext);
        scrollView.setHorizontalScrollBarEnabled(false);
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        yView = new YView(mContext, this);
        dataView = new DataView(mContext, this);
        yView.setBackgroundColor(0xFFFFFFFF);
        relativeLayout.addView(dataView);
        scrollView.addView(relativeLayout);
        addView(scrollView);
        addView(yView);
        tipView = View.inflate(mContext, R.layout.pop_chart_detail, null);
        tvMinValue = tipView.findViewById(R.id.tv_min_value);
        tvDate = tipView.findViewById(R.id.tv_date);
        tvValue = tipView.findViewById(R.id.tv_value);
        tvMaxValue = tipView.findViewById(R.id.tv_max_value);
        imMin = tipView.findViewById(R.id.im_min);
        imMax = tipView.findViewById(R.id.im_max);
        imValue = tipView.findViewById(R.id.im_value);
        rlDots = tipView.findViewById(R.id.rl_dots);
        llData = tipView.findViewById(R.id.ll_data);
        // This 145dp width matches the dip2px(145) that selectData subtracts when the panel is on
        // the left.
        LayoutParams lp = new LayoutParams(dip2px(145), -1);
        addView(tipView);
        tipView.setLayoutParams(lp);
        tipViewLeft();
        tipView.setVisibility(View.INVISIBLE);

        //监听事件
        gestureDetector = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            // Each tap schedules a reset of the count 300ms later. A tap that finds the count
            // above zero, with data loaded and a BaseActivity context, either opens
            // DeviceDataHorizontalActivity with the data and sensor name (from
            // DeviceDetailActivity) or finishes any other BaseActivity. Every tap also moves the
            // tip to the tapped column.
            @Override
            public boolean onSingleTapUp(final MotionEvent e) {
                LogUtil.logE(TAG + "  mContext;" + mContext.getClass().getSimpleName());
                mHanlder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mClickChartCount = 0;
                    }
                }, 300);
                if (mClickChartCount > 0 && rawData != null && mContext instanceof BaseActivity) {
                    if (mContext instanceof DeviceDetailActivity) {
                        Intent intent = new Intent(mContext, DeviceDataHorizontalActivity.class);
                        intent.putExtra(EXTRA_DEVICE_DATA, rawData);
                        intent.putExtra(EXTRA_DEVICE_SENSOR, sensorStr);
                        mContext.startActivity(intent);
                    } else {
                        ((BaseActivity) mContext).finish();
                    }
                } else {

                    mClickChartCount++;
                }
                scrollTips(e);
                return false;
            }


            // Reselects the record under the tip as the finger drags, so the tip follows the
            // scroll.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                LogUtil.logE(TAG + "  onScroll: " + distanceX);
                ChartLayout.this.onScroll();
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                LogUtil.logE(TAG + "  onFling: " + velocityX);
                return false;
            }
        });
    }

    private void scaleDot(float mini) {
        for (int i = 0; i < rlDots.getChildCount(); i++) {
            View childAt = rlDots.getChildAt(i);
            childAt.setScaleX(mini);
            childAt.setScaleY(mini);
        }
    }

    /**
     * True when x lies within the visible scroll window widened by 100px on each side;
     * isBeforeInView and isAfterInView test the regions left and right of that band. With scrollX
     * 500 and a 1080px screen, the band is 400 to 1680.
     */
    public boolean isInView(int x) {
        if (x > (scrollView.getScrollX() - 100) && x < (scrollView.getScrollX() + dm.widthPixels + 100)) {
            return true;
        }
        return false;
    }

    public boolean isBeforeInView(int x) {
        if (x < (scrollView.getScrollX() - 100)) {
            return true;
        }
        return false;
    }

    public boolean isAfterInView(int x) {
        if (x > (scrollView.getScrollX() + dm.widthPixels + 100)) {
            return true;
        }
        return false;
    }

    /**
     * The opposite RIGHT_OF rule is removed before the new one is added, because RelativeLayout
     * rejects two views each placed right of the other.
     */
    private void tipViewRight() {
        RelativeLayout.LayoutParams lpD = (LayoutParams) rlDots.getLayoutParams();
        lpD.removeRule(RelativeLayout.RIGHT_OF);
        rlDots.setLayoutParams(lpD);
        lpD = (LayoutParams) llData.getLayoutParams();
        lpD.addRule(RelativeLayout.RIGHT_OF, R.id.rl_dots);
        llData.setLayoutParams(lpD);
        tipIsRight = true;
    }

    /**
     * Mirror of tipViewRight: the data panel comes first and the dots column sits to its right.
     */
    private void tipViewLeft() {
        RelativeLayout.LayoutParams lpD;
        lpD = (LayoutParams) llData.getLayoutParams();
        lpD.removeRule(RelativeLayout.RIGHT_OF);
        llData.setLayoutParams(lpD);
        lpD = (LayoutParams) rlDots.getLayoutParams();
        lpD.addRule(RelativeLayout.RIGHT_OF, R.id.ll_data);
        rlDots.setLayoutParams(lpD);
        tipIsRight = false;
    }

    /**
     * Ignores indexes outside selectedData and a repeat of the last record. On the right, the dots
     * are centred on the column: showIndex 4, itemWidth 114, dots width 40 and yViewWidth 100 give
     * 456-20+100 = 536. On the left, 145dp is subtracted so the dots at the panel's right end
     * centre on the column. The markers take points 0, 1 and 2, in the same value, min, max order
     * as dataList entries.
     */
    private void selectData(int selectIndex) {
        if (selectedData != null && !selectedData.isEmpty() && selectIndex >= 0 && selectIndex < selectedData.size()) {
            ResultDeviceData.HsBean hsBean = selectedData.get(selectIndex);
            LogUtil.logE(TAG + "   选中数据：" + selectIndex + "   偏移索引:" + showIndex + "   selectedData：" + hsBean);
            if (!hsBean.equals(lastSelectData)) {
                tvDate.setText(hsBean.getDateTime());
                tvValue.setText(sensorStr + ":" + hsBean.getVal() + getUnit());
                tvMinValue.setText(mContext.getString(R.string.min) + ":" + hsBean.getMin() + getUnit());
                tvMaxValue.setText(mContext.getString(R.string.max) + ":" + hsBean.getMax() + getUnit());
                Point[] pointAt = dataView.getpointAt(selectIndex);
                LayoutParams lpT = (LayoutParams) tipView.getLayoutParams();
                if (tipIsRight) {
                    lpT.leftMargin = (showIndex) * itemWidth - (rlDots.getWidth() / 2) + yViewWidth;
                } else {
                    lpT.leftMargin = (showIndex) * itemWidth - dip2px(145) + (rlDots.getWidth() / 2) + yViewWidth;
                }
                tipView.setLayoutParams(lpT);
                setImageViewTopMargin(imValue, pointAt[0]);
                setImageViewTopMargin(imMin, pointAt[1]);
                setImageViewTopMargin(imMax, pointAt[2]);
                lastSelectData = hsBean;
            }
        }
    }

    /**
     * Centres the marker on the point: a point.y of 200 with a 24px image gives a top margin of
     * 188.
     */
    private void setImageViewTopMargin(ImageView im, Point point) {
        LogUtil.logE(TAG + "  point.y:" + point.y + "   im.getHeight/2:" + im.getHeight() / 2);
        LayoutParams lp = (LayoutParams) im.getLayoutParams();
        lp.topMargin = point.y - im.getHeight() / 2;
        im.setLayoutParams(lp);
    }

    /**
     * Dismisses the popup when this view or an ancestor stops being visible.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE && showTipPop != null) {
            showTipPop.dismiss();
        }
    }

    /**
     * scrollX 570 with itemWidth 114 gives 5 scrolled columns, plus showIndex 4, which selects
     * record 9.
     */
    void onScroll() {
        int index = Math.round(((float) scrollView.getScrollX() / itemWidth)) + showIndex;
        selectData(index);
        invalidate();
    }

    /**
     * 强制响应结束滚动事件
     */
    void afterScroll() {
        // 200ms after the finger lifts, snaps to the nearest whole column and selects that column
        // plus showIndex: scrollX 600 gives round(5.26) = 5, so the scroll moves to 570.
        mHanlder.postDelayed(new Runnable() {
            @Override
            public void run() {
                int index = Math.round(((float) scrollView.getScrollX() / itemWidth));
                scrollView.smoothScrollTo(index * itemWidth, 0);
                index = index + showIndex;
                selectData(index);
            }
        }, 200);
        isScrollTips = false;
    }

    /**
     * Sums each character's width rounded up, so the result can exceed the paint's measured width;
     * null or empty text gives 0.
     */
    public int getTextWidth(String text) {
        int iRet = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            mTextPaint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    void drawText(String text, int x, int y, Canvas canvas) {
        canvas.drawText(text, x, y, mTextPaint);
    }

    /**
     * Null or empty input hides the tip and returns, leaving the earlier rawData and chart in
     * place; rawData must be stored before dataChange reads it.
     */
    public void setData(ResultDeviceData data) {
        if (data == null || data.getHs().isEmpty()) {
            tipView.setVisibility(View.INVISIBLE);
            return;
        }
        tipView.setVisibility(View.VISIBLE);
        this.setVisibility(View.VISIBLE);
        rawData = data;
        dataChange();
    }

    /**
     * Read by getUnit and by the tip label; set it before setData so the y label widths use the
     * right unit.
     */
    public void setSelectedSensorStr(String sensorStr) {
        this.sensorStr = sensorStr;
    }

}
