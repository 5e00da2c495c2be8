/*
 * Turns a BLE advertisement payload into a logger record and reports that record to the server.
 * parseDevice reads the bytes in one fixed order through nextByte, which yields 0 once the data
 * runs out, so a short payload gives zeroed fields instead of an exception. deviceType is read
 * partway through and decides whether the tail holds humidity bytes or temperature thresholds.
 * Each reading is kept as a whole-part byte plus a hundredths byte, and getTem, getHum, getTemMax
 * and getTemMin join each pair into the float used by isNormal, isWarning and uploadScanDevice.
 * equals and hashCode rely only on getDeviceNumber, which is built from devicePre, deviceCode and
 * id.
 */
package com.ixnelin.h7.ble.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.ixnelin.h7.R;
import com.ixnelin.h7.devices.bean.ResultGetDevice;
import com.ixnelin.h7.login.bean.ResultState;
import com.ixnelin.h7.utils.AppUtils;
import com.ixnelin.h7.utils.LogUtil;
import com.ixnelin.h7.utils.NetUtils;
import com.ixnelin.h7.utils.WebUrlConfig;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleDevice extends ResultGetDevice {

    /**
     * Phone clock time at the moment parseDevice ran, formatted yyyy/MM/dd HH:mm:ss; parseDevice
     * reads no time from the payload.
     */
    private String updateTime;
    private Date   updateDate;

    @Override
    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public BleDevice() {
        type = "ble";
    }


    public String getFullName(Context context) {
        return "Acme Bluetooth PDF logger";
    }

    /**
     * Sends the current reading on a new thread so the caller is not blocked; the thread is not
     * joined and the result of NetUtils.post is not used here. The body is a JSON array holding
     * one map: the base fields from NetUtils.getDataBaseMap, plus mac_address and a data list with
     * exactly one reading.
     */
    public void uploadScanDevice() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                HashMap<String, Object> mainMap = NetUtils.getDataBaseMap();
                mainMap.put("mac_address", getMac());
                Map<String, Object> map = new HashMap<>();
                map.put("deviceid", getDeviceNumber());
                // Humidity devices (deviceType 0xF7) report device_type 4, and all other devices
                // report 3.
                if (isHumDevice())
                    map.put("device_type", 4);
                else
                    map.put("device_type", 3);
                // state is the decimal text of the status byte set by parseDevice, such as "3";
                // Battery is sent as the raw signed byte.
                map.put("device_status", state);
                map.put("temperature", getTem());
                map.put("humidity", getHum());
                map.put("Battery", batteryData);
                List<Map<String, Object>> dataList = new ArrayList<>();
                dataList.add(map);
                mainMap.put("data", dataList);
                list.add(mainMap);
                NetUtils.post(WebUrlConfig.URL_UPLOAD_DEVICE_SCAN, gson.toJson(list), ResultState.class);
            }
        }).start();
    }

    @Override
    public boolean isNormal() {
        // Both bounds are strict, so a reading equal to a limit is neither normal here nor a
        // warning in isWarning. For example, with max 8.00 and min 2.00, a reading of 8.00 makes
        // both methods return false.
        return getTem() < getTemMax() && getTem() > getTemMin();
    }

    public boolean isHumDevice() {
        // The cast is needed because 0xF7 is the int 247, while a byte holding those bits is -9,
        // so comparing the byte to 247 would never match.
        return deviceType == (byte) 0xF7;
    }

    @Override
    public boolean isWarning() {
        // No warning is raised when max equals min. parseDevice never fills the thresholds of a
        // humidity device, so for those devices both limits are 0.00 and this returns false for
        // any reading.
        return (getTem() > getTemMax() || getTem() < getTemMin()) && getTemMax() != getTemMin();
    }


    /**
     * Kept in the order parseDevice reads them; typeDataLength, brocastType, brocastMode,
     * nameType, common_define and undefine are stored but not interpreted in this class.
     */
    private byte[] nameBytes;
    private byte typeDataLength;
    private byte brocastType;
    private byte brocastMode;
    private byte nameLength;
    private byte nameType;
    //设备信息长度
    private byte dataLenth;
    //General device information definitions 类型
    private byte common_define;
    //设备类型
    private byte deviceType;
    //Undefined
    private byte undefine;
    private byte devicePre;
    private byte deviceCode;
    //电量
    public byte batteryData;
    //温度报警状态
    private byte warnStatus;
    private byte temH;
    private byte temL;
    //湿度报警状态
    private byte humWarnStatus;
    private byte humH;
    private byte humL;
    private byte temMaxH;
    private byte temMaxL;
    private byte temMinH;
    private byte temMinL;

    private float hum;
    private float tem;

    public byte getBatteryData() {
        return batteryData;
    }

    public void setBatteryData(byte batteryData) {
        this.batteryData = batteryData;
    }

    public byte getHumWarnStatus() {
        return humWarnStatus;
    }

    public void setHumWarnStatus(byte humWarnStatus) {
        this.humWarnStatus = humWarnStatus;
    }

    public byte getHumH() {
        return humH;
    }

    public void setHumH(byte humH) {
        this.humH = humH;
    }

    public byte getHumL() {
        return humL;
    }

    public void setHumL(byte humL) {
        this.humL = humL;
    }

    public byte[] getNameBytes() {
        return nameBytes;
    }

    public void setNameBytes(byte[] nameBytes) {
        this.nameBytes = nameBytes;
    }

    public byte getDataLenth() {
        return dataLenth;
    }

    public void setDataLenth(byte dataLenth) {
        this.dataLenth = dataLenth;
    }

    public byte getDevicePre() {
        return devicePre;
    }

    public void setDevicePre(byte devicePre) {
        this.devicePre = devicePre;
    }

    public byte getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(byte deviceCode) {
        this.deviceCode = deviceCode;
    }

    public byte getWarnStatus() {
        return warnStatus;
    }

    public void setWarnStatus(byte warnStatus) {
        this.warnStatus = warnStatus;
    }

    public byte getTemH() {
        return temH;
    }

    public void setTemH(byte temH) {
        this.temH = temH;
    }

    public byte getTemL() {
        return temL;
    }

    public void setTemL(byte temL) {
        this.temL = temL;
    }

    public byte getTemMaxH() {
        return temMaxH;
    }

    public void setTemMaxH(byte temMaxH) {
        this.temMaxH = temMaxH;
    }

    public byte getTemMaxL() {
        return temMaxL;
    }

    public void setTemMaxL(byte temMaxL) {
        this.temMaxL = temMaxL;
    }

    public byte getTemMinH() {
        return temMinH;
    }

    public void setTemMinH(byte temMinH) {
        this.temMinH = temMinH;
    }

    public byte getTemMinL() {
        return temMinL;
    }

    public void setTemMinL(byte temMinL) {
        this.temMinL = temMinL;
    }

    @Override
    public String getWorkStatusStr(Context context) {
        // Maps the status text to a string resource; "2" and any other value not listed give an
        // empty string instead of an error.
        int res = -1;
        if (state.equals("0")) {
            res = R.string.ble_state_unable;
        } else if (state.equals("1")) {
            res = R.string.ble_state_record_countdown;
        } else if (state.equals("3")) {
            res = R.string.ble_state_recording;
        } else if (state.equals("4")) {
            res = R.string.ble_state_record_stop;
        } else if (state.equals("5")) {
            res = R.string.ble_state_close;
        }
        if (res == -1)
            return "";
        else
            return context.getString(res);
    }

    /**
     * Reads these fields in order: typeDataLength, brocastType, brocastMode, nameLength, nameType,
     * the name, dataLenth, common_define, deviceType, undefine, devicePre, deviceCode, a 4-byte
     * big-endian id, state, battery, warnStatus and the temperature pair. After that it reads
     * either the humidity status and pair or the max and min temperature pairs. mac is not read
     * here and stays null until setMac is called.
     */
    public static BleDevice parseDevice(byte[] data) {
        BleDevice bleDevice = new BleDevice();
        ByteBuffer buffer = ByteBuffer.wrap(data);
        bleDevice.typeDataLength = nextByte(buffer);
        bleDevice.brocastType = nextByte(buffer);
        bleDevice.brocastMode = nextByte(buffer);
        bleDevice.nameLength = nextByte(buffer);
        bleDevice.nameType = nextByte(buffer);
        // nameLength counts the nameType byte too, as in a standard BLE advertising structure, so
        // the name is nameLength - 1 bytes, clamped between 0 and what remains. For example,
        // nameLength 9 gives 8 bytes, while 0 or a negative signed byte gives none.
        int nameSize = Math.max(0, Math.min(bleDevice.nameLength - 1, buffer.remaining()));
        bleDevice.nameBytes = new byte[nameSize];
        buffer.get(bleDevice.nameBytes);
        bleDevice.dataLenth = nextByte(buffer);
        bleDevice.common_define = nextByte(buffer);
        bleDevice.deviceType = nextByte(buffer);
        bleDevice.undefine = nextByte(buffer);
        bleDevice.devicePre = nextByte(buffer);
        bleDevice.deviceCode = nextByte(buffer);
        LogUtil.logE(String.format("设备号：%c", bleDevice.deviceCode));
        LogUtil.logE(String.format("设备类型：%d", bleDevice.deviceType));

        // When fewer than 4 bytes remain, id becomes 0 and the buffer does not advance, so the
        // following fields read those leftover bytes.
        bleDevice.id = buffer.remaining() >= 4 ? buffer.getInt() : 0;
        // Stored as the decimal text of the signed byte: 3 becomes "3" and 0xFF becomes "-1".
        bleDevice.state = "" + nextByte(buffer);
        bleDevice.batteryData = nextByte(buffer);
        bleDevice.warnStatus = nextByte(buffer);
        bleDevice.temH = (byte) AppUtils.getTemHeight(nextByte(buffer));
        bleDevice.temL = nextByte(buffer);
        // Humidity devices carry humidity bytes where other devices carry thresholds, so for them
        // temMax and temMin stay at 0.
        if (bleDevice.isHumDevice()) {
            bleDevice.humWarnStatus = nextByte(buffer);
            bleDevice.humH = (byte) AppUtils.getTemHeight(nextByte(buffer));
            bleDevice.humL = nextByte(buffer);
        } else {
            bleDevice.temMaxH = (byte) AppUtils.getTemHeight(nextByte(buffer));
            bleDevice.temMaxL = nextByte(buffer);
            bleDevice.temMinH = (byte) AppUtils.getTemHeight(nextByte(buffer));
            bleDevice.temMinL = nextByte(buffer);
        }
        bleDevice.updateTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        bleDevice.updateDate = new Date();
        return bleDevice;
    }

    private static byte nextByte(ByteBuffer buffer) {
        // Returning 0 instead of throwing BufferUnderflowException is what lets every read above
        // tolerate a truncated payload.
        return buffer.hasRemaining() ? buffer.get() : 0;
    }

    @Override
    public BleDevice copyDevice() {
        Gson gson = new Gson();
        // The Gson round trip gives a deep copy, so configBean, temDetailBean and nameBytes in the
        // copy are new objects rather than shared ones.
        return gson.fromJson(gson.toJson(this), BleDevice.class);
    }

    private String mac;
    //deviceId
    private int id;

    public BleConfigBean configBean = new BleConfigBean();
    public BleTemDetailBean temDetailBean = new BleTemDetailBean();

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getDeviceNumber() {
        // When id and devicePre are both 0, the inherited deviceNumber is returned. Otherwise the
        // number is the prefix character, the code character and the id zero-padded to six digits;
        // for example, devicePre 0x41, deviceCode 0x42 and id 123 give "AB000123".
        if (id == 0 && devicePre == 0) {
            return deviceNumber;
        }
        return String.format("%c%c%06d", devicePre, deviceCode, id);
    }

    @Override
    public String toString() {
        return "BleDevice{" +
                "mac='" + mac + '\'' +
                ", id=" + id +
                ", updateTime='" + updateTime + '\'' +
                ", typeDataLength=" + typeDataLength +
                ", brocastType=" + brocastType +
                ", brocastMode=" + brocastMode +
                ", devicePre=" + devicePre +
                ", deviceCode=" + deviceCode +
                ", configBean=" + configBean +
                ", temDetailBean=" + temDetailBean +
                ", batteryData=" + batteryData +
                ", warnStatus=" + warnStatus +
                ", temH=" + temH +
                ", temL=" + temL +
                ", humWarnStatus=" + humWarnStatus +
                ", humH=" + humH +
                ", humL=" + humL +
                ", temMaxH=" + temMaxH +
                ", temMaxL=" + temMaxL +
                ", temMinH=" + temMinH +
                ", temMinL=" + temMinL +
                ", data=" + tem +
                ", isHumDevice=" + isHumDevice() +

                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BleDevice device = (BleDevice) o;

        // Two instances are equal when their device numbers match, whatever their readings or
        // update times, so sets and maps keep one entry per logger.
        return device.getDeviceNumber().equals(getDeviceNumber());
    }

    @Override
    public int hashCode() {
        return getDeviceNumber().hashCode();
    }

    public float getTem() {
        // Joins the whole and hundredths bytes: temH 25 and temL 37 give 25.37. The other three
        // getters below follow the same rule.
        return temH + temL * 0.01f;
    }

    public float getHum() {
        return humH + humL * 0.01f;
    }

    public float getTemMax() {
        return temMaxH + temMaxL * 0.01f;
    }

    public float getTemMin() {
        return temMinH + temMinL * 0.01f;
    }

    public void setTem(float tem) {
        this.tem = tem;
        temH = (byte) tem;
        // Splits the value back into the two bytes that getTem reads. For example, 23.45 gives 23
        // and 45, and -3.25 gives -3 and -25, which getTem joins back to -3.25; the tem field
        // itself is shown only in toString.
        temL = (byte) (((tem * 100) % 100));
    }

    public void setHum(float hum) {
        this.hum = hum;
        humH = (byte) hum;
        humL = (byte) (((hum * 100) % 100));
    }
}
