/*
 * Manages one Bluetooth LE link to a device through a single shared instance. connectDevice stores
 * the target address and starts a scan. The scan callback connects when that address is seen;
 * otherwise it forwards each result to the registered IBleCallBack listeners. After the GATT
 * connects, services are discovered, the write and notify characteristics are located,
 * notifications are enabled and listeners receive CONNECTED; notify data is then passed to every
 * listener through handleLeData. send writes with a few retries, and timers on mHandler stop
 * scans, abandon slow connects and drop the link a minute after the last send.
 */
package com.ixnelin.h7.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.ixnelin.h7.utils.HexUtil;
import com.ixnelin.h7.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>Description:蓝牙管理类,提供扫描蓝牙设备及连接功能
 */

public class BleHelper {
    //蓝牙开启返回CODE
    public static final int REQCODE_OPEN_BT = 0x999;
    private static final String TAG = BleHelper.class.getSimpleName();
    private BluetoothAdapter mBluetoothAdapter;
    BluetoothManager mBluetoothManager;
    private Context mContext;
    /**
     * Replaced by each connect and set to null by disconnect; the GATT callbacks compare against
     * it to ignore events from an earlier, closed connection.
     */
    private BluetoothGatt mBluetoothGatt;

    /**
     * Located in onServicesDiscovered, and send returns false while it is null. Both
     * characteristics come from the same fff0 service, since the two service UUIDs are equal.
     */
    private BluetoothGattCharacteristic gcWrite;
    private BluetoothGattCharacteristic gcNotify;

    public static final UUID BLE_NOTIFY_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID BLE_NOTIFY_SERVER_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID BLE_NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");

    public static final UUID BLE_WRITE_SERVER_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID BLE_WRITE_UUID = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");

    private BluetoothDevice mBluetoothDevice;

    // Basic BleHelper states
    private int mConnectionState;
    /**
     * Copy-on-write, so listeners can register or unregister while a callback is iterating the
     * list on another thread without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<IBleCallBack> mListeners;
    private boolean mScanning;
    /**
     * Set by onCharacteristicWrite and cleared before each send, while send itself decides success
     * from the return value of writeCharacteristic.
     */
    private boolean mSendOk;
    // Default timeout values
    public static final int SCAN_PERIOD = 30000;
    /**
     * Lock object for the double-checked creation in getInstance.
     */
    private static final byte[] mLock = new byte[0];
    private String btAddress;
    private final Handler mHandler = new Handler();

