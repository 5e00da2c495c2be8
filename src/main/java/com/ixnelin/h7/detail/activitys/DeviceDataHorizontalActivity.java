/*
 * Landscape screen that draws one device's data in a chart. init inflates the layout, binds the
 * chart, and reads the device data and the sensor name from the intent. Half a second later it
 * either closes the screen when no data came, or hands the sensor and then the data to the chart.
 */
package com.ixnelin.h7.detail.activitys;

import butterknife.ButterKnife;

import com.ixnelin.h7.R;
import com.ixnelin.h7.common.acticitys.BaseActivity;
import com.ixnelin.h7.detail.bean.ResultDeviceData;
import com.ixnelin.h7.detail.views.datagraphic.ChartLayout;
import com.ixnelin.h7.utils.LogUtil;

public class DeviceDataHorizontalActivity extends BaseActivity {
    ResultDeviceData mDeviceData;
    String mSensor;
    ChartLayout chart;


    @Override
    protected void init() {
        setContentView(R.layout.activity_device_data_horlizon);
        ButterKnife.bind(this);
        mDeviceData = (ResultDeviceData) getIntent().getSerializableExtra("extra_device_data");
        mSensor = getIntent().getStringExtra("extra_sensor");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A missing extra_device_data extra makes mDeviceData null, so the screen logs and
                // finishes instead of drawing.
                if (mDeviceData == null) {
                    LogUtil.logTemp(TAG + "  传过来的数据是空的");
                    finish();
                } else {
                    chart.setSelectedSensorStr(mSensor);
                    chart.setData(mDeviceData);
                }
            }
        }, 500);



    }
}
