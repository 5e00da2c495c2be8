/*
 * Shows the user's devices as a filterable list: a background task fetches the server device list,
 * puts the locally stored Bluetooth devices in front of it, and hands the merged list to the
 * adapter. The list reloads on resume, on pull-down, and two minutes after each load that finds
 * devices. Four category tabs and a search box narrow the list: the tabs pass their label text to
 * search(), which filters the full list by status, while typed text, debounced by 200 ms, filters
 * the current category result by name or device number. mRawDevices holds the last full load,
 * mSearchDevices the current category subset, and mDevices what the adapter shows. Tapping a row
 * opens a detail screen chosen by device type, and long-pressing a Bluetooth row offers to remove
 * stored Bluetooth devices.
 */
package com.ixnelin.h7.devices.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnelin.h7.R;
import com.ixnelin.h7.ble.bean.BleDevice;
import com.ixnelin.h7.common.acticitys.BaseActivity;
import com.ixnelin.h7.common.adapter.DeviceAdapter;
import com.ixnelin.h7.common.views.DeleteDialog;
import com.ixnelin.h7.detail.activitys.BleDeviceDetailActivity;
import com.ixnelin.h7.detail.activitys.DeviceDetailActivity;
import com.ixnelin.h7.devices.bean.ResultGetDevice;
import com.ixnelin.h7.printer.sdk.BluetoothService;
import com.ixnelin.h7.setting.activitys.SettingActivity;
import com.ixnelin.h7.utils.DialogUtils;
import com.ixnelin.h7.utils.LocalDeviceUtils;
import com.ixnelin.h7.utils.LogUtil;
import com.ixnelin.h7.utils.NetUtils;
import com.ixnelin.h7.utils.WebUrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备页面，展示设备列表
 */
