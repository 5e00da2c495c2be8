/*
 * Shows one Bluetooth temperature logger, or temperature and humidity logger, across detail, data
 * and location pages. It reads the logger's settings and records over Bluetooth and syncs both
 * with a web server. Connecting starts a chained read in bleCallBack.handleLeData: configuration
 * packs, then goods-information packs, then the record summary. Each stage sends the next request
 * when its final pack arrives, and one 30-second timeout covers the whole chain. Stored records
 * are built from the server's copy (getDBData) followed by the device's newer records
 * (getAllDeviceData and the endLoad methods); these share the mAll lists and coordinate through
 * the isLoadingData, isGetAllData and isLoadingBTData flags. Edits made on the detail page are
 * written back by SendConfigTask, saved to preferences for each user and uploaded.
 */
package com.ixnelin.h7.detail.activitys;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnelin.h7.R;
import com.ixnelin.h7.ble.BleHelper;
import com.ixnelin.h7.ble.BlePackUtils;
import com.ixnelin.h7.ble.CONNECTION_STATE;
import com.ixnelin.h7.ble.IBleCallBack;
import com.ixnelin.h7.ble.bean.BleConfigBean;
import com.ixnelin.h7.ble.bean.BleDataBean;
import com.ixnelin.h7.ble.bean.BleDevice;
import com.ixnelin.h7.ble.bean.BlePack;
import com.ixnelin.h7.common.views.WarnDialog;
import com.ixnelin.h7.detail.bean.ResultBleData;
import com.ixnelin.h7.detail.bean.ResultGetLastIndex;
import com.ixnelin.h7.detail.bean.ResultPdf;
import com.ixnelin.h7.detail.fragments.BleDataFragment;
import com.ixnelin.h7.detail.fragments.BleDetailFragment;
import com.ixnelin.h7.detail.fragments.LocationFragment;
import com.ixnelin.h7.detail.views.NoScrollViewPager;
import com.ixnelin.h7.devices.bean.ResultGetDevice;
import com.ixnelin.h7.login.bean.ResultState;
import com.ixnelin.h7.utils.AppUtils;
import com.ixnelin.h7.utils.HexUtil;
import com.ixnelin.h7.utils.LogUtil;
import com.ixnelin.h7.utils.NetUtils;
import com.ixnelin.h7.utils.ShareFileUtils;
import com.ixnelin.h7.utils.WebUrlConfig;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * init overrides the parent's method and does all the setup here; mDevice, mHandler, mSp, mApp,
 * mContext, mFragmens and the loading helpers come from the parent.
 */
public class BleDeviceDetailActivity extends DeviceDetailActivity implements View.OnClickListener {

    /**
     * Overflow button that toggles llPopMenu and anchors it; init makes it visible.
     */
    ImageView imMore;

    /**
     * The device passed in the launching Intent. bleCallBack parses every config, goods and
     * summary pack into its configBean and temDetailBean, and SendConfigTask may replace it with a
     * copy of the edited device.
     */
    BleDevice mBleDevice;
    BleHelper mBleHelper;
    /**
     * Edited copy of the device, taken from the detail fragment before uploads and writes;
     * SendConfigTask compares it with mBleDevice to decide which settings to send.
     */
    BleDevice mCopyDevice;

    /**
     * Records received over Bluetooth during the current read only. getAllDeviceData replaces both
     * lists before each read, and the endLoad methods move their contents into the mAll lists.
     */
    ArrayList<BleDataBean> mBleTemDatas = new ArrayList<BleDataBean>();
    ArrayList<BleDataBean> mBleHumDatas = new ArrayList<BleDataBean>();
    /**
     * Full timelines handed to the data page: the server's records from getDBData come first, then
     * records read from the device are appended. Their sizes therefore give the next record index
     * to ask the device for.
     */
    List<BleDataBean> mAllTemDatas = new ArrayList<BleDataBean>();
    List<BleDataBean> mAllHumDatas = new ArrayList<BleDataBean>();

    /**
     * Shared by endLoadAllTemData and endLoadAllHumData to parse the device's record start time
     * and to format each record's time.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * True from the moment getAllDeviceData issues a record request until the read ends or fails.
     * While it is set, temperature packs count as stored records rather than live readings, and a
     * disconnect shows a message.
     */
    private boolean isGetAllData;

    /**
     * Set once a full read has been delivered to the data page; after that, a dismissed dialog no
     * longer prompts for reconnection.
     */
    private boolean isGotData;

    /**
     * Created on first use by showPopMenu and reused after that.
     */
    PopupWindow llPopMenu;

    BleDataFragment mDataFragment;
    BleDetailFragment mDetailFragment;
    LocationFragment mLocationFragment;

    /**
     * True while getDBData fetches server records; getAllDeviceData polls it so that device
     * records are requested only after the server's records are counted.
     */
    public boolean isLoadingData;

    /**
     * uploadConfig and sendConfig overwrite this value from the detail fragment before they use
     * it.
     */
    public void setCopyDevice(BleDevice copyDevice) {
        mCopyDevice = copyDevice;
    }

    LinearLayout llDetail;
    LinearLayout llData;
    LinearLayout llLocation;
    LinearLayout llTab;

