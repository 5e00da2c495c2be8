/*
 * Keeps an in-memory list of device numbers and mirrors it to shared preferences as a single
 * comma-joined string. init must run first to load the list. addDeviceNumber skips empty and
 * duplicate numbers, appends the new one and writes the whole list back with commit, which saves
 * synchronously.
 */
package com.ixnelin.h7.utils;

import android.text.TextUtils;

import com.ixnelin.h7.H7Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 未登录时添加的设备编号，保存在本地
 */
public class LocalDeviceUtils {
    private static final String SP_LOCAL_DEVICES = "sp_local_devices";
    private static List<String> mDevices = new ArrayList<String>();

    public static void init() {
        String s = H7Application.getInstance().mSp.getString(SP_LOCAL_DEVICES, "");
        mDevices = new ArrayList<String>();
        if (!TextUtils.isEmpty(s)) {
            mDevices.addAll(Arrays.asList(s.split(",")));
        }
    }

    /**
     * Returns the live list itself, so changes made through it are saved only at the next
     * addDeviceNumber.
     */
    public static List<String> getDevice() {
        return mDevices;
    }

    /**
     * @return 以逗号分隔的设备编号
     */
    public static String getDevicesStr() {
        return TextUtils.join(",", mDevices);
    }

    public static void addDeviceNumber(String deviceNumber) {
        if (TextUtils.isEmpty(deviceNumber) || mDevices.contains(deviceNumber)) {
            return;
        }
        mDevices.add(deviceNumber);
        H7Application.getInstance().mSp.edit().putString(SP_LOCAL_DEVICES, getDevicesStr()).commit();
    }
}
