/*
 * Holds a device's configuration decoded from indexed config packs, plus goods text assembled from
 * chunked goods packs. parseConfigPack fills a different group of fields for pack index 0, 1 or 2,
 * so a complete picture needs all three packs; pack 1 also derives convertTimeMs from the device
 * and report zones. parseGoodPack appends each chunk to one of six text builders, chosen by the
 * chunk's first byte, so clearGoodInfos must run before the goods are read again or the text
 * doubles. copyBean gives an independent snapshot, and the remaining methods turn stored bytes
 * into display strings and decimal thresholds.
 */
package com.ixnelin.h7.ble.bean;

import android.content.Context;

import com.ixnelin.h7.R;
import com.ixnelin.h7.common.bean.BaseBean;
import com.ixnelin.h7.utils.AppUtils;
import com.ixnelin.h7.utils.LogUtil;

import java.nio.ByteBuffer;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * 配置信息
 */

public class BleConfigBean extends BaseBean {

    /**
     * 参数包索引
     */
    public byte packIndex;
    /**
     * Filled from the four big-endian bytes that follow the index in pack 0.
     */
    public int id;
    /**
     * 接听方语言
     */
    public byte reportLanguage;
    /**
     * 1：摄氏度
     */
    public byte reportTemUnit = 1;
    /**
     * 设备性质
     */
    public byte deviceProperty;
    /**
     * 开机延时
     */
    public byte powerOnDeley;

    /**
     * 运行状态
     */
    public byte state;
    /**
     * Two big-endian bytes in pack 0, read between state and recordDeley.
     */
    public short recordDuration;
    /**
     * 记录延时
     */
    public byte recordDeley;
    /**
     * 硬件版本
     */
    public byte versionH;
    public byte versionM;
    public byte versionL;
    /**
     * 异常预警最大温度
     */
    public byte warnTemMaxH;
    public byte warnTemMaxL;
    /**
     * 异常预警最小温度
     */
    public byte warnTemMinH;
    public byte warnTemMinL;
    /**
     * 异常湿度预警最大值
     */
    public byte warnHumMaxL;
    /**
     * Declared after warnHumMaxL but read before it from pack 2; like the temperature limits, the
     * H byte goes through AppUtils.getTemHeight.
     */
    public byte warnHumMaxH;
    /**
     * 异常湿度预警最小
     */
    public byte warnHumMinH;
    public byte warnHumMinL;

    /**
     * 启动模式
     */
    public byte startMode;
    /**
     * 报告时区
     */
    public byte reportTimeZone;
    /**
     * 报警类型
     */
    public byte warnType;
    /**
     * 是否允许按键关机
     */
    public byte allowButtonShutDown = 1;
    /**
     * 系统秒
     */
    public byte second;
    /**
     * 系统分钟
     */
    public byte minute;
    /**
     * 系统小时
     */
    public byte hour;
    /**
     * 系统日期
     */
    public byte day;
    /**
     * 系统月份
     */
    public byte month;
    /**
     * 系统年份
     */
    public byte year;

    /**
     * 设备时区
     */
    public byte deviceTimezone;

    /**
     * 单位是否是摄氏度
     */
    public boolean isC() {
        // reportTemUnit starts at 1, so a bean that has not yet parsed pack 0 reports Celsius.
        return reportTemUnit == 1;
    }

    /**
     * The last byte of pack 1, read after deviceTimezone.
     */
    public byte alarm_deley;

    /**
     * parseGoodPack only ever appends to these builders, so they keep growing with every chunk
     * until clearGoodInfos runs or a new bean is used.
     */
    public StringBuilder waybillNo = new StringBuilder();
    public StringBuilder boxNo = new StringBuilder();
    public StringBuilder sendMan = new StringBuilder();
    public StringBuilder receiveMan = new StringBuilder();
    public StringBuilder goodDesc = new StringBuilder();
    public StringBuilder remark = new StringBuilder();
    /**
     * Milliseconds from report zone to device zone; parseConfigPack sets it when it parses pack 1,
     * and until then it stays 0.
     */
    public long convertTimeMs;

    public void clearGoodInfos() {
        // New builders rather than setLength(0), so any holder of the old builders keeps their
        // text.
        waybillNo = new StringBuilder();
        boxNo = new StringBuilder();
        sendMan = new StringBuilder();
        receiveMan = new StringBuilder();
        goodDesc = new StringBuilder();
        remark = new StringBuilder();
    }

