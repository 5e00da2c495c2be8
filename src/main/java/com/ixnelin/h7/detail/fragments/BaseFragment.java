/*
 * Base for the device detail fragments. onAttach stores the host as a BaseActivity and, if no
 * device has been set, takes the device from DeviceDetailActivity. setDevices replaces it at any
 * time, and the two empty hooks let the host push BLE statistics and record updates.
 */
package com.ixnelin.h7.detail.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ixnelin.h7.ble.bean.BleDataBean;
import com.ixnelin.h7.common.acticitys.BaseActivity;
import com.ixnelin.h7.detail.activitys.DeviceDetailActivity;
import com.ixnelin.h7.devices.bean.ResultGetDevice;

import java.util.List;

/**
 * 详情页Fragment基类：持有宿主Activity和它显示的设备
 */
public class BaseFragment extends Fragment {
    public String TAG = this.getClass().getSimpleName();

    public BaseActivity mActivity;

    public ResultGetDevice mDevice;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a BaseActivity makes this cast throw ClassCastException.
        mActivity = (BaseActivity) context;
        // 在创建视图之前从宿主拿到设备
        if (mDevice == null && context instanceof DeviceDetailActivity) {
            mDevice = ((DeviceDetailActivity) context).getDevice();
        }
    }

    public void setDevices(ResultGetDevice device) {
        mDevice = device;
    }

    /**
     * 蓝牙设备的统计信息已更新
     */
    public void onTemDetailChange() {
    }

    /**
     * 蓝牙设备的记录已更新
     */
    public void onDataChange(List<BleDataBean> temdatas, List<BleDataBean> humdatas) {
    }
}
