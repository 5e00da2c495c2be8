/*
 * Lists the Bluetooth link states that IBleCallBack.onBleStateChanged reports.
 */
package com.ixnelin.h7.ble;

/**
 * 蓝牙连接状态
 */
public enum CONNECTION_STATE {
    SCANNING, STOP_SCAN, CONNECTING, CONNECTED, DISCONNECT
}