    @Override
    public String toString() {
        return "BleConfigBean{" +
                "reportLanguage=" + reportLanguage +
                ", deviceProperty=" + deviceProperty +
                ", reportTemUnit=" + reportTemUnit +
                ", powerOnDeley=" + powerOnDeley +
                ", state=" + state +
                ", recordDuration=" + recordDuration +
                ", recordDeley=" + recordDeley +
                ", versionH=" + versionH +
                ", versionM=" + versionM +
                ", versionL=" + versionL +
                ", warnTemMaxH=" + warnTemMaxH +
                ", warnTemMaxL=" + warnTemMaxL +
                ", warnTemMinH=" + warnTemMinH +
                ", warnTemMinL=" + warnTemMinL +
                ", warnHumMaxH=" + warnHumMaxH +
                ", warnHumMaxL=" + warnHumMaxL +
                ", warnHumMinH=" + warnHumMinH +
                ", warnHumMinL=" + warnHumMinL +
                ", startMode=" + startMode +
                ", reportTimeZone=" + reportTimeZone +
                ", warnType=" + warnType +
                ", allowButtonShutDown=" + allowButtonShutDown +
                ", second=" + second +
                ", minute=" + minute +
                ", hour=" + hour +
                ", day=" + day +
                ", month=" + month +
                ", year=" + year +
                ", deviceTimezone=" + deviceTimezone +
                ", waybillNo=" + waybillNo +
                ", boxNo=" + boxNo +
                ", sendMan=" + sendMan +
                ", receiveMan=" + receiveMan +
                ", goodDesc=" + goodDesc +
                ", remark=" + remark +
                ", convertTimeMs=" + convertTimeMs +
                '}';
    }

    /**
     * Copies each field one by one, so a field added to the class must be added here as well. The
     * builders are rebuilt from their text, so later appends to this bean do not change the copy.
     */
    public BleConfigBean copyBean() {
        BleConfigBean bean = new BleConfigBean();
        bean.packIndex = packIndex;
        bean.id = id;
        bean.reportLanguage = reportLanguage;
        bean.reportTemUnit = reportTemUnit;
        bean.deviceProperty = deviceProperty;
        bean.powerOnDeley = powerOnDeley;
        bean.state = state;
        bean.recordDuration = recordDuration;
        bean.recordDeley = recordDeley;
        bean.versionH = versionH;
        bean.versionM = versionM;
        bean.versionL = versionL;
        bean.warnTemMaxH = warnTemMaxH;
        bean.warnTemMaxL = warnTemMaxL;
        bean.warnTemMinH = warnTemMinH;
        bean.warnTemMinL = warnTemMinL;
        bean.warnHumMaxL = warnHumMaxL;
        bean.warnHumMaxH = warnHumMaxH;
        bean.warnHumMinH = warnHumMinH;
        bean.warnHumMinL = warnHumMinL;
        bean.startMode = startMode;
        bean.reportTimeZone = reportTimeZone;
        bean.warnType = warnType;
        bean.allowButtonShutDown = allowButtonShutDown;
        bean.second = second;
        bean.minute = minute;
        bean.hour = hour;
        bean.day = day;
        bean.month = month;
        bean.year = year;
        bean.deviceTimezone = deviceTimezone;
        bean.alarm_deley = alarm_deley;
        bean.convertTimeMs = convertTimeMs;
        // A null builder leaves the copy with its own empty builder instead of null.
        if (waybillNo != null) {
            bean.waybillNo = new StringBuilder();
            bean.waybillNo.append(waybillNo.toString());
        }
        if (boxNo != null) {
            bean.boxNo = new StringBuilder();
            bean.boxNo.append(boxNo.toString());
        }
        if (sendMan != null) {
            bean.sendMan = new StringBuilder();
            bean.sendMan.append(sendMan.toString());
        }
        if (receiveMan != null) {
            bean.receiveMan = new StringBuilder();
            bean.receiveMan.append(receiveMan.toString());
        }
        if (goodDesc != null) {
            bean.goodDesc = new StringBuilder();
            bean.goodDesc.append(goodDesc.toString());
        }
        if (remark != null) {
            bean.remark = new StringBuilder();
            bean.remark.append(remark.toString());
        }
        return bean;
    }

    /**
     * 第一字节为标记位，决定数据追加到哪个货物信息字段
     */
    public void parseGoodPack(byte[] data) {
        // Index 0 to 5 selects waybillNo, boxNo, sendMan, receiveMan, goodDesc or remark, and any
        // other index drops the chunk; an empty array throws on this read.
        byte index = data[0];
        if (index == 0) {
            for (int i = 1; i < data.length; i++) {
                // Each byte is widened to one char with no charset decoding; a byte above 0x7F
                // sign-extends, e.g. 0xC3 becomes U+FFC3.
                waybillNo.append((char) data[i]);
            }
        } else if (index == 1) {
            for (int i = 1; i < data.length; i++) {
                boxNo.append((char) data[i]);
            }
        } else if (index == 2) {
            for (int i = 1; i < data.length; i++) {
                sendMan.append((char) data[i]);
            }
        } else if (index == 3) {
            for (int i = 1; i < data.length; i++) {
                receiveMan.append((char) data[i]);
            }
        } else if (index == 4) {
            for (int i = 1; i < data.length; i++) {
                goodDesc.append((char) data[i]);
            }
        } else if (index == 5) {
            for (int i = 1; i < data.length; i++) {
                remark.append((char) data[i]);
            }
        }
    }

