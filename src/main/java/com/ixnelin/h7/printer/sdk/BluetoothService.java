/*
 * Keeps at most one open classic Bluetooth serial connection to a printer, in a static instance.
 * connect blocks while it closes any previous instance and opens an RFCOMM socket, and it
 * publishes the new service only on success. write and sendMessage push bytes through the socket's
 * output stream. stop closes the socket and clears the static slot if that slot still points to
 * this object.
 */
package com.ixnelin.h7.printer.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.ixnelin.h7.utils.LogUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 蓝牙打印机：经典蓝牙串口（RFCOMM/SPP）连接，写入文字
 */
public class BluetoothService {
    /**
     * The standard Serial Port Profile service UUID, used to reach the printer's serial channel.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Guarded by the class lock, which both static methods and the block in stop take.
     */
    private static BluetoothService sInstance;
    private BluetoothSocket mSocket;
    private OutputStream mOutputStream;
    private BluetoothDevice mDevice;

    /**
     * @return 已连接过打印机时的实例，否则为null
     */
    public static synchronized BluetoothService getInstance() {
        return sInstance;
    }

    /**
     * 连接打印机（耗时，不要在主线程调用）
     */
    public static synchronized BluetoothService connect(BluetoothDevice device) {
        // The old connection is closed first, so a failed connect leaves no instance at all.
        if (sInstance != null) {
            sInstance.stop();
        }
        BluetoothService service = new BluetoothService();
        try {
            // Discovery is cancelled first because an ongoing scan slows RFCOMM connections on
            // Android.
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
            service.mSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            service.mSocket.connect();
            service.mOutputStream = service.mSocket.getOutputStream();
            service.mDevice = device;
            sInstance = service;
            return service;
        } catch (IOException e) {
            LogUtil.logE("打印机连接失败：" + e);
            // Frees a socket created before the failure. sInstance never pointed to this object,
            // so stop leaves the slot alone.
            service.stop();
            return null;
        }
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    /**
     * Returns false when not connected or when the write fails; the lock stops concurrent writes
     * from interleaving.
     */
    public synchronized boolean write(byte[] data) {
        if (mOutputStream == null) {
            return false;
        }
        try {
            mOutputStream.write(data);
            mOutputStream.flush();
            return true;
        } catch (IOException e) {
            LogUtil.logE("打印失败：" + e);
            return false;
        }
    }

    public boolean sendMessage(String text) {
        // Text is encoded as GBK, a Chinese character set, before it is written.
        return write(text.getBytes(Charset.forName("GBK")));
    }

    public synchronized void stop() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The fields are cleared even if close threw, so later writes return false.
        mSocket = null;
        mOutputStream = null;
        synchronized (BluetoothService.class) {
            // The shared slot is cleared only when it still refers to this object, so stopping an
            // old instance never drops a newer connection.
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
