/*
 * Lists nearby Bluetooth LE recorders in a fragment, optionally filtered to one device number
 * passed in the intent. init registers a BLE callback, then either asks the user to turn Bluetooth
 * on or starts a scan behind a loading indicator. Each scan result is parsed from its
 * advertisement record and merged into a shared list on the UI thread: an existing entry is
 * replaced, and a new one is added and uploaded. onDestroy unregisters the callback and stops
 * scanning.
 */
package com.ixnelin.h7.devices.activitys;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import com.ixnelin.h7.R;
import com.ixnelin.h7.ble.BleHelper;
import com.ixnelin.h7.ble.CONNECTION_STATE;
import com.ixnelin.h7.ble.IBleCallBack;
import com.ixnelin.h7.ble.bean.BleDevice;
import com.ixnelin.h7.common.acticitys.BaseActivity;
import com.ixnelin.h7.devices.bean.ResultGetDevice;
import com.ixnelin.h7.devices.fragment.BleAddAllDeviceFragment;
import com.ixnelin.h7.utils.AppUtils;
import com.ixnelin.h7.utils.LogUtil;

import java.util.ArrayList;

/**
 * 扫描附近的蓝牙记录仪并添加；带extra_device_id时只列出该编号的记录仪
 */
public class BleAddActivity extends BaseActivity implements View.OnClickListener {

    BleHelper mBleHelper;
    /**
     * After init it holds the same list object as mDevices, and the list is passed to it again
     * after each change.
     */
    BleAddAllDeviceFragment mAllFragment = new BleAddAllDeviceFragment();
    /**
     * Holds BleDevice objects as ResultGetDevice and is changed only on the UI thread.
     */
    ArrayList<ResultGetDevice> mDevices = new ArrayList<ResultGetDevice>();
    /**
     * Null means no filter.
     */
    String mDeviceId;

    @Override
    protected void init() {
        setContentView(R.layout.activity_ble_add);
        findViewById(R.id.im_back).setOnClickListener(this);
        mDeviceId = getIntent().getStringExtra("extra_device_id");
        mAllFragment.setDevice(mDevices);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mAllFragment).commit();
        mBleHelper = BleHelper.getInstance(mContext);
        mBleHelper.registListener(bleCallBack);
        // When Bluetooth is off, no scan starts here, but the callback is already registered.
        if (!AppUtils.isBluetoothEnabled()) {
            showBleOpenDialog();
            return;
        }
        showLoading(true);
        mBleHelper.scanBleDevice();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_back) {
            finish();
        }
    }

    IBleCallBack bleCallBack = new IBleCallBack() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Runs on the scan callback thread. Parsing and filtering happen here, so only
            // matching devices are posted to the UI.
            final BleDevice bleDevice = BleDevice.parseDevice(scanRecord);
            bleDevice.setMac(device.getAddress());
            // The filter compares against the parsed device number, not the MAC address.
            if (mDeviceId != null && !mDeviceId.equals(bleDevice.getDeviceNumber())) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // indexOf relies on BleDevice's equals to recognise a device that has been
                    // seen before.
                    int index = mDevices.indexOf(bleDevice);
                    if (index >= 0) {
                        // 同一台记录仪只更新读数
                        mDevices.set(index, bleDevice);
                    } else {
                        LogUtil.logE("发现蓝牙设备：" + bleDevice.getDeviceNumber());
                        mDevices.add(bleDevice);
                        bleDevice.uploadScanDevice();
                        // The loading indicator hides on the first new device or when scanning
                        // stops, whichever comes first.
                        hideLoading();
                    }
                    // The fragment gets the list after every result, plain updates included.
                    mAllFragment.setDevice(mDevices);
                }
            });
        }

        @Override
        public void onBleStateChanged(CONNECTION_STATE state) {
            // Other states are ignored.
            if (state == CONNECTION_STATE.STOP_SCAN) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }
        }

        @Override
        public void handleLeData(byte[] data) {
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering first stops late scan results from being posted into a finished activity.
        mBleHelper.unRegistListener(bleCallBack);
        mBleHelper.stopScan(false);
        super.onDestroy();
    }
}
