/*
 * Base for the device-list fragments: keeps a device list that starts empty and that subclasses
 * replace through setDevice.
 */
package com.ixnelin.h7.devices.fragment;

import android.support.v4.app.Fragment;

import com.ixnelin.h7.devices.bean.ResultGetDevice;

import java.util.ArrayList;
import java.util.List;

public abstract class BleAddBaseFragment extends Fragment {

    /**
     * Starts as an empty list rather than null, so an adapter built before setDevice still gets a
     * list.
     */
    List<ResultGetDevice> mDevices = new ArrayList<>();

    public abstract void setDevice(List<ResultGetDevice> mDevices);
}
