/*
 * Data tab for a BLE device, with two child pages sharing one container. The chart fragment is
 * added when the view is created. The PDF fragment is added only on the first report click; after
 * that, taps hide one page and show the other. Device changes go to both children, while
 * statistics and record updates go to the chart only.
 */
package com.ixnelin.h7.detail.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelin.h7.R;
import com.ixnelin.h7.ble.bean.BleDataBean;
import com.ixnelin.h7.devices.bean.ResultGetDevice;

import java.util.List;

/**
 * 蓝牙设备的数据页：图表与统计（BleDataSubChartFragment）和PDF报告（PdfFragment）
 */
public class BleDataFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created together with this fragment, so setDevices and the data hooks can reach it before
     * its view exists.
     */
    BleDataSubChartFragment mChartFragment = new BleDataSubChartFragment();
    PdfFragment mPdfFragment;
    View tvChart, tvReport;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_ble_data, null);
        tvChart = view.findViewById(R.id.tv_chart);
        tvReport = view.findViewById(R.id.tv_report);
        tvChart.setOnClickListener(this);
        tvReport.setOnClickListener(this);
        // Prevents a second add when the view is recreated while the child is still attached.
        // commitNow attaches it synchronously.
        if (!mChartFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().add(R.id.fl_content, mChartFragment).commitNow();
        }
        tvChart.setSelected(true);
        return view;
    }

    @Override
    public void onClick(View v) {
        boolean showChart = v.getId() == R.id.tv_chart;
        tvChart.setSelected(showChart);
        tvReport.setSelected(!showChart);
        if (showChart) {
            // If the report has never been opened, the chart is the only child and is already
            // showing, so there is nothing to switch.
            if (mPdfFragment != null) {
                getChildFragmentManager().beginTransaction().hide(mPdfFragment).show(mChartFragment).commit();
            }
        } else if (mPdfFragment == null) {
            // 第一次打开时才生成并下载报告
            mPdfFragment = new PdfFragment();
            getChildFragmentManager().beginTransaction().hide(mChartFragment).add(R.id.fl_content, mPdfFragment).commit();
        } else {
            getChildFragmentManager().beginTransaction().hide(mChartFragment).show(mPdfFragment).commit();
        }
    }

    @Override
    public void setDevices(ResultGetDevice device) {
        super.setDevices(device);
        // The PDF fragment gets the device only once it exists. A new one takes the device in
        // onAttach from DeviceDetailActivity instead.
        mChartFragment.setDevices(device);
        if (mPdfFragment != null) {
            mPdfFragment.setDevices(device);
        }
    }

    @Override
    public void onTemDetailChange() {
        mChartFragment.onTemDetailChange();
    }

    @Override
    public void onDataChange(List<BleDataBean> temdatas, List<BleDataBean> humdatas) {
        mChartFragment.onDataChange(temdatas, humdatas);
    }
}
