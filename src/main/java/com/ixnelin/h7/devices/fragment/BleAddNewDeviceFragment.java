/*
 * The new-device tab's setDevice ignores its argument, so mDevices keeps its empty starting list.
 */
package com.ixnelin.h7.devices.fragment;

import com.ixnelin.h7.devices.bean.ResultGetDevice;

import java.util.List;

public class BleAddNewDeviceFragment extends BleAddBaseFragment {

    @Override
    public void setDevice(List<ResultGetDevice> mDevices) {
    }
}
