/*
 * Offers three ways to add a device (Bluetooth, QR scanner and manual entry) and sends the chosen
 * ID either to the Bluetooth flow or to a server request. Clicks reach onClick through the view
 * binding. Manual entry returns its ID through onActivityResult, which picks a route by the ID's
 * prefix. AddDeviceTask calls the add-device URL off the main thread and stores the ID locally
 * when no user is logged in. Each path here that closes the screen goes through the overridden
 * finish, which plays a slide-out animation before really closing.
 */
package com.ixnelin.h7.devices.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ixnelin.h7.R;
import com.ixnelin.h7.common.acticitys.BaseActivity;
import com.ixnelin.h7.login.bean.ResultState;
import com.ixnelin.h7.utils.DialogUtils;
import com.ixnelin.h7.utils.LocalDeviceUtils;
import com.ixnelin.h7.utils.LogUtil;
import com.ixnelin.h7.utils.NetUtils;
import com.ixnelin.h7.utils.WebUrlConfig;

import java.util.HashMap;

public class DeviceAddActivity extends BaseActivity {

    // bound in DeviceAddActivity_ViewBinding
    RelativeLayout rlContent;

    @Override
    protected void init() {
        setContentView(R.layout.activity_device_add);
        // Has to follow setContentView, because the binding looks up rl_content and the four
        // clickable views in the inflated layout and throws if any is missing.
        ButterKnife.bind(this);

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
        rlContent.startAnimation(animation);
    }

    boolean isScanAdd;

    public void onClick(View view) {
        isScanAdd = false;
        switch (view.getId()) {
            case R.id.ll_ble:
                // The Bluetooth flow replaces this screen instead of stacking on it. finish only
                // starts the exit animation, so the screen closes when that ends.
                startActivity(BleAddActivity.class);
                finish();
                break;
            case R.id.ll_qr_code:
                scanCustomScanner();
                break;
            case R.id.ll_man_input:
                Intent intent = new Intent(mContext, ManInputAddActivity.class);
                // Request code 0 is not the scanner library's code, so the result comes back
                // through the extra_device_id branch of onActivityResult. This screen stays open
                // meanwhile.
                startActivityForResult(intent, 0);
                break;
            case R.id.im_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void scanCustomScanner() {//直接显示扫描二维码界面
        isScanAdd = true;
        Intent intent = new Intent(mContext, QRScannerAddActivity.class);
        intent.putExtra(QRScannerAddActivity.EXTRA_IS_ADD_DEVICE, true);
        // The scanner is started without asking for a result, so scanned IDs are handled there,
        // not in onActivityResult.
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        // The real close is deferred to the end of this slide-out animation, so callers of finish
        // return before the activity is actually finishing.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                DeviceAddActivity.super.finish();
                // Replaces the system close transition, since the content has already slid out.
                overridePendingTransition(0, R.anim.activity_fast_out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rlContent.startAnimation(animation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns null when the request code is not the scanner library's own, which is the case
        // for manual entry started with code 0.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        String contents = null;
        if (scanResult != null) {
            contents = scanResult.getContents();
            LogUtil.logE(TAG + "  " + contents);
        } else if (data != null) {
            contents = data.getStringExtra("extra_device_id");
        }
        // Covers a cancelled scan, a manual entry that returned no ID, or a null data intent: the
        // screen simply closes.
        if (contents == null) {
            finish();
            return;
        }
        // IDs with these prefixes go to the Bluetooth flow with the ID attached. For example,
        // "AB12" opens BleAddActivity, while "C12" is sent to the server by addDevice.
        if (contents.startsWith("B") || contents.startsWith("AB") || contents.startsWith("AX") || contents.startsWith("DK")) {
            Intent intent = new Intent(mContext, BleAddActivity.class);
            intent.putExtra("extra_device_id", contents);
            startActivity(intent);
            finish();
        } else {
            addDevice(contents);
        }
    }

    private void addDevice(String deviceId) {
        new AddDeviceTask(deviceId).execute();
    }

    /**
     * doInBackground runs on a worker thread, and onPreExecute and onPostExecute run on the main
     * thread around it to show and hide the loading indicator.
     */
    class AddDeviceTask extends AsyncTask<Void, Void, Boolean> {

        private String deviceId;

        AddDeviceTask(String deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Void... aVoid) {
            // Base parameters come from the logged-in user, which may be null here. The device
            // number and authority are added, and the type key is removed from the request.
            HashMap<String, Object> map = NetUtils.getParamsMap(mApp.getLoginUser());
            map.put("deviceNumber", deviceId);
            map.put("authority", "set,get");
            map.remove("type");
            ResultState resultState = NetUtils.get(WebUrlConfig.URL_ADD_DEVICE, map, ResultState.class);
            // A null response counts as failure, as does a state that does not report success.
            return resultState != null && resultState.isSuccess();
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            hideLoading();
            if (isSuccess) {
                // Only when no user is logged in is the ID also saved locally.
                if (mApp.getLoginUser() == null) {
                    LocalDeviceUtils.addDeviceNumber(deviceId);
                    LogUtil.logTemp(TAG + "  匿名用户，设备添加到本地：" + deviceId);
                }
            } else {
                // The toast appends the failing ID after the failure and invalid-ID texts.
                DialogUtils.showLongToast(mContext, getString(R.string.add_device_failed) + "," + getString(R.string.invalid_id) + deviceId);
            }
            // Closes in both cases, so retrying after a failure means reopening this screen.
            finish();
        }
    }

}