    /**
     * Pages change only through the tab handlers, because init turns swiping off.
     */
    NoScrollViewPager vpPage;
    /**
     * Fires 30 seconds after startGetConfig unless the summary stage finishes first and removes
     * it. The message names the first stage whose flag is still false, checking goods info and
     * then live temperature. It falls back to the general config message when both flags are set.
     * Retry restarts the whole chain.
     */
    private Runnable isDoneGotConfingRunable = new Runnable() {

        @Override
        public void run() {
            String tips = getString(R.string.get_config_failed);
            if (!isGetGoodInfo) {
                tips = getString(R.string.get_goog_info_faied);
            } else if (!isGetTem) {
                tips = getString(R.string.get_real_data_failed);
            }

            hideLoading();
            new WarnDialog(mContext, "提示", tips, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startGetConfig();
                }
            }, getString(R.string.retry), true).show();
        }
    };

    /**
     * Set first thing in onDestroy so that the wait loop in getAllDeviceData and the load timeout
     * stop acting on a finished activity.
     */
    boolean isDestroy;
    /**
     * Type of the last record stream pack (temperature or humidity). MSG_END_DATA reads it to tell
     * which stream has ended; it is -1 before any such pack.
     */
    private byte preMsgType = -1;
    /**
     * True while record packs are streaming; tapping read data or opening the data tab then only
     * shows the loading message instead of starting another read.
     */
    private boolean isLoadingBTData = false;
    /**
     * 解析蓝牙返回的数据
     */
    IBleCallBack bleCallBack = new IBleCallBack() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] data) {
        }

        @Override
        public void onBleStateChanged(CONNECTION_STATE state) {
            // A stopped scan only closes the loading dialog, switching to the UI thread first.
            if (state == CONNECTION_STATE.STOP_SCAN) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            } else if (state == CONNECTION_STATE.CONNECTED) {

                // On connection, after a 200 ms pause, the reconnect and loading dialogs are
                // closed and the chained config read begins. The connect time and the device are
                // then stored in preferences.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        hideLoading();
                        startGetConfig();
                        mSp.edit().putLong("last_connect_time", System.currentTimeMillis()).commit();
                        saveDevice();
                    }
                }, 200);
            } else if (state == CONNECTION_STATE.DISCONNECT && isGetAllData) {
                // A disconnect matters only during a full read: the user is told, and the read
                // flag is cleared so that later temperature packs count as live readings again.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        showMsg(R.string.tips_device_disconnect, true);
                        isGetAllData = false;
                    }
                });

            }
        }

        @Override
        public void handleLeData(byte[] data) {
            // Every incoming pack is parsed once here and then dispatched by its message type. UI
            // work is passed to runOnUiThread or mHandler, while the sleeps below block whichever
            // thread delivers the callback.
            BlePack blePack = new BlePack();
            blePack.parsePack(data);

            LogUtil.logTemp("蓝牙回调数据:类型：" + String.format("0x%02X", blePack.msg) + "    " + HexUtil.encodeHexStr(data));
            // Packs with a payload are filed under their first data byte. For answer packs that
            // byte names the message being answered, as the MSG_SET_TIME check shows, and this is
            // how SendConfigTask matches its writes to replies. A later pack with the same first
            // byte replaces an earlier one.
            if (blePack.data != null && blePack.data.length > 0) {
                BlePackUtils.receiveMsgType.put(blePack.data[0], blePack);
            }
            if (blePack.msg == BlePackUtils.MSG_ANSER) {
                //设置参数时的回复报文
                if (blePack.data != null && blePack.data.length == 1) {
                    // Only the answer to the time write is logged; SendConfigTask checks answers
                    // to the other writes through receiveMsgType.
                    if (blePack.data[0] == BlePackUtils.MSG_SET_TIME) {
                        LogUtil.logTemp("对时成功");
                    }
                }
            } else if (blePack.msg == BlePackUtils.MSG_GET_CONFIG_AND_TEM) {
                //接收到配置信息
                mBleDevice.configBean.parseConfigPack(blePack.data);
                // Configuration arrives in numbered packs, and the stage ends when the pack index
                // reaches 2 on a humidity device or 1 otherwise. For example, a humidity device's
                // pack 1 is parsed, but the stage waits for pack 2.
                int targetIndex = mBleDevice.isHumDevice() ? 2 : 1;
                if (mBleDevice.configBean.packIndex == targetIndex) {
                    LogUtil.logE("获取配置信息结束");
                    // Copies the conversion time and report time zone from the finished config
                    // into the summary bean, then refreshes the detail page with the new config.
                    mBleDevice.temDetailBean.convertTimeMs = mBleDevice.configBean.convertTimeMs;
                    mBleDevice.temDetailBean.reportTimezone = mBleDevice.configBean.reportTimeZone;
                    mDetailFragment.onConfigChange(mBleDevice);

                    isGetBaseConfig = true;
                    // Pauses 100 ms, then calls clearGoodInfos on the device and on the edited
                    // copy before requesting goods info, so the goods stage starts afresh.
                    SystemClock.sleep(100);
                    mBleDevice.configBean.clearGoodInfos();
                    if (mCopyDevice != null && mCopyDevice.configBean != null) {
                        mCopyDevice.configBean.clearGoodInfos();
                    }
                    BlePackUtils.getGoodInfos();
                }
            } else if (blePack.msg == BlePackUtils.MSG_GET_GOOG_INFO) {
                mBleDevice.configBean.parseGoodPack(blePack.data);
                // Goods info is complete when a pack's first data byte is 0x05, the same code
                // SendConfigTask uses for the remark, and its declared length equals the payload
                // received. The summary request then follows 200 ms later on mHandler.
                if (blePack.data[0] == 0x05 && blePack.length == blePack.data.length) {
                    //货物信息获取完毕
                    mDetailFragment.onGoogInfoChange(mBleDevice);

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BlePackUtils.getTemDetail();
                        }
                    }, 200);
                    isGetGoodInfo = true;
                }
            } else if (blePack.msg == BlePackUtils.MSG_GET_TEM_DETAIL) {
                mBleDevice.temDetailBean.parseData(blePack.data);
                // The summary stage ends on the pack whose first data byte is 5 for humidity
                // devices and 3 otherwise. Both pages then get the device and the config timeout
                // is cancelled. The config is uploaded, server records are fetched when the config
                // state is nonzero, and a device read starts without its own loading message.
                int targetIndex = mBleDevice.isHumDevice() ? 5 : 3;
                if (blePack.data[0] == targetIndex) {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LogUtil.logE("获取详情，设置设备，isGetAllData：" + isGetAllData);
                            mDataFragment.setDevices(mBleDevice);
                            LogUtil.logE(mBleDevice.temDetailBean);
                            mDetailFragment.setDevices(mBleDevice);
                            mDataFragment.onTemDetailChange();
                            mDetailFragment.onTemDetailChange();
                            mHandler.removeCallbacks(isDoneGotConfingRunable);
                            hideLoading();
                        }
                    });
                    uploadConfig();

                    // With state 0 no server records are fetched, so the read below starts from
                    // record 1 unless the mAll lists already hold records.
                    if (mBleDevice.configBean.state != 0) {
                        getDBData();
                    }

                    // getAllDeviceData waits while isLoadingData is true, which getDBData sets
                    // before its thread starts.
                    SystemClock.sleep(100);
                    getAllDeviceData(false);
                }
            } else if (blePack.msg == BlePackUtils.MSG_GET_TEM) {
                //温度数据：读取全部数据时为记录数据，否则为实时数据
                preMsgType = blePack.msg;
                // During a full read each pack holds several stored records. Progress is the share
                // of the device's record count received in this read, using integer division: 50
                // records of 200 gives 50*100/200 = 25%. Each pack re-arms the 60 s timeout, so it
                // fires only after a minute with no records.
                if (isGetAllData) {
                    isLoadingBTData = true;
                    BleDataBean[] beanDatas = BleDataBean.parseBleData(blePack.data);
                    for (BleDataBean bean : beanDatas) {
                        mBleTemDatas.add(bean);
                    }

                    if (mBleDevice.temDetailBean.getRecordCount() > 0) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                int per = (mBleTemDatas.size() * 100 / mBleDevice.temDetailBean.getRecordCount());
                                updateLoading(getString(R.string.temperature) + ":" + per + "%");
                            }
                        });
                    }
                    mHandler.removeCallbacks(loadDataTimeoutRunnable);
                    mHandler.postDelayed(loadDataTimeoutRunnable, 60000L);
                } else {
                    // Outside a full read the pack is one live reading. Humidity is taken from it
                    // only on humidity devices, and isGetTem marks the live reading as received
                    // for the timeout message.
                    BleDataBean bean = BleDataBean.parseLiveData(blePack.data, mBleDevice.isHumDevice());
                    mBleDevice.setTem(bean.data);
                    if (mBleDevice.isHumDevice()) {
                        mBleDevice.setHum(bean.humidity);
                    }
                    isGetTem = true;
                }

            } else if (blePack.msg == BlePackUtils.MSG_GET_HUM) {
                // Humidity record packs always count as stored records, with the same progress and
                // timeout handling as temperature.
                preMsgType = blePack.msg;
                isLoadingBTData = true;
                //获取湿度数据
                BleDataBean[] beanDatas = BleDataBean.parseBleData(blePack.data);
                for (BleDataBean bean : beanDatas) {
                    mBleHumDatas.add(bean);
                }

                if (mBleDevice.temDetailBean.getRecordCount() > 0) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            int per = (mBleHumDatas.size() * 100 / mBleDevice.temDetailBean.getRecordCount());
                            updateLoading(getString(R.string.humidity) + ":" + per + "%");
                        }
                    });
                }
                mHandler.removeCallbacks(loadDataTimeoutRunnable);
                mHandler.postDelayed(loadDataTimeoutRunnable, 60000L);
            } else if (blePack.msg == BlePackUtils.MSG_END_DATA) {
                //结束获取数据
                LogUtil.logE("结束获取数据" + preMsgType);
                mHandler.removeCallbacks(loadDataTimeoutRunnable);

                // On a humidity device, the end of the temperature stream triggers the humidity
                // request, starting one past the humidity records held, capped at the record
                // count. With 40 held it asks for 41; with 120 held and 100 on the device it asks
                // for 101. The temperature records are merged now, and the humidity end later
                // merges its own records and finishes the read.
                if (mBleDevice.isHumDevice()) {
                    if (preMsgType == BlePackUtils.MSG_GET_TEM) {
                        BlePackUtils.getRAllDataHumTem((short) ((mAllHumDatas.size()
                                > mBleDevice.temDetailBean.getRecordCount() ? (int) (mBleDevice.temDetailBean.getRecordCount()) : mAllHumDatas.size()) + 1));
                        endLoadAllTemData();
                    } else {
                        isLoadingBTData = false;
                        endLoadAllHumData();
                    }
                } else {
                    // A temperature-only device finishes the read with the temperature stream.
                    endLoadAllTemData();
                    isLoadingBTData = false;
                }
            } else if (blePack.msg == BlePackUtils.MSG_ERROR) {
                // An error pack ends any read: the timeout is cancelled, the loading dialog is
                // closed and both read flags are cleared.
                mHandler.removeCallbacks(loadDataTimeoutRunnable);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
                isLoadingBTData = false;
                isGetAllData = false;
            }
        }
    };

    /**
     * Fetches the device's records from the server on a new thread and rebuilds both mAll lists
     * from them. Row i holds temperature at position 0 and humidity at position 1, timed at
     * timestamps seconds plus i*jg minutes. With timestamps 1,000,000 and jg 5, row 2 gets
     * 1,000,600 s. Each record gets the config's warning limits and index i.
     */
    private void getDBData() {
        // Set before the thread starts, so getAllDeviceData always waits for these records.
        isLoadingData = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                LogUtil.logE("开始拿数据库数据");
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("deviceid", mBleDevice.getDeviceNumber());

                    String json = NetUtils.get(WebUrlConfig.URL_GET_BLE_DATA, map, false);

                    // A null response, an empty data list or a caught exception leaves both lists
                    // as they were. isLoadingData is cleared after success or any caught
                    // exception, so the waiting reader continues.
                    if (json != null) {
                        ResultBleData resultDataBean = new Gson().fromJson(json, ResultBleData.class);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        if (resultDataBean != null && resultDataBean.getData() != null && resultDataBean.getData().size() > 0) {

                            long timestamps = resultDataBean.getTimestamps();
                            int jg = resultDataBean.getJg();
                            // The server's records replace those held, so a re-read does not add them twice.
                            mAllTemDatas.clear();
                            mAllHumDatas.clear();
                            for (int i = 0; i < resultDataBean.getData().size(); i++) {
                                BleDataBean item = new BleDataBean();
                                item.setData(resultDataBean.getData().get(i).get(0));
                                String recordTime = format.format(new Date((timestamps + i * jg * 60) * 1000));
                                item.setTime(recordTime);
                                item.setIstem(true);
                                item.setIndex(i);
                                item.setMax(mBleDevice.configBean.getWarnMax());
                                item.setMin(mBleDevice.configBean.getWarnMin());

                                mAllTemDatas.add(item);

                                item = new BleDataBean();
                                item.setData(resultDataBean.getData().get(i).get(1));
                                item.setTime(recordTime);
                                item.setIstem(false);
                                item.setIndex(i);
                                item.setMax(mBleDevice.configBean.getHumMax());
                                item.setMin(mBleDevice.configBean.getHumMin());

                                mAllHumDatas.add(item);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.logE("结束拿数据库数据,数据温度："+mAllTemDatas.size()+"   湿度："+mAllHumDatas.size());
                isLoadingData = false;
            }
        }).start();
    }

    /**
     * Requires a BleDevice in the extra_device Intent extra and throws otherwise. It fetches the
     * download key, builds the pages, registers bleCallBack and starts connecting; the connection
     * callback then drives the config read.
     */
    @Override
    protected void init() {
        setContentView(R.layout.activity_device_detail);
        ButterKnife.bind(this);
        mDevice = (ResultGetDevice) getIntent().getSerializableExtra("extra_device");
        if (mDevice == null || !(mDevice instanceof BleDevice)) {
            throw new RuntimeException("设备信息有误:" + mDevice);
        }

        mBleDevice = (BleDevice) mDevice;

        getClouldPsw();

        imMore.setVisibility(View.VISIBLE);

        mDataFragment = new BleDataFragment();
        mDetailFragment = new BleDetailFragment();
        mLocationFragment = new LocationFragment();

        // This order must match the page indexes 0, 1 and 2 used by selectDetail, selectData and
        // selectLocation.
        mFragmens.add(mDetailFragment);
        mFragmens.add(mDataFragment);
        mFragmens.add(mLocationFragment);

        vpPage.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        vpPage.setScroll(false);
        selectDetail();

        mBleHelper = BleHelper.getInstance(mContext);
        mBleHelper.registListener(bleCallBack);
        connectDevice();
    }

    /**
     * Does nothing when Bluetooth is off or a connection already exists; otherwise it starts
     * connecting and shows a cancelable loading message.
     */
    private void connectDevice() {
        if (BleHelper.getInstance(mContext).isBluetoothOpen()) {
            if (!BleHelper.getInstance(mContext).isConnected()) {
                mBleHelper.connect(mBleDevice.getMac());
                showLoading(getString(R.string.connecting), true);
            }
        }
    }

    /**
     * When a dialog is dismissed with no connection, the reconnect prompt is shown after scanning
     * is stopped. This happens only if the activity is not destroyed, is not reading all data, and
     * does not already hold data.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtil.e(TAG, "是否在获取数据：" + isGetAllData);
        if (!mBleHelper.isConnected() && !isDestroy && !isGetAllData && !isGotData) {
            mBleHelper.stopScan(false);
            showReconnectDialog();
        }
    }

    WarnDialog dialog;

    /**
     * The prompt is built once and reused; Retry reconnects and the other button closes the
     * activity. It is skipped only when it is already showing and the loading dialog is showing
     * too.
     */
    private void showReconnectDialog() {
        if (dialog == null || !dialog.isShowing() || !isLoadingDialogShow()) {
            if (dialog == null) {
                dialog = new WarnDialog(mContext, getString(R.string.connect_failed), getString(R.string.connect_failed_tips),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                connectDevice();
                            }
                        }, getString(R.string.retry), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }

            dialog.show();
        }
    }

    /**
     * Checked on every resume, so turning Bluetooth off while away prompts again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!AppUtils.isBluetoothEnabled()) {
            showBleOpenDialog();
        }
    }

    /**
     * Stops a pending read timeout from firing while the activity is not visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacks(loadDataTimeoutRunnable);
    }

    /**
     * Replaces this device's entry in the stored list for this user, kept under sp_ble_devices
     * plus the user name, or plus an empty name without a login. The config's temperature limits
     * and state are copied onto the device first. The entry is found with List.contains and
     * remove, so matching depends on BleDevice's equality.
     */
    private void saveDevice() {
        List<BleDevice> list = getLocalBleDevice();
        Gson gson = new Gson();
        if (list.contains(mBleDevice)) {
            list.remove(mBleDevice);
        }
        mBleDevice.setTemMaxH(mBleDevice.configBean.warnTemMaxH);
        mBleDevice.setTemMaxL(mBleDevice.configBean.warnTemMaxL);
        mBleDevice.setTemMinH(mBleDevice.configBean.warnTemMinH);
        mBleDevice.setTemMinL(mBleDevice.configBean.warnTemMinL);
        mBleDevice.setState("" + mBleDevice.configBean.state);
        list.add(mBleDevice);

        String jsonSave = gson.toJson(list);

        String userName = "";

        if (mApp.getLoginUser() != null) {
            userName = mApp.getLoginUser().getUsername();
        }

        mSp.edit().putString("sp_ble_devices" + userName, jsonSave).commit();
        LogUtil.logE("保存本地数据:" + jsonSave);
    }

    /**
     * Posts the edited copy's settings and goods info on a new thread as a one-element JSON array.
     * That element is the base map from NetUtils.getDataBaseMap with deviceid and a data list
     * holding one settings map. The download key is read from preferences, so an empty string goes
     * out if getClouldPsw has not stored one yet.
     */
    private void uploadConfig() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                mCopyDevice = mDetailFragment.getCopyDevice();
                Gson gson = new Gson();
                List<HashMap<String, Object>> dataList = new ArrayList<>();

                HashMap<String, Object> mainMap = NetUtils.getDataBaseMap();
                mainMap.put("deviceid", mCopyDevice.getDeviceNumber());

                List<Object> list = new ArrayList<>();
                HashMap<String, Object> map = new HashMap<>();
                map.put("download_key", mSp.getString("item_cloud_psw", ""));
                map.put("start_delay", "" + mCopyDevice.configBean.recordDeley);
                map.put("temperature_limin", mCopyDevice.configBean.getWarnMin());
                map.put("temperature_limax", mCopyDevice.configBean.getWarnMax());
                map.put("temperature_unit", mCopyDevice.configBean.reportTemUnit);
                map.put("humidity_limin", mCopyDevice.configBean.getHumMin());
                map.put("humidity_limax", mCopyDevice.configBean.getHumMax());
                map.put("alarm_delay", mCopyDevice.configBean.alarm_deley);
                map.put("alarm_type", mCopyDevice.configBean.warnType);
                map.put("interval", mCopyDevice.configBean.recordDuration);
                map.put("container_number", mCopyDevice.configBean.boxNo.toString());
                map.put("shipper", mCopyDevice.configBean.sendMan.toString());
                map.put("pallet", mCopyDevice.configBean.waybillNo.toString());
                map.put("consignee", mCopyDevice.configBean.receiveMan.toString());
                map.put("description", mCopyDevice.configBean.goodDesc.toString());
                map.put("pdf_time_zone", mCopyDevice.configBean.reportTimeZone);
                map.put("remark", mCopyDevice.configBean.remark.toString());
                list.add(map);
                mainMap.put("data", list);
                dataList.add(mainMap);

                String json = gson.toJson(dataList);

                NetUtils.post(WebUrlConfig.URL_UPLOAD_CONFIG, json, ResultState.class);
            }
        }).start();
    }

    /**
     * Appends this read's temperature records to mAllTemDatas, timing each from the device's
     * record start time plus its overall position times the record interval. With a 10-minute
     * interval and 100 records already held, the first new record falls 1,000 minutes after the
     * start. Each record also gets the warning limits.
     */
    private void endLoadAllTemData() {
        try {
            Date catchTime = format.parse(mBleDevice.temDetailBean.getRecordTime());
            long catchTimeStamp = catchTime.getTime();
            long timeSpeed = mBleDevice.configBean.recordDuration * 1000 * 60;

            int startIndex = mAllTemDatas.size();
            for (int i = 0; i < mBleTemDatas.size(); i++) {
                BleDataBean bean = mBleTemDatas.get(i);
                bean.max = mBleDevice.configBean.getWarnMax();
                bean.min = mBleDevice.configBean.getWarnMin();

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(catchTimeStamp + timeSpeed * (startIndex + i));

                bean.setTime(format.format(calendar.getTime()));
                bean.startdatatime = catchTime;
                mAllTemDatas.add(bean);

                // Only humidity devices number records here, using their 1-based positions in the
                // full list.
                if (mBleDevice.isHumDevice()) {
                    bean.index = mAllTemDatas.size();
                }
            }
        } catch (ParseException e) {
            // If the start time cannot be parsed, no records are merged, but the read still
            // finishes on temperature-only devices.
            e.printStackTrace();
        }

        // A humidity device stops here and waits for the humidity stream; a temperature-only
        // device uploads and updates the data page on the UI thread.
        if (!mBleDevice.isHumDevice()) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    hideLoading();
                    LogUtil.logE("结束获取Hum数据");
                    uploadData();
                    mDataFragment.onDataChange(mAllTemDatas, mAllHumDatas);
                    isGotData = true;
                    isGetAllData = false;
                }
            });
        }

    }

    /**
     * Uses the same timing as endLoadAllTemData for the humidity records, marks each as humidity
     * and numbers it by its 1-based place in mAllHumDatas. It then uploads both lists and finishes
     * the read for humidity devices.
     */
    private void endLoadAllHumData() {

        try {
            Date catchTime = format.parse(mBleDevice.temDetailBean.getRecordTime());
            long catchTimeStamp = catchTime.getTime();
            long timeSpeed = mBleDevice.configBean.recordDuration * 1000 * 60;

            int startIndex = mAllHumDatas.size();
            for (int i = 0; i < mBleHumDatas.size(); i++) {
                BleDataBean bean = mBleHumDatas.get(i);
                bean.max = mBleDevice.configBean.getHumMax();
                bean.min = mBleDevice.configBean.getHumMin();

                Calendar calendar = Calendar.getInstance();
                bean.istem = false;
                calendar.setTimeInMillis(catchTimeStamp + timeSpeed * (startIndex + i));
                bean.startdatatime = catchTime;
                bean.setTime(format.format(calendar.getTime()));
                mAllHumDatas.add(bean);
                bean.index = mAllHumDatas.size();
            }

            // The upload runs only if the start time parsed; the UI update below runs either way.
            uploadData();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                hideLoading();
                LogUtil.logE("结束获取数据");
                isGotData = true;
                mDataFragment.onDataChange(mAllTemDatas, mAllHumDatas);
                isGetAllData = false;
            }
        });
    }

    /**
     * Builds and posts one upload on a new thread: records newer than the server's last stored
     * time, plus a summary from temDetailBean. The last time comes from getLastDataIndex, a
     * blocking request made on this same thread.
     */
    private void uploadData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                ArrayList<HashMap<String, Object>> postList = new ArrayList<HashMap<String, Object>>();
                HashMap<String, Object> datas = NetUtils.getDataBaseMap();

                datas.put("deviceid", mBleDevice.getDeviceNumber());
                List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    resultLastIndex = getLastDataIndex();
                    LogUtil.logE("last_data:" + resultLastIndex);
                    LogUtil.logE("mAllTemDatas:---" + mAllTemDatas.size());

                    // With no last record on the server, timeLast stays 0, so every record with a
                    // positive time is sent.
                    long timeLast = 0;
                    if (resultLastIndex != null) {
                        timeLast = format.parse(resultLastIndex.getTimestamps()).getTime();
                    }
                    // 只上传比服务器最后一条数据更新的记录
                    for (int i = 0; i < mAllTemDatas.size(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        BleDataBean bean = mAllTemDatas.get(i);
                        Date date = format.parse(bean.getTime());
                        if (date.getTime() > timeLast) {
                            map.put("temperature", bean.data);
                            map.put("timestamp", bean.getTime());
                            // Humidity is paired with the temperature record by list position;
                            // positions past the end of the humidity list, as on temperature-only
                            // devices, send 0.
                            if (i < mAllHumDatas.size()) {
                                map.put("humidity", mAllHumDatas.get(i).getData());
                            } else {
                                map.put("humidity", 0);
                            }
                            dataList.add(map);
                        }
                    }

                    datas.put("data", dataList);

                    // The Mark list is always sent empty.
                    ArrayList dataMarkList = new ArrayList();
                    datas.put("Mark", dataMarkList);

                    ArrayList<HashMap<String, Object>> sumArray = new ArrayList<HashMap<String, Object>>();
                    HashMap<String, Object> sum = new HashMap<String, Object>();
                    sum.put("highest_temperature", mBleDevice.temDetailBean.getMax());
                    sum.put("highest_temperature_time", mBleDevice.temDetailBean.getMaxTemTime());
                    sum.put("lowest_temperature", mBleDevice.temDetailBean.getMin());
                    sum.put("lowest_temperature_time", mBleDevice.temDetailBean.getMinTemTime());
                    sum.put("average_temperature", mBleDevice.temDetailBean.getTemAvg());
                    sum.put("highest_humidity", mBleDevice.temDetailBean.getHumMax());
                    sum.put("highest_humidity_time", mBleDevice.temDetailBean.getMaxHumTime());
                    sum.put("lowest_humidity", mBleDevice.temDetailBean.getHumMin());
                    sum.put("lowest_humidity_time", mBleDevice.temDetailBean.getMinHumTime());
                    sum.put("average_humidity", mBleDevice.temDetailBean.getHumAvg());
                    sum.put("start_time", mBleDevice.temDetailBean.getRecordTime());
                    sum.put("Last_time", mBleDevice.temDetailBean.getEndRecordTime());
                    sum.put("elapsed_time", mBleDevice.temDetailBean.getRecordLength().getSummaryStr());
                    sum.put("data_number", mBleDevice.temDetailBean.getRecordCount());
                    sum.put("MKT_value", mBleDevice.temDetailBean.getTemMKT());
                    sum.put("high_alarm_time", mBleDevice.temDetailBean.getWarnMaxLength().getSummaryStr());
                    sum.put("low_alarm_time", mBleDevice.temDetailBean.getWarnMinLength().getSummaryStr());
                    sum.put("humidity_high_alarm_time", mBleDevice.temDetailBean.getHumWarnMaxLength().getSummaryStr());
                    sum.put("humidity_low_alarm_time", mBleDevice.temDetailBean.getHumWarnMinLength().getSummaryStr());
                    sumArray.add(sum);

                    Gson gson = new Gson();
                    datas.put("Summary", sumArray);
                    postList.add(datas);

                    LogUtil.logTemp(gson.toJson(postList));

                    NetUtils.post(WebUrlConfig.URL_UPLOAD_DATA, gson.toJson(postList), ResultState.class);
                } catch (ParseException e1) {
                    // A time string that fails to parse stops the whole upload, including the
                    // summary.
                    e1.printStackTrace();
                }

            }
        }).start();
    }

    ResultGetLastIndex resultLastIndex = null;

    /**
     * Makes a blocking GET for the server's last stored record for this device, parsed as a JSON
     * array. It returns the first element and stores it in resultLastIndex; for a null or empty
     * array it returns null and leaves the field as it was.
     */
    private ResultGetLastIndex getLastDataIndex() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("deviceid", mBleDevice.getDeviceNumber());

        String json = NetUtils.get(WebUrlConfig.URL_GET_LAST_DATA_INDEX, map, false);
        List<ResultGetLastIndex> data = new Gson().fromJson(json, new TypeToken<ArrayList<ResultGetLastIndex>>() {
        }.getType());

        if (data == null || data.size() <= 0) {
            return null;
        } else {
            resultLastIndex = data.get(0);
        }
        return resultLastIndex;
    }

    /**
     * Fetches the device's download key on a new thread, sending an empty user name when nobody is
     * logged in. The raw response is stored under item_cloud_psw, where uploadConfig and
     * downLoadPdf read it.
     */
    private void getClouldPsw() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("deviceid", mBleDevice.getDeviceNumber());
                if (mApp.getLoginUser() != null && mApp.getLoginUser().getUsername() != null) {
                    map.put("username", mApp.getLoginUser().getUsername());
                } else {
                    map.put("username", "");
                }
                String key = NetUtils.get(WebUrlConfig.URL_GET_CLOUD_PSW, map, false);
                mSp.edit().putString("item_cloud_psw", key).commit();
            }
        }).start();
    }

    /**
     * Requests a PDF report for the device with the stored download key and downloads it as
     * report.pdf in external storage. On success it opens the share flow for that file.
     */
    public void downLoadPdf() {
        new AsyncTask<Void, Integer, Boolean>() {
            private String fileName = "report.pdf";
            private String path = Environment.getExternalStorageDirectory().getPath() + "/" + fileName;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                showLoading(R.string.creating_pdf);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // The values 300 and 200 act as codes for download starting and for failure; any
                // other value is shown as a download percentage.
                if (values[0] == 300) {
                    updateLoading(getString(R.string.downloading_pdf));
                } else if (values[0] == 200) {
                    updateLoading(getString(R.string.download_pdf_failed));
                } else {
                    updateLoading(getString(R.string.downloading) + values[0] + "%");
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("deviceid", mBleDevice.getDeviceNumber());
                map.put("apptype", "MA001_01");
                map.put("download_key", mSp.getString("item_cloud_psw", ""));
                ResultPdf pdfInfo = NetUtils.get(WebUrlConfig.URL_GET_PDF, map, ResultPdf.class);
                if (pdfInfo == null) {
                    // On failure the message stays up for 2 seconds before onPostExecute closes
                    // the loading dialog.
                    publishProgress(200);
                    SystemClock.sleep(2000);
                    return false;
                }

                // Only code "0" counts as success; the result's data is then passed to
                // downloadFile as the source of the file.
                if ("0".equals(pdfInfo.getCode())) {
                    try {
                        publishProgress(300);
                        NetUtils.downloadFile(pdfInfo.getData(), fileName, Environment.getExternalStorageDirectory().getPath(), new NetUtils.IProgressListener() {

                            @Override
                            public void onProgressChanged(int progress) {
                                publishProgress(progress);
                            }
                        });
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    publishProgress(200);
                    SystemClock.sleep(2000);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                hideLoading();
                if (result) {
                    ShareFileUtils.shareFile(mContext, path);
                }
            }
        }.execute();
    }

    /**
     * Stage flags for the chained config read, reset by startGetConfig; isGetGoodInfo and isGetTem
     * choose the timeout message.
     */
    boolean isGetBaseConfig;
    boolean isGetGoodInfo;
    boolean isGetTem;

    /**
     * Without a connection this only reconnects, and the connect callback later calls back here.
     * With a connection it requests the config, resets the stage flags, and on the UI thread shows
     * loading and re-arms the 30 s timeout, so a retry never leaves two timeouts pending.
     */
    private void startGetConfig() {
        if (mBleHelper.isConnected()) {
            BlePackUtils.getConfigs();
            isGetBaseConfig = false;
            isGetGoodInfo = false;
            isGetTem = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoading(getString(R.string.getting_config));
                    mHandler.removeCallbacks(isDoneGotConfingRunable);
                    mHandler.postDelayed(isDoneGotConfingRunable, 30000L);
                }
            });
        } else {
            connectDevice();
        }
    }

    /**
     * Saves the device on each pause so the stored list has its latest limits and state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveDevice();
        hidePopMenu();
    }

    /**
     * The flag is set before anything else so that background loops stop; both timeouts are
     * cancelled and the callback is unregistered before disconnecting.
     */
    @Override
    protected void onDestroy() {
        isDestroy = true;
        mHandler.removeCallbacks(loadDataTimeoutRunnable);
        mHandler.removeCallbacks(isDoneGotConfingRunable);
        mBleHelper.unRegistListener(bleCallBack);
        mBleHelper.disconnect();
        super.onDestroy();
    }

    /**
     * Results are forwarded to the detail fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDetailFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Serves both the tab bar and the popup menu items; each menu action closes the menu first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_detail:
                tvTitle.setText(R.string.device_detail);
                selectDetail();
                break;
            case R.id.ll_data:
                tvTitle.setText(R.string.data);
                selectData();
                break;
            case R.id.im_back:
                finish();
                break;
            case R.id.ll_location:
                tvTitle.setText(R.string.location);
                selectLocation();
                break;
            case R.id.im_more:
                if (llPopMenu != null && llPopMenu.isShowing()) {
                    hidePopMenu();
                } else {
                    showPopMenu();
                }
                break;
            case R.id.tv_send_config:
                LogUtil.e(TAG, "点击发送数据");
                hidePopMenu();
                sendConfig();
                break;
            case R.id.tv_read_config:
                hidePopMenu();
                startGetConfig();
                break;
            case R.id.tv_read_data:
                hidePopMenu();
                // A read that is already streaming is not restarted; only its loading message is
                // shown again.
                if (isLoadingBTData) {
                    showLoading(getString(R.string.tip_reading_data), false);
                } else {
                    getAllDeviceData(true);
                }
                break;
            // Print is hidden in the menu and has no action.
            case R.id.tv_print_data:
                hidePopMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Takes the latest edits from the detail fragment; without a connection it shows the reconnect
     * prompt instead of writing.
     */
    private void sendConfig() {
        mCopyDevice = mDetailFragment.getCopyDevice();
        if (mBleHelper.isConnected()) {
            new SendConfigTask().execute();
        } else {
            showReconnectDialog();
        }
    }

    /**
     * Built once at 150 x 180 dp with print hidden. It is focusable and touchable outside, so a
     * tap elsewhere closes it.
     */
    private void showPopMenu() {
        if (llPopMenu == null) {
            llPopMenu = new PopupWindow(AppUtils.dip2px(mContext, 150.0F), AppUtils.dip2px(mContext, 180.0F));
            View view = View.inflate(mContext, R.layout.pop_detail_ble_menu, null);
            view.findViewById(R.id.tv_send_config).setOnClickListener(this);
            view.findViewById(R.id.tv_read_config).setOnClickListener(this);
            view.findViewById(R.id.tv_read_data).setOnClickListener(this);
            view.findViewById(R.id.tv_print_data).setVisibility(View.GONE);
            llPopMenu.setContentView(view);
            llPopMenu.setOutsideTouchable(true);
            llPopMenu.setFocusable(true);
            llPopMenu.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        llPopMenu.showAsDropDown(imMore);
    }

    private void hidePopMenu() {
        if (llPopMenu != null) {
            llPopMenu.dismiss();
        }
    }

    private void selectLocation() {
        vpPage.setCurrentItem(2);
        llDetail.setSelected(false);
        llData.setSelected(false);
        llLocation.setSelected(true);
    }

    /**
     * When connected and an edited copy exists, the detail page is refreshed from the copy rather
     * than the device, so unsent edits stay visible.
     */
    private void selectDetail() {
        vpPage.setCurrentItem(0);
        llDetail.setSelected(true);
        llData.setSelected(false);
        llLocation.setSelected(false);

        if (BleHelper.getInstance(mContext).isConnected()) {
            if (mCopyDevice != null) {
                mDetailFragment.onConfigChange(mCopyDevice);
                mDetailFragment.onGoogInfoChange(mCopyDevice);
                mDetailFragment.onTemChange(mCopyDevice);
            }
        }

    }

    /**
     * Starts a device read only when fewer records are held than the device reports, for example
     * 80 held of 100; otherwise it shows what is held.
     */
    private void selectData() {
        vpPage.setCurrentItem(1);
        llDetail.setSelected(false);
        llData.setSelected(true);
        llLocation.setSelected(false);

        LogUtil.logE("是否在加载数据：" + isLoadingBTData);

        if (isLoadingBTData) {
            showLoading(getString(R.string.tip_reading_data), false);
        } else {
            if (mAllTemDatas.size() < mBleDevice.temDetailBean.getRecordCount()) {
                getAllDeviceData(true);
            } else {
                mDataFragment.onDataChange(mAllTemDatas, mAllHumDatas);
            }
        }
    }

    /**
     * Armed for 60 s after each record request or pack, so firing means no record arrived in that
     * time. It then shows a failure message unless the activity is destroyed.
     */
    Runnable loadDataTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDestroy) {
                return;
            }
            showLoading(getString(R.string.tips_read_data_failed), true);
        }
    };

    /**
     * Requests the device's records after those already held. The new thread first waits in 100 ms
     * steps for getDBData so the server's records are counted, then sets isGetAllData. It asks
     * from the next 1-based index: with 100 held and 150 on the device it asks from 101. When
     * nothing is missing it shows the held lists instead; without a connection it only reconnects.
     */
    public void getAllDeviceData(boolean showLoading) {
        if (mBleHelper.isConnected()) {
            if (showLoading) {
                showLoading(getString(R.string.tip_reading_data), false);
            }

            LogUtil.logE("已有数据：" + mBleTemDatas.size());
            // New lists, not cleared ones, so the endLoad methods and the progress shown start
            // from zero for this read.
            mBleTemDatas = new ArrayList<BleDataBean>();
            mBleHumDatas = new ArrayList<BleDataBean>();

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // 等待数据库数据加载完成
                    while (isLoadingData) {
                        if (isDestroy) return;
                        LogUtil.logE("还在加载数据库数据，稍等");
                        SystemClock.sleep(100);
                    }
                    SystemClock.sleep(50);

                    isGetAllData = true;
                    if (mAllTemDatas.size() < mBleDevice.temDetailBean.getRecordCount()) {
                        isLoadingBTData = true;
                        BlePackUtils.getRAllData((short) (mAllTemDatas.size() + 1));
                        mHandler.removeCallbacks(loadDataTimeoutRunnable);
                        mHandler.postDelayed(loadDataTimeoutRunnable, 60000L);
                    } else {
                        hideLoading();
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mDataFragment.onDataChange(mAllTemDatas, mAllHumDatas);
                            }
                        });
                    }

                }
            }).start();
        } else {
            connectDevice();
        }
    }

    /**
     * Writes to the device only the settings and goods fields that differ between the edited copy
     * and the device, pausing 100 ms after each setting write. It then waits up to 10 seconds for
     * replies and reports success or failure in a toast.
     */
    class SendConfigTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(getString(R.string.sending_config), false);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            if (mCopyDevice != null && mBleDevice != null) {
                BleConfigBean dst = mBleDevice.configBean;
                BleConfigBean src = mCopyDevice.configBean;
                BlePackUtils.clearMsgType();
                LogUtil.logE("copy:" + src + "   \nsrc:" + dst);
                // The generic setConfig writes send a field code followed by the new value.
                if (dst.reportTemUnit != src.reportTemUnit) {
                    BlePackUtils.setConfig(new byte[]{0x03, src.reportTemUnit});
                    SystemClock.sleep(100);
                }

                if (dst.reportLanguage != src.reportLanguage) {
                    BlePackUtils.setConfig(new byte[]{0x01, src.reportLanguage});
                    SystemClock.sleep(100);
                }
                if (dst.recordDeley != src.recordDeley) {
                    BlePackUtils.setConfig(new byte[]{0x04, src.recordDeley});
                    SystemClock.sleep(100);
                }

                if (dst.deviceProperty != src.deviceProperty) {
                    BlePackUtils.setConfig(new byte[]{0x02, src.deviceProperty});
                    SystemClock.sleep(100);
                }

                if (dst.reportTimeZone != src.reportTimeZone) {
                    BlePackUtils.setReportTimeZone(new byte[]{src.reportTimeZone});
                    SystemClock.sleep(100);
                }

                // Limits are compared through the getters but sent as a high and a low byte, with
                // the high byte passed through AppUtils.toTemHeight.
                if (dst.getWarnMax() != src.getWarnMax()) {
                    BlePackUtils.setTemWarnMax(new byte[]{AppUtils.toTemHeight(src.warnTemMaxH), src.warnTemMaxL});
                    SystemClock.sleep(100);
                }

                if (dst.getWarnMin() != src.getWarnMin()) {
                    BlePackUtils.setTemWarnMin(new byte[]{AppUtils.toTemHeight(src.warnTemMinH), src.warnTemMinL});
                    SystemClock.sleep(100);
                }

                if (dst.warnType != src.warnType) {
                    BlePackUtils.setWarnType(new byte[]{src.warnType});
                    SystemClock.sleep(100);
                }

                if (dst.allowButtonShutDown != src.allowButtonShutDown) {
                    BlePackUtils.setStopButtonShutDown(new byte[]{src.allowButtonShutDown});
                    SystemClock.sleep(100);
                }

                if (dst.getHumMax() != src.getHumMax()) {
                    BlePackUtils.setHumWarnMax(new byte[]{AppUtils.toTemHeight(src.warnHumMaxH), src.warnHumMaxL});
                    SystemClock.sleep(100);
                }

                if (dst.getHumMin() != src.getHumMin()) {
                    BlePackUtils.setHumWarnMin(new byte[]{AppUtils.toTemHeight(src.warnHumMinH), src.warnHumMinL});
                    SystemClock.sleep(100);
                }

                // Goods fields are sent as the string's bytes in the platform default charset,
                // coded 0x00 for waybill through 0x05 for remark, with no pause between them.
                if (!src.waybillNo.toString().equals(dst.waybillNo.toString())) {
                    BlePackUtils.setGoodInfo((byte) 0x00, src.waybillNo.toString().getBytes());
                }

                if (!src.boxNo.toString().equals(dst.boxNo.toString())) {
                    BlePackUtils.setGoodInfo((byte) 0x01, src.boxNo.toString().getBytes());
                }

                if (!src.sendMan.toString().equals(dst.sendMan.toString())) {
                    BlePackUtils.setGoodInfo((byte) 0x02, src.sendMan.toString().getBytes());
                }

                if (!src.receiveMan.toString().equals(dst.receiveMan.toString())) {
                    BlePackUtils.setGoodInfo((byte) 0x03, src.receiveMan.toString().getBytes());
                }

                if (!src.goodDesc.toString().equals(dst.goodDesc.toString())) {
                    BlePackUtils.setGoodInfo((byte) 0x04, src.goodDesc.toString().getBytes());
                }

                if (!src.remark.toString().equals(dst.remark.toString())) {
                    BlePackUtils.setGoodInfo((byte) 0x05, src.remark.toString().getBytes());
                }

                // Only a change to start mode 0x01 sends the start-recording command; any other
                // change of start mode is not written.
                if (dst.startMode != src.startMode) {
                    if (src.startMode == (byte) 0x01) {
                        BlePackUtils.startRecord2();
                        SystemClock.sleep(100);
                    }
                }

                // 等待所有发送的报文都收到回复，最多10秒
                int tryTimes = 0;
                // Polls once a second, up to 10 times, until as many replies are filed as messages
                // were sent.
                while (BlePackUtils.sendMsgType.size() != BlePackUtils.receiveMsgType.size() && tryTimes < 10) {
                    SystemClock.sleep(1000);
                    tryTimes++;
                }

                boolean isSuccess = false;
                // Success needs equal counts and an answer pack as the reply to every sent type; a
                // type with no filed reply does not count as a failure here.
                if (BlePackUtils.sendMsgType.size() == BlePackUtils.receiveMsgType.size()) {
                    isSuccess = true;
                    for (int i = 0; i < BlePackUtils.sendMsgType.size(); i++) {
                        BlePack pack = BlePackUtils.receiveMsgType.get(BlePackUtils.sendMsgType.get(i));
                        if (pack != null && pack.msg != BlePackUtils.MSG_ANSER) {
                            isSuccess = false;
                            break;
                        }
                    }
                    if (isSuccess) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, R.string.success, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, R.string.failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, R.string.failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            // The time is set, and the local device is replaced by a copy of the edited one when
            // there is one, even when the writes failed. The result is then saved and uploaded.
            BlePackUtils.setTime();
            SystemClock.sleep(100);
            if (mCopyDevice != null) mBleDevice = mCopyDevice.copyDevice();
            mDetailFragment.setDevices(mBleDevice);
            saveDevice();
            uploadConfig();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            hideLoading();
        }
    }
}