public class DeviceListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Category tabs: the selected one marks the active filter, and reloadTypesUI writes each label
     * followed by its device count.
     */
    TextView tvNormal;
    TextView tvWarn;
    TextView tvAll;
    TextView tvInvalid;

    ListView lvDevices;
    XRefreshView xRefreshviewDevices;
    DeviceAdapter mAdapter;
    /**
     * Back presses seen in the last second; a press while this is above zero exits the app.
     */
    int mBackCount;
    EditText etSearch;
    ImageView imSearchOrDelete;
    RelativeLayout rlNoData;
    /**
     * Full result of the last load, with local Bluetooth devices first and server devices after;
     * category filters always start from this list.
     */
    ArrayList<ResultGetDevice> mRawDevices = new ArrayList<ResultGetDevice>();
    /**
     * List the adapter currently shows; onItemClick and onItemLongClick index it by row position,
     * so reloadData replaces it together with the adapter's list.
     */
    ArrayList<ResultGetDevice> mDevices = new ArrayList<ResultGetDevice>();

    /**
     * Latest text from the search box, read by mSearchRunnable when the debounce delay ends.
     */
    String mLastSearchText;
    /**
     * Last non-empty search term, trimmed and lower-cased; LoadTask re-applies it after each
     * reload so a refresh keeps the filter, and only the search-icon click clears it.
     */
    private String mSearchStr;
    TextWatcher mSearchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Debounces typing: each edit cancels the pending search and schedules a new one 200
            // ms later, so typing "abc" quickly runs search("abc") once.
            mLastSearchText = s.toString();
            mHandler.removeCallbacks(mSearchRunnable);
            mHandler.postDelayed(mSearchRunnable, 200);

        }
    };

    /**
     * Applies a search term. A term equal to one of the four tab labels selects that tab and
     * rebuilds mSearchDevices from mRawDevices with the matching status; any other term filters
     * mSearchDevices by case-insensitive substring of name or device number, so text narrows the
     * active category. An empty term shows mSearchDevices unfiltered, and the icon beside the box
     * is a delete button only while a term is present.
     */
    private void search(String searchText) {
        LogUtil.log("设置条件：" + mSearchStr);
        if (mRawDevices == null || mSearchDevices == null) {
            return;
        }
        if (!TextUtils.isEmpty(searchText)) {
            // Normalizes the term so that, for example, "  ABC " matches a name containing "abc";
            // mSearchStr keeps this normalized form.
            searchText = searchText.toString().trim().toLowerCase();
            this.mSearchStr = searchText;
            ArrayList<ResultGetDevice> searchDevices = new ArrayList<ResultGetDevice>();
            boolean isFiltered = false;
            // Tab labels double as commands: typing or passing the exact label text selects that
            // tab instead of searching by name.
            if (searchText.equalsIgnoreCase(this
                    .getString(R.string.all))) {
                clearSelected();
                tvAll.setSelected(true);
                isFiltered = true;
            } else if (searchText.equalsIgnoreCase(this
                    .getString(R.string.normal))) {
                clearSelected();
                isFiltered = true;
                tvNormal.setSelected(true);
            } else if (searchText.equalsIgnoreCase(this
                    .getString(R.string.warn))) {
                clearSelected();
                isFiltered = true;
                tvWarn.setSelected(true);
            } else if (searchText.equalsIgnoreCase(this
                    .getString(R.string.invalid))) {
                clearSelected();
                isFiltered = true;
                tvInvalid.setSelected(true);
            }
            // The tag carries the category decision to the branch below; reloadData clears it
            // again.
            if (isFiltered) {
                etSearch.setTag(TAG_STATE);
            } else {
                etSearch.setTag(null);
            }
            if (TAG_STATE.equals(etSearch.getTag())) {
                // Rebuilds the category subset from the full list, where the all label keeps every
                // device; with 5 devices of which 2 report isWarning(), the warn label yields
                // those 2.
                for (ResultGetDevice device : mRawDevices) {
                    if (searchText.equalsIgnoreCase(this
                            .getString(R.string.all))) {
                        searchDevices.add(device);
                    } else if (device.isNormal() && searchText.equalsIgnoreCase(this
                            .getString(R.string.normal))) {
                        searchDevices.add(device);
                    } else if (device.isWarning() && searchText.equalsIgnoreCase(this
                            .getString(R.string.warn))) {
                        searchDevices.add(device);
                    } else if (device.isOther() && searchText.equalsIgnoreCase(this
                            .getString(R.string.invalid))) {
                        searchDevices.add(device);
                    }
                }
                // Saves the subset so later typed text filters within this category, and refreshes
                // the tab counts from the full list rather than the subset.
                mSearchDevices = searchDevices;
                reloadTypesUI(mRawDevices);
            } else {
                // Text search runs over the current category subset, so after choosing the warn
                // tab a name search finds only warning devices.
                for (ResultGetDevice device : mSearchDevices) {
                    if ((device.getName() != null && device.getName().toLowerCase().contains(searchText))
                        || (device.getDeviceNumber() != null && device.getDeviceNumber().toLowerCase().contains(searchText))) {
                        searchDevices.add(device);
                    }
                }
            }
            reloadData(searchDevices);
            //改变搜索删除接口
            imSearchOrDelete.setImageResource(R.drawable.delete);
            imSearchOrDelete.setOnClickListener(this);
        } else {
            // Cleared box: shows the whole current category subset again and turns the icon back
            // into a plain search icon with no click action.
            reloadData(mSearchDevices);
            //改变搜索删除接口
            imSearchOrDelete.setImageResource(R.drawable.search);
            imSearchOrDelete.setOnClickListener(null);
            etSearch.setTag(null);
        }
    }

    private static final String TAG_STATE = "tag_state";
    /**
     * Current category subset; after a load it is the same list object as mRawDevices until a
     * category is applied.
     */
    ArrayList<ResultGetDevice> mSearchDevices = new ArrayList<ResultGetDevice>();
    Runnable mSearchRunnable = new Runnable() {

        @Override
        public void run() {
            search(mLastSearchText);
        }
    };

    private void clearSelected() {
        tvInvalid.setSelected(false);
        tvWarn.setSelected(false);
        tvAll.setSelected(false);
        tvNormal.setSelected(false);
    }

    @Override
    protected void init() {
        // The layout must be set and ButterKnife bound before initListView, which uses the bound
        // views; loadData then starts the first fetch.
        setContentView(R.layout.activity_device_list);
        ButterKnife.bind(this);
        initListView();
        loadData();
    }

    /**
     * 检测当前UI显示
     */
    private void checkUI() {
        //没登陆 && 包括游客本地设备个数 && 包括本地蓝牙设备个数
        if (mApp.getLoginUser() == null && LocalDeviceUtils.getDevice().isEmpty() && getLocalBleDevice().size() == 0) {
            // Empty state applies only when there is no logged-in user, no guest devices stored
            // locally and no stored Bluetooth devices; both lists are emptied so stale rows cannot
            // remain.
            xRefreshviewDevices.setVisibility(View.GONE);
            rlNoData.setVisibility(View.VISIBLE);
            mRawDevices.clear();
            mDevices.clear();
        } else {
            xRefreshviewDevices.setVisibility(View.VISIBLE);
            rlNoData.setVisibility(View.GONE);
        }
    }

    private void initListView() {
        xRefreshviewDevices.setPullRefreshEnable(true);
        xRefreshviewDevices.setPullLoadEnable(false);
        // Restores the last refresh time from the static field, so the header's time survives this
        // activity being recreated.
        xRefreshviewDevices.restoreLastRefreshTime(lastRefreshTime);
        xRefreshviewDevices.setAutoRefresh(false);
        xRefreshviewDevices.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh() {
                // If a load is already running, loadData returns at once; the running task's
                // onPostExecute then stops the refresh animation.
                loadData();
            }
        });
        mAdapter = new DeviceAdapter(this, mDevices);
        lvDevices.setAdapter(mAdapter);
        etSearch.addTextChangedListener(mSearchWatcher);
        lvDevices.setOnItemClickListener(this);
        lvDevices.setOnItemLongClickListener(this);
        lvDevices.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard; returning false lets the list still scroll
                // and handle clicks.
                hideSoftInput(lvDevices.getWindowToken());
                return false;
            }
        });
    }


    /**
     * Static, so it outlives the activity; updated after every reloadData from the refresh view.
     */
    public static long lastRefreshTime;

    @Override
    protected void onResume() {
        super.onResume();
        //校验设备个数
        checkUI();
        // Rechecks the empty state and reloads on each return to this screen; if init's load is
        // still running, the isLoadingData guard skips this one.
        loadData();
    }


    private void loadData() {
        // Prevents overlapping loads; the flag is set in onPreExecute, which runs synchronously
        // inside execute(), and cleared at the end of onPostExecute.
        if (this.isLoadingData) {
            return;
        }
        new LoadTask().execute();
    }

    private boolean isLoadingData = false;

    class LoadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears tab selection before loading; onPostExecute reselects the all tab or the tab
            // of a saved category term.
            clearSelected();
            etSearch.setTag(null);
            isLoadingData = true;
            showLoading(getString(R.string.loading));
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, Object> map = NetUtils.getParamsMap(mApp
                    .getLoginUser());
            // A guest's request adds the locally stored device numbers as the deviceNumber
            // parameter.
            if (mApp.getLoginUser() == null && LocalDeviceUtils.getDevice().size() != 0) {
                map.put("deviceNumber", LocalDeviceUtils.getDevicesStr());
            }
            return NetUtils.get(WebUrlConfig.URL_GET_DEVICE, map, false);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideLoading();
            xRefreshviewDevices.stopRefresh();
            try {
                Gson gson = new Gson();
                // Starts a fresh list with local Bluetooth devices, so they still appear when the
                // request returns nothing or its JSON fails to parse.
                mRawDevices = new ArrayList<ResultGetDevice>();
                mRawDevices.addAll(getLocalBleDevice());
                if (!TextUtils.isEmpty(result)) {
                    mRawDevices.addAll(gson
                            .fromJson(result,
                                    new TypeToken<ArrayList<ResultGetDevice>>() {
                                    }.getType()));
                    // The merged list is shared on the application object only when the server
                    // answered with content.
                    mApp.mDevices = mRawDevices;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // No devices at all: shows the empty view, restores the plain tab labels, and
            // schedules no two-minute reload.
            if (mRawDevices == null || mRawDevices.size() == 0) {
                xRefreshviewDevices.setVisibility(View.GONE);
                rlNoData.setVisibility(View.VISIBLE);
                reloadTypesUI(null);
            } else {
                xRefreshviewDevices.setVisibility(View.VISIBLE);
                rlNoData.setVisibility(View.GONE);
                mSearchDevices = mRawDevices;
                LogUtil.log("搜索条件：" + mSearchStr);
                // Re-applies the saved term; for a category label this recomputes the subset from
                // the new data.
                if (!TextUtils.isEmpty(mSearchStr)) {
                    search(mSearchStr);
                } else {
                    // No saved term: shows everything under the all tab; setText also fires the
                    // watcher, whose delayed empty search shows the same full list again.
                    etSearch.setText("");
                    tvAll.setSelected(true);
                    reloadTypesUI(mSearchDevices);
                    reloadData(mRawDevices);
                }
                //2分钟后刷新
                deleyLoadData();
            }
            // Cleared after the UI update so the next pull-down, resume or timed reload can start
            // a new task.
            isLoadingData = false;
        }
    }

    @Override
    public void onClick(View v) {
        hideSoftInput(v.getWindowToken());
        switch (v.getId()) {
            case R.id.tv_normal:
                clearSelected();
                // Tab clicks clear the box and pass the tab label to search(); the setText("")
                // also schedules an empty search 200 ms later, which redisplays the same category
                // subset, and mSearchStr keeps the label so a reload re-applies the category.
                etSearch.setTag(TAG_STATE);
                etSearch.setText("");
                search(getString(R.string.normal));
                v.setSelected(true);
                break;
            case R.id.tv_warn:
                clearSelected();
                etSearch.setText("");
                etSearch.setTag(TAG_STATE);
                search(getString(R.string.warn));
                v.setSelected(true);
                break;
            case R.id.tv_all:
                clearSelected();
                etSearch.setText("");
                etSearch.setTag(TAG_STATE);
                search(getString(R.string.all));
                v.setSelected(true);
                break;
            case R.id.tv_invalid:
                clearSelected();
                etSearch.setText("");
                etSearch.setTag(TAG_STATE);
                search(getString(R.string.invalid));
                v.setSelected(true);
                break;
            case R.id.im_search_or_delete:
                // Delete icon: clearing the box brings back the category subset through the
                // watcher, and emptying mSearchStr stops the next reload from re-applying the
                // term.
                etSearch.setText("");
                mSearchStr = "";
                break;
            case R.id.im_user_setting:
                startActivity(SettingActivity.class);
                break;
            case R.id.im_add_device:
                startActivity(DeviceAddActivity.class);
                break;
            case R.id.tv_no_device_tips:
                startActivity(DeviceAddActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Bluetooth devices open their own detail screen; both screens receive the device under
        // the extra_device key.
        ResultGetDevice device = mDevices.get(position);
        if (device instanceof BleDevice) {
            Intent intent = new Intent();
            intent.setClass(mContext, BleDeviceDetailActivity.class);
            intent.putExtra("extra_device", device);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, DeviceDetailActivity.class);
            intent.putExtra("extra_device", device);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final ResultGetDevice device = mDevices.get(position);
        // Only Bluetooth rows get the delete dialog; for other rows the long press is consumed
        // with no action, so no item click follows.
        if (!(device instanceof BleDevice)) {
            return true;
        }
        new DeleteDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First action empties the stored Bluetooth list, removing every Bluetooth device,
                // then reloads; the key is "sp_ble_devices" plus the username, or the bare prefix
                // for a guest, so each account keeps its own list.
                String bleSpKey = "sp_ble_devices" + (mApp.getLoginUser() != null ? mApp.getLoginUser().getUsername() : "");
                mSp.edit().putString(bleSpKey, "").commit();
                loadData();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second action removes only this device: reads the stored list, drops the entry
                // equal to it, writes the rest back as JSON under the same per-user key, and
                // reloads.
                List<BleDevice> bleList = getLocalBleDevice();
                Gson gson = new Gson();
                if (bleList.contains(device)) {
                    bleList.remove(device);
                }
                String json = gson.toJson(bleList);
                String bleSpKey = "sp_ble_devices" + (mApp.getLoginUser() != null ? mApp.getLoginUser().getUsername() : "");
                mSp.edit().putString(bleSpKey, json).commit();
                //刷新设备列表
                loadData();
            }
        }).show();
        return true;
    }

    /**
     * Schedules one reload 120000 ms (2 × 60 × 1000) from now; removing the pending one first
     * keeps at most one timer queued, since each load that finds devices calls this again.
     */
    public void deleyLoadData() {
        mHandler.removeCallbacks(reloadDataRunnable);
        mHandler.postDelayed(reloadDataRunnable, 2 * 60 * 1000);
    }

    Runnable reloadDataRunnable = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the timed reload while the screen is hidden; onResume loads again, and a non-empty
        // result re-arms the timer.
        mHandler.removeCallbacks(reloadDataRunnable);
    }

    private void reloadData(ArrayList<ResultGetDevice> devices) {
        // checkUI runs first, so the empty view follows login and local device state even when
        // devices is null.
        checkUI();
        if (devices == null) {
            return;
        }
        // The same list goes to the adapter, keeping row positions in step with mDevices.
        mDevices = devices;
        LogUtil.logTemp(TAG + "  设备结果：" + mDevices);
        mAdapter.setmDevices(devices);
        mAdapter.notifyDataSetChanged();
        lastRefreshTime = xRefreshviewDevices.getLastRefreshTime();
        // Clears the category tag, so it lives only between search() setting it and this call.
        etSearch.setTag(null);
    }

    private void resetTypeUI() {
        tvAll.setText(getString(R.string.all));
        tvNormal.setText(getString(R.string.normal));
        tvWarn.setText(getString(R.string.warn));
        tvInvalid.setText(getString(R.string.invalid));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BluetoothService.getInstance() != null) {
            BluetoothService.getInstance().stop();
        }
    }

    /**
     * Each device counts toward the first of isNormal, isWarning and isOther that holds, and
     * always toward the all count; with 3 normal, 1 warning and 1 matching none, the labels show
     * 5, 3, 1 and 0 after two spaces. Null or empty input restores the plain labels.
     */
    private void reloadTypesUI(ArrayList<ResultGetDevice> results) {
        if (results != null && results.size() != 0) {
            int allCount = 0;
            int normalCount = 0;
            int warnCount = 0;
            int invalidCount = 0;
            for (int i = 0; i < results.size(); i++) {
                if (results.get(i).isNormal()) {
                    normalCount++;
                } else if (results.get(i).isWarning()) {
                    warnCount++;
                } else if (results.get(i).isOther()) {
                    invalidCount++;
                }
                allCount++;
            }
            tvAll.setText(getString(R.string.all) + "  " + allCount);
            tvNormal.setText(getString(R.string.normal) + "  " + normalCount);
            tvWarn.setText(getString(R.string.warn) + "  " + warnCount);
            tvInvalid.setText(getString(R.string.invalid) + "  " + invalidCount);
        } else {
            resetTypeUI();
        }
    }

    /**
     * Sends the same request as LoadTask on a plain thread; when the body is non-empty and parses,
     * it replaces mRawDevices with the server list alone, without local Bluetooth devices, and
     * updates no views.
     */
    class BackGroundLoadDataThread extends Thread {

        @Override
        public void run() {
            super.run();
            HashMap<String, Object> map = NetUtils.getParamsMap(mApp
                    .getLoginUser());
            if (mApp.getLoginUser() == null && LocalDeviceUtils.getDevice().size() != 0) {
                map.put("deviceNumber", LocalDeviceUtils.getDevicesStr());
            }
            String result = NetUtils.get(WebUrlConfig.URL_GET_DEVICE, map, false);
            Gson gson = null;
            try {
                if (!TextUtils.isEmpty(result)) {
                    gson = new Gson();
                    mRawDevices = gson.fromJson(result, new TypeToken<ArrayList<ResultGetDevice>>() {
                    }.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Each back press schedules mBackCount to reset one second later, so exiting needs the
            // second press within one second of the first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBackCount = 0;
                }
            }, 1000);
            // The first press only shows a hint and consumes the key.
            if (mBackCount <= 0) {
                ++mBackCount;
                DialogUtils.showToast(mContext,
                        getString(R.string.click_again_to_exit));
                return true;
            } else {
                // The second press finishes the screen and ends the whole process.
                finish();
                System.exit(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