    public static final int CONNECT_TIMEOUT = 20000;
    private static BleHelper instance;
    /**
     * tryReconnect retries only while mNeedRetry is true and mRetryTime is below 6. disconnect
     * clears mNeedRetry, and a completed connect resets mRetryTime.
     */
    boolean mNeedRetry;
    int mRetryTime;
    /**
     * Posted by connect for CONNECT_TIMEOUT (20 s) and removed once the notify characteristic is
     * found or on disconnect, so a stalled connect is torn down with a DISCONNECT callback.
     */
    private Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.log(TAG + " connect timeout----------------");
            disconnect();
        }
    };

    private final Runnable stopScanTask = new Runnable() {

        @Override
        public void run() {
            stopScan(true);
        }
    };
    /**
     * True while a scan is looking for btAddress to connect to; in that mode scan results are not
     * passed to listeners.
     */
    boolean isScan2Connect;
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            if (isScan2Connect) {
                // connect stops the scan, and clearing the flag keeps a later result with the same
                // address from starting a second connect.
                if (btAddress.equals(device.getAddress())) {
                    connect(device.getAddress());
                    isScan2Connect = false;
                }
                return;
            }
            Iterator<IBleCallBack> iter = mListeners.iterator();
            while (iter.hasNext()) {
                IBleCallBack next = iter.next();
                next.onLeScan(device, rssi, scanRecord);
            }
        }

    };

    // Implements callback methods for GATT events that the app cares about.
    // For example,connection change and services discovered.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (gatt != mBluetoothGatt) {
                return;
            }
            LogUtil.logTemp(TAG + " onConnectionStateChange status:" + status + ",newState:" + newState);

            // The link being up is not yet a connection here: mConnectionState stays CONNECTING
            // until onServicesDiscovered finds the notify characteristic.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                boolean isDiscoverServices = mBluetoothGatt.discoverServices();
                mRetryTime = 0;
                LogUtil.log(TAG + " discoverServices--" + isDiscoverServices);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A drop first tries a reconnect. If that is not allowed, the retry count is
                // reset, and disconnect closes the GATT and reports DISCONNECT.
                mConnectionState = newState;
                if (!tryReconnect()) {
                    mRetryTime = 0;
                    disconnect();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (gatt != mBluetoothGatt) {
                return;
            }
            // A failed discovery does nothing here, leaving connectTimeoutTask to end the attempt.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService writeService = gatt.getService(BLE_WRITE_SERVER_UUID);
                BluetoothGattService notifyService = gatt.getService(BLE_NOTIFY_SERVER_UUID);
                if (writeService != null) {
                    gcWrite = writeService.getCharacteristic(BLE_WRITE_UUID);
                    LogUtil.log(TAG + " onServicesDiscovered write----------");
                }

                if (notifyService != null) {
                    //support write characteristic descriptor UUID :00002902-0000-1000-8000-00805f9b34fb
                    gcNotify = notifyService.getCharacteristic(BLE_NOTIFY_CHARACTERISTIC_UUID);
                    // Only finding the notify characteristic completes a connection. The timeout
                    // is cancelled and the state becomes CONNECTED even if no write characteristic
                    // was found, in which case send later returns false.
                    if (gcNotify != null) {
                        mHandler.removeCallbacks(connectTimeoutTask);
                        mConnectionState = BluetoothProfile.STATE_CONNECTED;
                        int charaProp = gcNotify.getProperties();
                        // Notifications are enabled only when the characteristic advertises the
                        // notify property.
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                            setCharacteristicNotification(gcNotify, true);
                        }
                        mBluetoothDevice = mBluetoothGatt.getDevice();
                        mRetryTime = 0;
                        LogUtil.logTemp(TAG + "   设备已连接");
                        LogUtil.log(TAG + " onServicesDiscovered connected----------");
                        callbackState(CONNECTION_STATE.CONNECTED);
                        // The time-setting packet goes out 100 ms later on mHandler, after
                        // CONNECTED has been delivered, rather than inside the GATT callback.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BlePackUtils.setTime();
                            }
                        }, 100);
                    } else {
                        LogUtil.log(TAG + " onServicesDiscovered notify set fail----------");
                        disconnect();
                    }
                } else {
                    LogUtil.logTemp(TAG + "  获取设备服务失败");
                    LogUtil.log(TAG + " onServicesDiscovered notify fail----------");
                    disconnect();
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtil.log(TAG + " onCharacteristicRead------uuid:" + characteristic.getUuid());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            LogUtil.log(TAG + " onCharacteristicChanged------uuid:" + characteristic.getUuid());
            // Data from other characteristics or from an old GATT is dropped, and so are null or
            // empty values.
            if (gatt == mBluetoothGatt && BLE_NOTIFY_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
                final byte[] data = characteristic.getValue();
                if (data != null && data.length > 0) {
                    Iterator<IBleCallBack> iter = mListeners.iterator();
                    while (iter.hasNext()) {
                        IBleCallBack next = iter.next();
                        next.handleLeData(data);
                    }
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mSendOk = true;
            LogUtil.logE(TAG + "onCharacteristicWrite---BluetoothGatt.GATT_SUCCESS==status:" + (status == BluetoothGatt.GATT_SUCCESS));
        }
    };

    private BleHelper(Context context) {
        mContext = context;
        mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        mListeners = new CopyOnWriteArrayList<IBleCallBack>();
        BlePackUtils.init(this);
    }

    /**
     * Registering an existing listener removes it and adds it again, so it is never held twice and
     * moves to the end of the callback order.
     */
    public boolean registListener(IBleCallBack lis) {
        // Check for duplicates
        if (mListeners.contains(lis)) {
            mListeners.remove(lis);
        }
        LogUtil.logE(TAG + "   注册BleHelper监听");
        return mListeners.add(lis);
    }

    public boolean unRegistListener(IBleCallBack lis) {
        LogUtil.logE(TAG + "   注销BleHelper监听");
        return mListeners.remove(lis);
    }

    /**
     * Calls the hidden BluetoothGatt refresh method by reflection to clear the cached service
     * table. Returns false when there is no GATT or the call throws.
     */
    public boolean refreshDeviceCache() {
        if (mBluetoothGatt != null) {
            try {
                BluetoothGatt localBluetoothGatt = mBluetoothGatt;
                Method localMethod = localBluetoothGatt.getClass().getMethod("refresh", new Class[0]);
                if (localMethod != null) {
                    boolean res = ((Boolean) localMethod.invoke(localBluetoothGatt, new Object[0])).booleanValue();
                    LogUtil.log(TAG + " refreshDeviceCache res:" + res);
                    return res;
                }
            } catch (Exception localException) {
                LogUtil.log(TAG + " An exception occured while refreshing device");
            }
        }
        return false;
    }

    private void callbackState(CONNECTION_STATE state) {
        Log.e(TAG, "callbackState============== state:" + state);
        Iterator<IBleCallBack> iter = mListeners.iterator();
        while (iter.hasNext()) {
            IBleCallBack next = iter.next();
            LogUtil.log(TAG + " callbackState state:" + state + ",listener:" + next);
            next.onBleStateChanged(state);
        }
    }

    /**
     * Retries a dropped link at most 6 times (mRetryTime 0 to 5), and only while mNeedRetry is
     * set, the screen is on and a GATT exists. Each retry closes the old GATT, blocks the calling
     * thread for 100 ms, then calls connect, which posts a fresh connect timeout.
     */
    boolean tryReconnect() {
        PowerManager pManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        boolean isSleep = !pManager.isScreenOn();
        LogUtil.logTemp(TAG + "    尝试重连次数：" + mRetryTime + "   是否需要重连：" + mNeedRetry + "   屏幕是否关闭：" + isSleep);
        LogUtil.log(TAG + " tryReconnect mNeedRetry:" + mNeedRetry + ",mRetryTime:" + mRetryTime);
        if (mRetryTime < 6 && mNeedRetry && !isSleep && mBluetoothAdapter != null && mBluetoothGatt != null) {
            try {
                mBluetoothGatt.disconnect();//断开连接
                mBluetoothGatt.close();//关闭GATT连接
            } catch (Exception e) {
                e.printStackTrace();
            }
            SystemClock.sleep(100);  //关闭后延迟再重连
            connect(btAddress);
            mRetryTime++;
            return true;
        }
        return false;
    }

    /**
     * Double-checked creation under mLock. The application context is stored so the singleton does
     * not keep an Activity alive.
     */
    public static BleHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new BleHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * 判断蓝牙是否开启
     */
    public boolean isBluetoothOpen() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    public boolean isSupportBle() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }


    /**
     * Scans for BLE devices for limit time.
     */
    public void scanBleDevice() {
        isScan2Connect = false;
        scanBleDevice(SCAN_PERIOD);
    }

    /**
     * Restarts any running scan without a STOP_SCAN callback and drops the current link without a
     * DISCONNECT callback, so listeners see only SCANNING. If Bluetooth is off, nothing starts and
     * no callback is made. Otherwise stopScanTask ends the scan after timeout ms.
     */
    private synchronized void scanBleDevice(final int timeout) {
        LogUtil.log(TAG + " scanBleDevice scanning:" + mScanning);
        LogUtil.logTemp(TAG + "   开始扫描设备");
        if (mScanning) {
            stopScan(false);
        }
        disconnect(false);
        if (!mScanning && isBluetoothOpen()) {
            mScanning = true;
            callbackState(CONNECTION_STATE.SCANNING);
            // Stops scanning after the pre-defined scan period.
            mHandler.postDelayed(stopScanTask, timeout);
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        }
    }

    /**
     * Stop scan.
     *
     * @param needCallback whether to notify listeners of the stopped scan
     */
    public void stopScan(boolean needCallback) {
        // The pending stop task is removed even when no scan is running, so it cannot end a scan
        // started later.
        mHandler.removeCallbacks(stopScanTask);
        if (mScanning) {
            LogUtil.logTemp(TAG + "   停止扫描设备");
            mScanning = false;
            if (mBluetoothAdapter != null && mLeScanCallback != null) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
            if (needCallback) {
                callbackState(CONNECTION_STATE.STOP_SCAN);
            }
        }
    }

    /**
     * returns the successfully connected/connecting device's BT MAC address
     */
    public String getBtAddress() {
        return btAddress;
    }

    /**
     * Returns connection state of current BleHelper.
     */
    public int getConnectionState() {
        // A stored CONNECTED state is checked against the system's GATT connection for
        // mBluetoothDevice, so a link lost without a callback reads as DISCONNECTED. Other stored
        // states are returned as they are.
        if (mConnectionState == BluetoothProfile.STATE_CONNECTED) {
            if (mBluetoothDevice == null || mBluetoothManager.getConnectionState(mBluetoothDevice, BluetoothGatt.GATT) != BluetoothGatt.STATE_CONNECTED) {
                return BluetoothProfile.STATE_DISCONNECTED;
            }
        }
        return mConnectionState;
    }

    /**
     * 跟据蓝牙addr连接设备
     */
    public void connectDevice(String addr) {
        if (addr != null && mBluetoothAdapter != null) {
            LogUtil.log(TAG + " connectDevice addr1:" + addr + ",cacheAddr:" + btAddress + ",connS:" + mConnectionState);
            // A new address resets the retry count and scans for it. For the current address, a
            // connect in progress is left alone, an existing link just repeats the CONNECTED
            // callback, and a dropped link scans again.
            if (!addr.equals(btAddress)) {
                btAddress = addr;
                mRetryTime = 0;
                scanAndConnect(addr);
            } else {
                if (mConnectionState == BluetoothProfile.STATE_CONNECTING) {
                    return;
                }
                if (mConnectionState == BluetoothProfile.STATE_CONNECTED) {
                    callbackState(CONNECTION_STATE.CONNECTED);
                } else if (mConnectionState == BluetoothProfile.STATE_DISCONNECTED) {
                    scanAndConnect(addr);
                }
            }
        }
    }

    private void scanAndConnect(String addr) {
        isScan2Connect = true;
        scanBleDevice(SCAN_PERIOD);
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     */
    public boolean connect(String address) {
        LogUtil.logTemp(TAG + "   连接设备：" + address);
        LogUtil.log(TAG + " connect address:" + address);
        // An invalid address returns before any state changes or timeout is posted.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        btAddress = address;
        stopScan(false);
        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        // The timeout is posted before getRemoteDevice, so it still fires and calls disconnect if
        // device lookup returns null.
        mHandler.postDelayed(connectTimeoutTask, CONNECT_TIMEOUT);

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }
        callbackState(CONNECTION_STATE.CONNECTING);
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        return true;
    }


    /**
     * Disconnects an existing connection or cancel a pending connection.
     */
    public synchronized void disconnect() {
        disconnect(true);
    }

    public synchronized void disconnect(boolean needCallback) {
        // Clearing mNeedRetry stops tryReconnect from retrying after an explicit disconnect. The
        // timeout is removed and the state set to DISCONNECTED whether or not a GATT exists, so a
        // repeated call only repeats the callback when asked.
        mNeedRetry = false;
        LogUtil.log(TAG + "needCallback:" + needCallback + ",mBluetoothAdapter:" + mBluetoothAdapter + ",mBluetoothGatt:" + mBluetoothGatt);
        mHandler.removeCallbacks(connectTimeoutTask);
        mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            if (needCallback) {
                callbackState(CONNECTION_STATE.DISCONNECT);
            }
            return;
        } else {
            //主动断开,无需重连
            try {
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mBluetoothGatt = null;
            if (needCallback) {
                callbackState(CONNECTION_STATE.DISCONNECT);
            }
        }
    }

    private void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        // Writing ENABLE_NOTIFICATION_VALUE to the client configuration descriptor tells the
        // device to send notifications; setCharacteristicNotification alone only enables local
        // delivery.
        BluetoothGattDescriptor gd = characteristic.getDescriptor(BLE_NOTIFY_DESCRIPTOR_UUID);//设置Descriptor
        gd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(gd);//应用到蓝牙上

    }

    /**
     * Posted by send and pushed back on every call, so the link is dropped 60 s after the last
     * send, without a DISCONNECT callback.
     */
    Runnable disConnectTimeRunnable = new Runnable() {  //发送数据后超时断开蓝牙
        @Override
        public void run() {
            disconnect(false);
        }
    };

    /**
     * 向设备发送数据
     *
     * @param data 数据
     */
    public boolean send(byte[] data) {
        if (mConnectionState != BluetoothProfile.STATE_CONNECTED)
            return false;   //未连接设备,发送数据失败
        //发送数据后60s内无新数据发送则断开蓝牙
        mHandler.removeCallbacks(disConnectTimeRunnable);
        mHandler.postDelayed(disConnectTimeRunnable, 60 * 1000);
        boolean isSend = false;
        if (mBluetoothGatt == null || gcWrite == null) {
            return false;
        }
        gcWrite.setValue(data);
        gcWrite.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        mSendOk = false;
        // Up to 4 write attempts, as repeat takes the values 4, 3, 2 and 1. A successful write
        // waits 200 ms and ends the loop at the next check, and a refused write waits 50 ms before
        // the next try. The calling thread blocks for these sleeps: 3 refusals followed by a
        // success take about 350 ms.
        int repeat = 4;
        while (repeat-- > 0) {
            if (mBluetoothGatt == null || isSend || mConnectionState != BluetoothProfile.STATE_CONNECTED)
                break;
            isSend = mBluetoothGatt.writeCharacteristic(gcWrite);
            LogUtil.logE("BLEHELPER:发送数据结果：" + isSend + "   数据：" + HexUtil.encodeHexStr(data));
            if (isSend) {
                SystemClock.sleep(200);
            } else {
                SystemClock.sleep(50);
            }
        }
        return isSend;
    }

    //重启蓝牙
    public void restartBle() {
        // Turns the adapter off, then checks every 2500 ms until it reports disabled before
        // turning it back on. Nothing happens if Bluetooth is already off.
        if (mBluetoothAdapter != null) {
            LogUtil.logTemp(TAG + "重启蓝牙：");
            if (mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.disable();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mBluetoothAdapter.isEnabled()) {
                            mBluetoothAdapter.enable();
                        } else {
                            mHandler.postDelayed(this, 2500);
                        }
                    }
                }, 2500);
            }
        }
    }

    /**
     * 获取 系统蓝牙是否连接 的状态
     */
    public boolean isConnectSystemBluetooth() {
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        try {
            // Uses hidden BluetoothAdapter and BluetoothDevice methods by reflection. Returns true
            // only when the adapter reports a connection and some bonded device reports itself
            // connected; any exception gives false.
            Method connectMethod = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);   //通过获取系统方法得到是否有系统蓝牙连接
            connectMethod.setAccessible(true);
            int state = (int) connectMethod.invoke(ba, (Object[]) null);   //调用系统方法判断是否有蓝牙连接
            if (state == BluetoothProfile.STATE_CONNECTED) {
                Set<BluetoothDevice> devices = ba.getBondedDevices();  //若有系统蓝牙连接再遍历已配对设备
                LogUtil.e(TAG, "蓝牙设备数量:" + devices.size());   //逐一判断已配对设备是否已连接
                for (BluetoothDevice device : devices) {
                    Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    isConnectedMethod.setAccessible(true);
                    boolean isConnected = (boolean) isConnectedMethod.invoke(device, (Object[]) null);
                    if (isConnected) {
                        LogUtil.e(TAG, "当前连接的系统蓝牙名:" + device.getName());
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "====获取系统是否连接蓝牙设备异常====");
            e.printStackTrace();
        }
        return false;
    }

    //判断是否已连接设备
    public boolean isConnected() {
        LogUtil.logE("连接状态：" + mConnectionState);
        // Reads the stored state only, unlike getConnectionState, which also checks the system
        // link.
        return mConnectionState == BluetoothProfile.STATE_CONNECTED;
    }
}
