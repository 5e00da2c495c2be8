/*
 * A chart marker that shows the date and value of one selected point, plus either its min and max
 * or a humidity reading, depending on the entry's data. The host sets the sensor label and the
 * temperature flag, then calls one of the setData methods with the chosen Entry; getUnit supplies
 * the suffix from isTemp. The layout starts invisible, with the dots hidden and the data block
 * left of them. tipViewLeft and tipViewRight swap that order.
 */
package com.ixnelin.h7.detail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.ixnelin.h7.R;
import com.ixnelin.h7.ble.bean.BleDataBean;
import com.ixnelin.h7.detail.bean.ResultDeviceData;
import com.ixnelin.h7.utils.AppUtils;

public class ChartMarkView extends RelativeLayout {

    Context mContext;
    RelativeLayout rlDots;
    LinearLayout llData;
    ImageView imMax;
    ImageView imValue;
    ImageView imMin;

    TextView tvMaxValue;
    TextView tvValue;
    TextView tvMinValue;
    TextView tvDate;

    TextView tvHumValue;

    View tipView;

    private String selectedSensorStr;
    private boolean tipIsRight;
    /**
     * Chooses the suffix in getUnit: true gives the temperature unit string, false gives "%".
     */
    private boolean isTemp;

    public boolean isTemp() {
        return isTemp;
    }

    public void setTemp(boolean temp) {
        isTemp = temp;
    }

    public ChartMarkView(Context context) {
        super(context);
        init(context);
    }

    public ChartMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context mContext) {
        // Inflating with this view as root attaches the layout directly to it, so the findViewById
        // calls below search it.
        tipView = View.inflate(mContext, R.layout.pop_chart_detail, this);
        this.mContext = mContext;
        tvMinValue = findViewById(R.id.tv_min_value);
        tvDate = findViewById(R.id.tv_date);
        tvValue = findViewById(R.id.tv_value);
        tvMaxValue = findViewById(R.id.tv_max_value);
        imMin = findViewById(R.id.im_min);
        imMax = findViewById(R.id.im_max);
        imValue = findViewById(R.id.im_value);
        rlDots = findViewById(R.id.rl_dots);
        llData = findViewById(R.id.ll_data);

        rlDots.setVisibility(View.GONE);

        tvHumValue = findViewById(R.id.tv_hum_value);
        tvHumValue.setVisibility(View.GONE);

        // Fixed at 135 dp wide and as tall as its parent.
        setLayoutParams(new LayoutParams(AppUtils.dip2px(mContext, 135), LayoutParams.MATCH_PARENT));


        tipViewLeft();
        setVisibility(INVISIBLE);
    }

    private void tipViewRight() {
        RelativeLayout.LayoutParams dotsParams = (LayoutParams) rlDots.getLayoutParams();
        // Each side removes the opposite RIGHT_OF rule before adding its own, because
        // RelativeLayout rejects two views placed right of each other as a circular dependency.
        dotsParams.removeRule(RelativeLayout.RIGHT_OF);
        rlDots.setLayoutParams(dotsParams);
        RelativeLayout.LayoutParams dataParams = (LayoutParams) llData.getLayoutParams();
        dataParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_dots);
        llData.setLayoutParams(dataParams);
        tipIsRight = true;
    }

    /**
     * Puts the data block on the left with the dots to its right, and records this in tipIsRight.
     */
    private void tipViewLeft() {
        RelativeLayout.LayoutParams dataParams = (LayoutParams) llData.getLayoutParams();
        dataParams.removeRule(RelativeLayout.RIGHT_OF);
        llData.setLayoutParams(dataParams);

        RelativeLayout.LayoutParams dotsParams = (LayoutParams) rlDots.getLayoutParams();
        dotsParams.addRule(RelativeLayout.RIGHT_OF, R.id.ll_data);
        rlDots.setLayoutParams(dotsParams);
        tipIsRight = false;
    }

    /**
     * Fills the texts from the entry's attached data; data of any other type leaves the previous
     * texts unchanged. Set the label first, since a null selectedSensorStr is concatenated as
     * "null". Example: label "H", value 45.2 and isTemp false give "H:45.2%".
     */
    public void setData(Entry e) {

        if (e.getData() instanceof ResultDeviceData.HsBean) {
            ResultDeviceData.HsBean hsBean = (ResultDeviceData.HsBean) e.getData();
            tvDate.setText(hsBean.getDateTime());
            tvValue.setText(selectedSensorStr + ":" + hsBean.getVal() + getUnit());
            tvMinValue.setText(mContext.getString(R.string.min) + ":" + hsBean.getMin() + getUnit());
            tvMaxValue.setText(mContext.getString(R.string.max) + ":" + hsBean.getMax() + getUnit());
        } else if (e.getData() instanceof BleDataBean) {
            BleDataBean hsBeanBle = (BleDataBean) e.getData();
            tvDate.setText(AppUtils.convertFormat(hsBeanBle.getTime()));
            tvValue.setText(selectedSensorStr + ":" + hsBeanBle.data + getUnit());

            // BLE data carries one value, so the min and max lines are hidden.
            tvMaxValue.setVisibility(View.GONE);
            tvMinValue.setVisibility(View.GONE);
        }

    }

    /**
     * For server history data this matches setData(Entry) and ignores humidity; for BLE data it
     * also shows the humidity line, formatted by AppUtils.getOneStr with a "%" suffix.
     */
    public void setData(Entry e, float humidity) {

        if (e.getData() instanceof ResultDeviceData.HsBean) {
            ResultDeviceData.HsBean hsBean = (ResultDeviceData.HsBean) e.getData();
            tvDate.setText(hsBean.getDateTime());
            tvValue.setText(selectedSensorStr + ":" + hsBean.getVal() + getUnit());
            tvMinValue.setText(mContext.getString(R.string.min) + ":" + hsBean.getMin() + getUnit());
            tvMaxValue.setText(mContext.getString(R.string.max) + ":" + hsBean.getMax() + getUnit());
        } else if (e.getData() instanceof BleDataBean) {
            BleDataBean hsBeanBle = (BleDataBean) e.getData();
            tvDate.setText(AppUtils.convertFormat(hsBeanBle.getTime()));
            tvValue.setText(selectedSensorStr + ":" + hsBeanBle.data + getUnit());
            tvHumValue.setVisibility(View.VISIBLE);
            tvHumValue.setText(mContext.getString(R.string.humidity) + ":" + AppUtils.getOneStr(humidity) + "%");

            tvMaxValue.setVisibility(View.GONE);
            tvMinValue.setVisibility(View.GONE);
        }

    }

    public void setSelectedSensorStr(String selectedSensorStr) {
        this.selectedSensorStr = selectedSensorStr;
    }

    public String getUnit() {
        if (isTemp) {
            return mContext.getString(R.string.temperature_unit);
        } else {
            return "%";
        }
    }
}
