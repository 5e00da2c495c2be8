/*
 * Runs a camera barcode scanner with a torch toggle. When started with EXTRA_IS_ADD_DEVICE set to
 * true, init attaches continuous decoding and treats each scan that does not start with "http" as
 * a device number. Numbers starting with B, D or A are passed to BleAddActivity; others are
 * registered through AddDeviceTask, which closes the screen on success or resumes scanning on
 * failure. Without that extra, CaptureManager runs a single decode. onCreate uses
 * barcodeScannerView and isAddDevice, which init assigns, so both must be set by the time
 * super.onCreate returns.
 */
package com.ixnelin.h7.devices.activitys;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.ResultPoint;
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
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.HashMap;
import java.util.List;

public class QRScannerAddActivity extends BaseActivity implements DecoratedBarcodeView.TorchListener {

    /**
     * Drives the camera for the scanner view; the lifecycle overrides below forward each step to
     * it.
     */
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    private ImageView imFlash;
    /**
     * Mirrors the torch state. Only the onTorchOn and onTorchOff callbacks change it, not
     * switchFlashlight.
     */
    private boolean isTurnOnFlash;
    public static final String EXTRA_IS_ADD_DEVICE = "extra_is_add";
    boolean isAddDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the scanner view that init looked up; a null view here would break the capture
        // setup.
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        // In add mode decoding is already attached through decodeContinuous in init, so the
        // one-shot decode runs only otherwise.
        if (!isAddDevice) {
            capture.decode();
        }
    }

    @Override
    protected void init() {
        // Read before the view is set up because it decides whether continuous decoding is
        // attached below.
        isAddDevice = getIntent().getBooleanExtra(EXTRA_IS_ADD_DEVICE, false);
        setContentView(R.layout.activity_custom_scanner);
        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
        barcodeScannerView.setTorchListener(this);
        if (isAddDevice) {
            barcodeScannerView.decodeContinuous(new BarcodeCallback() {
                @Override
                public void barcodeResult(BarcodeResult result) {
                    LogUtil.e(TAG, "结果：" + result.toString());

                    String sn = result.toString();
                    // URL scans return before pause, so the scanner keeps running and waits for
                    // another code.
                    if (sn.startsWith("http")) {
                        return;
                    }
                    // Pausing stops further callbacks while this number is handled; the failure
                    // branch of AddDeviceTask resumes it.
                    barcodeScannerView.pause();
                    // For example "B1234" opens BleAddActivity with "extra_device_id" set to
                    // "B1234" and closes this screen, while "C1234" goes to the server through
                    // addDevice.
                    if (sn.startsWith("B") || sn.startsWith("D") || sn.startsWith("A")) {//蓝牙配置
                        Intent intent = new Intent(mContext, BleAddActivity.class);
                        intent.putExtra("extra_device_id", sn);
                        startActivity(intent);
                        finish();
                    } else {
                        addDevice(sn);
                    }
                }

                @Override
                public void possibleResultPoints(List<ResultPoint> resultPoints) {

                }
            });
        }
        imFlash = findViewById(R.id.switch_flashlight);
        findViewById(R.id.im_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //判断是否有闪光灯
        if (!hasFlash()) {
            imFlash.setVisibility(View.GONE);
        }
    }

    private void addDevice(String deviceId) {
        new AddDeviceTask(deviceId).execute();
    }

    /**
     * Shows a loading indicator, sends a blocking GET off the main thread and reacts on the main
     * thread. As an inner class it uses the activity's mApp, mContext and barcodeScannerView.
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
        protected Boolean doInBackground(Void... voids) {
            HashMap<String, Object> paramsMap = NetUtils.getParamsMap(mApp.getLoginUser());
            paramsMap.put("deviceNumber", deviceId);
            // Asks for both set and get authority and drops "type" from the shared parameters for
            // this request.
            paramsMap.put("authority", "set,get");
            paramsMap.remove("type");
            ResultState resultState = NetUtils.get(WebUrlConfig.URL_ADD_DEVICE, paramsMap, ResultState.class);
            // A null response and an unsuccessful one both give false.
            if (resultState != null && resultState.isSuccess()) {
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            hideLoading();
            if (result) {
                // With no logged-in user, a successful add is also stored locally by device
                // number.
                if (mApp.getLoginUser() == null) {
                    LocalDeviceUtils.addDeviceNumber(deviceId);
                    LogUtil.logTemp(TAG + "  匿名用户，设备添加到本地：" + deviceId);
                }
                finish();
            } else {
                // The toast shows the add-failed text, a comma, the invalid-id text and the
                // scanned number.
                DialogUtils.showLongToast(mContext, getString(R.string.add_device_failed) +
                        "," + getString(R.string.invalid_id) + deviceId);
                // Resuming undoes the pause in barcodeResult so the user can scan again.
                barcodeScannerView.resume();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first, and default handling runs only when it does not
        // consume it.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    private boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Chooses on or off from isTurnOnFlash; the icon and the flag change later, in the torch
     * callbacks.
     */
    public void switchFlashlight(View view) {
        LogUtil.logE(TAG + "  switchFlashlight:" + isTurnOnFlash);
        if (isTurnOnFlash) {
            barcodeScannerView.setTorchOff();
        } else {
            barcodeScannerView.setTorchOn();
        }
    }

    @Override
    public void onTorchOn() {
        imFlash.setImageResource(R.drawable.light_open);
        isTurnOnFlash = true;
        LogUtil.logE(TAG + "  onTorchOn:" + isTurnOnFlash);
    }

    @Override
    public void onTorchOff() {
        imFlash.setImageResource(R.drawable.light_close);
        isTurnOnFlash = false;
        LogUtil.logE(TAG + "  onTorchOff:" + isTurnOnFlash);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult gives null when the result is not a scan; scanned contents are only
        // logged.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            String contents = result.getContents();
            LogUtil.logE(TAG + "  " + contents);
        }
    }
}
