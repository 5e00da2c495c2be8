/*
 * Receives BLE scan hits with RSSI and advertisement bytes, connection state changes, and incoming
 * data packets.
 */
package com.ixnelin.h7.ble;

import android.bluetooth.BluetoothDevice;

/**
 * BleHelper的回调：扫描结果、连接状态、收到的数据
 */
public interface IBleCallBack {
    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);

    void onBleStateChanged(CONNECTION_STATE state);

    void handleLeData(byte[] data);
}