    /**
     * States 1 to 4 each map to their own string; 0, 5 and any other value fall through to the
     * used string.
     */
    public String getStateStr(Context context) {
        if (state == 1) {
            return context.getString(R.string.unstart);
        }

        if (state == 2) {
            return context.getString(R.string.count_down_start);
        }

        if (state == 3) {
            return context.getString(R.string.recording);
        }

        if (state == 4) {
            return context.getString(R.string.stoped);
        }

        return context.getString(R.string.used);
    }


    /**
     * Only 3 and 2 have their own strings; every other value, including 0 before pack 1 arrives,
     * shows as single.
     */
    public String getWarnTypeStr(Context context) {

        if (warnType == 3) {
            return context.getString(R.string.no_alarm);
        }
        if (warnType == 2) {
            return context.getString(R.string.cumulative);
        }
        return context.getString(R.string.single);
    }

    public void parseConfigPack(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // The first byte selects the field group, and an index other than 0, 1 or 2 only updates
        // packIndex. Each branch reads a fixed layout, so a shorter pack throws
        // BufferUnderflowException.
        packIndex = buffer.get();
        if (packIndex == 0x00) {
            // ByteBuffer is big-endian by default, so id is read high byte first.
            id = buffer.getInt();
            reportLanguage = buffer.get();
            deviceProperty = buffer.get();
            reportTemUnit = buffer.get();
            powerOnDeley = buffer.get();
            state = buffer.get();
            recordDuration = buffer.getShort();
            recordDeley = buffer.get();
            versionH = buffer.get();
            versionM = buffer.get();
            versionL = buffer.get();
        } else if (packIndex == 0x01) {
            // Only the whole-number bytes pass through AppUtils.getTemHeight; the hundredths bytes
            // are stored raw.
            warnTemMaxH = (byte) AppUtils.getTemHeight(buffer.get());
            warnTemMaxL = buffer.get();
            warnTemMinH = (byte) AppUtils.getTemHeight(buffer.get());
            warnTemMinL = buffer.get();
            startMode = buffer.get();
            reportTimeZone = buffer.get();
            warnType = buffer.get();
            allowButtonShutDown = buffer.get();
            second = buffer.get();
            minute = buffer.get();
            hour = buffer.get();
            day = buffer.get();
            month = buffer.get();
            year = buffer.get();
            deviceTimezone = buffer.get();
            alarm_deley = buffer.get();
            // 大于12的时区值表示负时区
            int deviceZone = deviceTimezone > 12 ? 12 - deviceTimezone : deviceTimezone;
            // The same decoding is applied to reportTimeZone, e.g. 17 becomes -5.
            int reportZone = reportTimeZone > 12 ? 12 - reportTimeZone : reportTimeZone;
            LogUtil.logE("设备时区：" + deviceTimezone + "   报告时区：" + reportTimeZone);
            // Device zone 8 with report zone 17 gives (8 - (-5)) * 3,600,000 = 46,800,000 ms; for
            // any byte values the int product stays below 2^31 before it widens to long.
            convertTimeMs = (deviceZone - reportZone) * 60 * 60 * 1000;

        } else if (packIndex == 0x02) {
            // Pack 2 carries only the humidity limits: whole part then hundredths, for the maximum
            // and then the minimum.
            warnHumMaxH = (byte) AppUtils.getTemHeight(buffer.get());
            warnHumMaxL = buffer.get();
            warnHumMinH = (byte) AppUtils.getTemHeight(buffer.get());
            warnHumMinL = buffer.get();
        }
    }

    public float getWarnMax() {
        // Whole part plus hundredths, e.g. 25 and 50 give 25.5; the hundredths are added whatever
        // the sign of the whole part.
        return warnTemMaxH + warnTemMaxL * 0.01f;
    }

    public float getHumMax() {
        return warnHumMaxH + warnHumMaxL * 0.01f;
    }

    public float getWarnMin() {
        return warnTemMinH + warnTemMinL * 0.01f;
    }

    public float getHumMin() {
        return warnHumMinH + warnHumMinL * 0.01f;
    }

    public String getTimeZoneStr() {
        // Same zone decoding as parseConfigPack, e.g. 8 gives +8 hours (28,800,000 ms) and 17
        // gives -5 hours.
        int timeZone = reportTimeZone > 12 ? 12 - reportTimeZone : reportTimeZone;

        int rawOffset = 60 * 60 * 1000 * timeZone;
        // getAvailableIDs returns every zone ID with that raw offset; when none match, the phone's
        // default zone is shown instead of the report zone.
        String ids[] = TimeZone.getAvailableIDs(rawOffset);
        TimeZone zone;
        if (ids.length == 0) {
            zone = TimeZone.getDefault();
        } else {
            zone = new SimpleTimeZone(rawOffset, ids[0]);

        }
        // Returns the short name without daylight saving, in the default locale.
        return zone.getDisplayName(false, TimeZone.SHORT);
    }

}
