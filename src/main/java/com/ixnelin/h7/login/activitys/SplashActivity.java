/*
 * Startup screen that gets runtime permissions, checks the network and then routes the user. On
 * API 23 and above it requests location, Bluetooth, phone-state and storage permissions and goes
 * on from onPermissionsGranted once location is granted; older versions go on at once. With a
 * network it waits one second, then re-logs in with the saved user and opens the device list on
 * success, or opens LoginActivity. Without a network, or after a location denial, a dialog offers
 * settings or a retry versus exiting.
 */
package com.ixnelin.h7.login.activitys;

import android.Manifest;
import android.os.Build;
import android.view.View;

import com.ixnelin.h7.R;
import com.ixnelin.h7.common.acticitys.BaseNetActivity;
import com.ixnelin.h7.common.bean.BaseBean;
import com.ixnelin.h7.common.bean.User;
import com.ixnelin.h7.common.views.WarnDialog;
import com.ixnelin.h7.devices.activitys.DeviceListActivity;
import com.ixnelin.h7.login.bean.ResultState;
import com.ixnelin.h7.utils.LogUtil;
import com.ixnelin.h7.utils.NetUtils;
import com.ixnelin.h7.utils.WebUrlConfig;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 启动页
 */
public class SplashActivity extends BaseNetActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks{


    /**
     * EasyPermissions hands this code back, but the grant and denial callbacks here do not check
     * it.
     */
    private static final int RC_BLE_PERM = 123;   //权限请求码
    /**
     * 是否有定位和蓝牙权限
     */
    private boolean hasBlePermission() {
        // Only these four permissions are checked; the phone-state and storage permissions
        // requested below do not affect the result.
        return  EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && EasyPermissions.hasPermissions(this,Manifest.permission.BLUETOOTH)
                && EasyPermissions.hasPermissions(this,Manifest.permission.BLUETOOTH_ADMIN)
                && EasyPermissions.hasPermissions(this,Manifest.permission.BLUETOOTH_PRIVILEGED);
    }


    private void requestPermissions() {
        if (!hasBlePermission()) {
            LogUtil.logE("申请权限");
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.BLUETOOTH,Manifest.permission.BLUETOOTH_ADMIN,Manifest.permission.BLUETOOTH_PRIVILEGED,Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    RC_BLE_PERM);
        }
    }

    @Override
    protected void init() {
        setContentView(R.layout.activity_splash);
        // Above LOLLIPOP_MR1 (22) means API 23 or later, where dangerous permissions are granted
        // at run time.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
            requestPermissions();
        }else{
            mApp.startLocation();
            nextStep();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void nextStep(){
        if(NetUtils.isNetworkConnected(mContext)){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toNextPage();
                }
            },1000);
        }
        else{
            // One listener opens network settings and the other ends the process with
            // System.exit(0).
            new WarnDialog(mContext, getString(R.string.net_failed),
                    getString(R.string.net_failed_tips),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NetUtils.openSetting(mContext);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.exit(0);
                        }
                    }).show();
        }
    }

    /**
     *  有已保存的用户则校验登录，否则进入登录页
     */
    public void toNextPage() {
        User user = mApp.getLoginUser();
        if(user!=null){
            login();
        }
        else{
            startActivity(LoginActivity.class);
            finish();
        }
    }

    private void login(){
        // Uses the stored user's credentials rather than any typed input; the reply is handled in
        // onHttpCallback under 10001.
        NetUtils.executGet(mContext, 10001, WebUrlConfig.URL_LOGIN, NetUtils.getParamsMap(mApp.getLoginUser()), ResultState.class);
    }

    @Override
    protected void onHttpCallback(int reqCode, BaseBean baseBean) {
        // No loading view was shown, so unlike LoginActivity nothing is hidden; a null or failed
        // reply sends the user to the login screen.
        if(reqCode == 10001){
            ResultState resultState = (ResultState) baseBean;
            if(resultState != null && NetUtils.isSuccess(resultState.getState())){
                toDeviceList();
            }
            else{
                startActivity(LoginActivity.class);
                finish();
            }
        }
    }

    private void toDeviceList() {
        startActivity(DeviceListActivity.class);
        registPush(mApp.getLoginUser().getUsername());
        finish();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this as receiver so EasyPermissions splits the results into the granted and
        // denied callbacks below; both can fire for one request.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 同意权限后的回调
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtil.logE("同意："+perms);
        // Goes on only if location is among the granted permissions. Example: location granted but
        // BLUETOOTH_PRIVILEGED denied calls this with location, so startup continues, and the
        // denial callback gets a list without location and shows nothing.
        if(perms!=null && perms.size()>0){
            if(perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)){
                mApp.startLocation();
                nextStep();
            }
        }
    }

    /**
     * 拒绝权限的回调
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtil.logE("拒绝："+perms);
        if(perms!=null && perms.size()>0) {
            // The dialog cannot be dismissed by back or an outside tap, so the user must either
            // request again or exit.
            if (perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                WarnDialog warnDialog = new WarnDialog(SplashActivity.this, getString(R.string.error), getString(R.string.request_ble_permissions), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.logE("重新申请");
                        requestPermissions();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.exit(0);
                    }
                });
                warnDialog.setCancelable(false);
                warnDialog.setCanceledOnTouchOutside(false);
                warnDialog.show();
            }
        }
    }

    /**
     * Both rationale callbacks are empty, so accepting or declining a rationale takes no action
     * here.
     */
    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

}
