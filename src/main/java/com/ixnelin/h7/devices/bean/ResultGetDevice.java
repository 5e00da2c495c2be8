/*
 * Data holder for a device as the server returns it; Bluetooth devices use it as their base type.
 * Sensor values live in nested RsBean records. The status methods derive one of three states from
 * string flags: offline when isOffline is "1", warning when the device is online and its humidity
 * or any temperature entry has state "1", and normal otherwise. copyDevice makes a deep copy
 * through a Gson round trip.
 */
package com.ixnelin.h7.devices.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.ixnelin.h7.R;
import com.ixnelin.h7.common.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器上的设备（getDeviceInfor返回的数组项），也是蓝牙设备的基类
 */
public class ResultGetDevice extends BaseBean {
    /**
     * Fields are strings as delivered, and flags are compared against "1".
     */
    protected String type;
    protected String state;
    protected String deviceNumber;
    protected String name;
    protected String isOffline;
    /**
     * 服务器数据的更新时间；蓝牙设备自己保存updateTime
     */
    protected String dataTime;
    protected String uploadPeriod;
    /**
     * A list, because a device may carry several temperature readings; each one is checked for an
     * alarm.
     */
    protected List<RsBean> temperature;
    protected RsBean humidity;
    protected RsBean battery;
    protected RsBean signal;
    protected RsBean lat;
    protected RsBean lng;
    /**
     * 列表占位项是否显示进度
     */
    public boolean isShowPb;

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public String getName() {
        return name;
    }

    public String getIsOffline() {
        return isOffline;
    }

    /**
     * Returns dataTime under a different name.
     */
    public String getUpdateTime() {
        return dataTime;
    }

    public String getUploadPeriod() {
        return uploadPeriod;
    }

    public void setUploadPeriod(String uploadPeriod) {
        this.uploadPeriod = uploadPeriod;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<RsBean> getTemperature() {
        return temperature;
    }

    public RsBean getHumidity() {
        return humidity;
    }

    public RsBean getBattery() {
        return battery;
    }

    public RsBean getSignal() {
        return signal;
    }

    public RsBean getLat() {
        return lat;
    }

    public RsBean getLng() {
        return lng;
    }

    /**
     * 离线
     */
    public boolean isOther() {
        // Only the exact string "1" counts, so null or any other value reads as online.
        return "1".equals(isOffline);
    }

    /**
     * 在线且有传感器报警
     */
    public boolean isWarning() {
        // An offline device is never reported as warning, even if its sensors carry alarm states.
        if (isOther()) {
            return false;
        }
        // Battery, signal and position states are not consulted.
        if (humidity != null && "1".equals(humidity.getState())) {
            return true;
        }
        // A null temperature list counts as no alarm.
        if (temperature != null) {
            for (RsBean t : temperature) {
                if ("1".equals(t.getState())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isNormal() {
        return !isOther() && !isWarning();
    }

    public String getWorkStatusStr(Context context) {
        // Priority is offline, then warning, then normal, as isOther and isWarning decide.
        return context.getString(isOther() ? R.string.invalid : isWarning() ? R.string.warn : R.string.normal);
    }

    public ResultGetDevice copyDevice() {
        // Serializing and parsing back creates new nested RsBean objects. The result is always the
        // base class, so fields that exist only in a subclass are written but dropped when it is
        // parsed.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), ResultGetDevice.class);
    }

    /**
     * 一个传感器（或电量、信号、经纬度）的数值
     */
    public static class RsBean implements Serializable {
        private String aname;
        private String bname;
        private String maddress;
        private String data;
        private String min;
        private String max;
        /**
         * State "1" marks an alarm, as isWarning reads it.
         */
        private String state;
        private String isOffline;
        private String dataTime;

        public String getAname() {
            return aname;
        }

        public String getBname() {
            return bname;
        }

        public String getMaddress() {
            return maddress;
        }

        public String getData() {
            return data;
        }

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }

        public String getState() {
            return state;
        }

        public String getIsOffline() {
            return isOffline;
        }

        public String getDataTime() {
            return dataTime;
        }
    }
}
