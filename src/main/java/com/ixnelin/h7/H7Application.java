/*
 * Holds the process-wide application state. onCreate stores the instance that getInstance returns,
 * then sets up the crash handler, the private preferences, local device utilities and push
 * messaging. startLocation runs the location client until the first successful fix.
 * onLocationChanged stores that fix in mLat, mLng and amapLocation, passes it to the one
 * registered LocationChangeListener and then stops the client. getLoginUser builds the user lazily
 * from saved preferences, and setUser replaces that cached user. Calls that use mSp or getInstance
 * depend on onCreate having run first.
 */
package com.ixnelin.h7;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixnelin.h7.common.bean.User;
import com.ixnelin.h7.devices.bean.ResultGetDevice;
import com.ixnelin.h7.utils.CrashHandler;
import com.ixnelin.h7.utils.LocalDeviceUtils;
import com.ixnelin.h7.utils.LogUtil;

import java.util.ArrayList;

public class H7Application extends Application implements AMapLocationListener {
    /**
     * Set only in onCreate, so getInstance returns null until the framework has created the
     * application.
     */
    private static H7Application mApp;
    private User user;
    public SharedPreferences mSp;
    public double mLat, mLng;
    public ArrayList<ResultGetDevice> mDevices;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private LocationChangeListener mLocationLister;
    public AMapLocation amapLocation;

    public static H7Application getInstance() {
        return mApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        CrashHandler.getInstance().init(this);
        mSp = getSharedPreferences("SP_NAME", Context.MODE_PRIVATE);
        LocalDeviceUtils.init();
        JPushInterface.setDebugMode(true);   //设置为集成开发模式
        JPushInterface.init(this);     //极光推送
    }


    public void setLocationChangeListener(LocationChangeListener listener) {
        mLocationLister = listener;
    }

    public interface LocationChangeListener {
        void onLocationChange(AMapLocation aMapLocation);
    }

    /**
     * The client and its options are built once and reused while the client exists. Each call
     * reapplies the options and starts updates every 2000 ms in battery-saving mode, until
     * onLocationChanged or stopLocation destroys the client.
     */
    public void startLocation() {
        LogUtil.logE("开启定位");
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为低功耗定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            // 设置定位间隔
            mLocationOption.setInterval(2000);
        }
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * Destroying and nulling the client makes the next startLocation build a new one; with no
     * client this does nothing.
     */
    public void stopLocation() {
        LogUtil.logE("结束定位");
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    /**
     * Returns the cached user, or builds one from the saved username and password. If either is
     * empty it returns null and caches nothing, so a later call reads the preferences again;
     * passing null to setUser forces the same reload.
     */
    public User getLoginUser() {
        if (user == null) {
            String username = mSp.getString("sp_username", "");
            String psw = mSp.getString("sp_psw", "");
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(psw)) {
                return null;
            }
            user = new User();
            user.setUsername(username);
            user.setPsw(psw);
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        LogUtil.logE("收到定位信息");
        // Failed fixes are only logged and leave the client running, so updates keep arriving
        // until a successful fix or stopLocation.
        if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            LogUtil.logE("定位：" + aMapLocation.getLatitude() + "---" + aMapLocation.getLongitude());
            // Only the first good fix is kept. Nothing in this class clears amapLocation, so a
            // later startLocation never updates mLat/mLng or calls the listener again; its client
            // is still destroyed.
            if (amapLocation != null) { stopLocation(); return; }  //只处理第一次定位结果
            amapLocation = aMapLocation;
            mLat = aMapLocation.getLatitude();
            mLng = aMapLocation.getLongitude();
            if (mLocationLister != null) {
                mLocationLister.onLocationChange(aMapLocation);
            }
            stopLocation();
        }
    }
}
