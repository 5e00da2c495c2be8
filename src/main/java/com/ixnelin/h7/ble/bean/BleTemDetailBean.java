/*
 * Builds a logger's recording summary from a series of data packets, each starting with an index
 * byte that selects which fields it fills. Index 0 fills the read time and the start and end
 * times; 1 the duration, count, average and MKT; 2 the temperature alarm durations; 3 the highest
 * and lowest temperature with their times; 4 the humidity average and alarm durations; and 5 the
 * highest and lowest humidity with their times. Set reportTimezone and convertTimeMs before
 * calling parseData, since index 0 and every time field use them. Fields keep their last value
 * until a packet with their index arrives, and any other index is ignored.
 */
package com.ixnelin.h7.ble.bean;

import com.ixnelin.h7.ble.BlePackUtils;
import com.ixnelin.h7.common.bean.BaseBean;
import com.ixnelin.h7.utils.AppUtils;
import com.ixnelin.h7.utils.LogUtil;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class BleTemDetailBean extends BaseBean {


    private String recordTime;
    private String endRecordTime;
    private BleRecordLength recordLength = new BleRecordLength();
    private short recordCount;
    private float temAvg;
    private float temMKT;

    private BleRecordLength warnMaxLength = new BleRecordLength();
    private BleRecordLength warnMinLength = new BleRecordLength();

    private String maxTemTime;
    private String maxTime;
    private float max;
    private String minTemTime;
    private String minTime;
    private float min;

    private String readDataTime;
    /**
     * Values up to 12 give GMT+N, and larger values are turned into 12 - N.
     */
    public byte reportTimezone;
    /**
     * Passed unchanged to BlePackUtils.parseTime for every time field; it stays -1 until something
     * sets it.
     */
    public long convertTimeMs = -1L;

    public float getHumAvg() {
        return humAvg;
    }

    public void setHumAvg(float humAvg) {
        this.humAvg = humAvg;
    }

    public BleRecordLength getHumWarnMaxLength() {
        return humWarnMaxLength;
    }

    public void setHumWarnMaxLength(BleRecordLength humWarnMaxLength) {
        this.humWarnMaxLength = humWarnMaxLength;
    }

    public BleRecordLength getHumWarnMinLength() {
        return humWarnMinLength;
    }

    public void setHumWarnMinLength(BleRecordLength humWarnMinLength) {
        this.humWarnMinLength = humWarnMinLength;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getHumMax() {
        return humMax;
    }

    public float getHumMin() {
        return humMin;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getEndRecordTime() {
        return endRecordTime;
    }

    public void setEndRecordTime(String endRecordTime) {
        this.endRecordTime = endRecordTime;
    }

    public BleRecordLength getRecordLength() {
        return recordLength;
    }

    public void setRecordLength(BleRecordLength recordLength) {
        this.recordLength = recordLength;
    }

    public short getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(short recordCount) {
        this.recordCount = recordCount;
    }

    public float getTemAvg() {
        return temAvg;
    }

    public void setTemAvg(float temAvg) {
        this.temAvg = temAvg;
    }

    public float getTemMKT() {
        return temMKT;
    }

    public void setTemMKT(float temMKT) {
        this.temMKT = temMKT;
    }

    public BleRecordLength getWarnMaxLength() {
        return warnMaxLength;
    }

    public void setWarnMaxLength(BleRecordLength warnMaxLength) {
        this.warnMaxLength = warnMaxLength;
    }

    public BleRecordLength getWarnMinLength() {
        return warnMinLength;
    }

    public void setWarnMinLength(BleRecordLength warnMinLength) {
        this.warnMinLength = warnMinLength;
    }


    public String getMaxTemTime() {
        return maxTemTime;
    }

    /**
     * In Chinese locales the raw time string is shown, and otherwise it goes through
     * AppUtils.convertFormat; getMinTemTimeWithTem follows the same rule.
     */
    public String getMaxTemTimeWithTem(boolean celsius) {
        if (AppUtils.isChinese())
            return AppUtils.getTemAndUnit(max, celsius) + "/" + maxTemTime;
        else
            return AppUtils.getTemAndUnit(max, celsius) + "/" + AppUtils.convertFormat(maxTemTime);
    }

    public String getMinTemTime() {
        return minTemTime;
    }

    public String getMinTemTimeWithTem(boolean celsius) {
        if (AppUtils.isChinese())
            return AppUtils.getTemAndUnit(min, celsius) + "/" + minTemTime;
        else
            return AppUtils.getTemAndUnit(min, celsius) + "/" + AppUtils.convertFormat(minTemTime);
    }

    public String getMaxHumTime() {
        return humMaxTemTime;
    }

    /**
     * Humidity gets a plain percent sign with no unit conversion, unlike the temperature getters.
     */
    public String getMaxHumTimeWithHum() {
        if (AppUtils.isChinese())
            return humMax + "%/" + humMaxTemTime;
        else
            return humMax + "%/" + AppUtils.convertFormat(humMaxTemTime);

    }

    public String getMinHumTime() {
        return humMinTemTime;
    }

    public String getMinHumTimeWithHum() {
        if (AppUtils.isChinese())
            return humMin + "%/" + humMinTemTime;
        else
            return humMin + "%/" + AppUtils.convertFormat(humMinTemTime);
    }

    @Override
    public String toString() {
        return "BleTemDetailBean{" +
                "recordTime='" + recordTime + '\'' +
                ", endRecordTime='" + endRecordTime + '\'' +
                ", recordLength='" + recordLength + '\'' +
                ", recordCount=" + recordCount +
                ", temAvg=" + temAvg +
                ", temMKT=" + temMKT +
                ", warnMaxLength='" + warnMaxLength + '\'' +
                ", warnMinLength='" + warnMinLength + '\'' +
                ", maxTemTime='" + maxTemTime + '\'' +
                ", maxTime='" + maxTime + '\'' +
                ", max=" + max +
                ", minTemTime='" + minTemTime + '\'' +
                ", minTime='" + minTime + '\'' +
                ", min=" + min +
                ", readDataTime='" + readDataTime + '\'' +
                ", reportTimezone=" + reportTimezone +
                ", convertTimeMs=" + convertTimeMs +
                ", humAvg=" + humAvg +
                ", humWarnMaxLength='" + humWarnMaxLength + '\'' +
                ", humWarnMinLength='" + humWarnMinLength + '\'' +
                ", humMaxTemTime='" + humMaxTemTime + '\'' +
                ", humMax=" + humMax +
                ", humMinTemTime='" + humMinTemTime + '\'' +
                ", humMin=" + humMin +
                '}';
    }

    /**
     * Index of the last packet passed to parseData; it is kept even when the index matches no
     * branch.
     */
    byte packIndex;

    //    湿度
    private float humAvg;

    /**
     * These start as empty durations, so the getters return an object before packet 4 arrives.
     */
    private BleRecordLength humWarnMaxLength = new BleRecordLength();
    private BleRecordLength humWarnMinLength = new BleRecordLength();
    private String humMaxTemTime;
    private float humMax;
    private String humMinTemTime;
    private float humMin;

    /**
     * Handles one packet per call. Each temperature or humidity value takes two bytes: a whole
     * part passed through AppUtils.getTemHeight, plus a hundredths byte. A packet that is too
     * short throws BufferUnderflowException, and an empty array already fails on the index read.
     */
    public void parseData(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        //包序号
        packIndex = buffer.get();
        if (packIndex == 0) {
            String sign;
            // For example, reportTimezone 8 gives "GMT+8" and 15 gives "GMT-3".
            if (reportTimezone > 12)
                sign = 12 - reportTimezone + "";
            else
                sign = "+" + reportTimezone;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT" + sign));
            // The phone's current time rendered in the device's zone, not a time read from the
            // packet.
            readDataTime = format.format(new Date());
            // The start time comes first and then the end time, both decoded with the flag true,
            // while the extreme-value times below use false.
            recordTime = BlePackUtils.parseTime(buffer, convertTimeMs, true);
            endRecordTime = BlePackUtils.parseTime(buffer, convertTimeMs, true);
        } else if (packIndex == 1) {

            BleRecordLength recordLength = BleRecordLength.parseTimeLength(buffer);


            short recordCount = buffer.getShort();

            // For example, if getTemHeight yields 25 and the next byte is 37, the average is
            // 25.37.
            float temAvg = AppUtils.getTemHeight(buffer.get()) + buffer.get() * 0.01f;
            float temMKT = AppUtils.getTemHeight(buffer.get()) + buffer.get() * 0.01f;

            // Fields are assigned only after every read succeeds, so a packet that throws partway
            // through leaves the previous values intact; packets 2 to 5 follow the same pattern.
            this.recordLength = recordLength;
            this.recordCount = recordCount;
            this.temAvg = temAvg;
            this.temMKT = temMKT;
        } else if (packIndex == 2) {
            // Two five-byte durations back to back: the first is stored as warnMaxLength and the
            // second as warnMinLength.
            BleRecordLength warnMaxLength = BleRecordLength.parseTimeLength(buffer);
            BleRecordLength warnMinLength = BleRecordLength.parseTimeLength(buffer);

            this.warnMaxLength = warnMaxLength;
            this.warnMinLength = warnMinLength;
        } else if (packIndex == 3) {
            LogUtil.log("转变数据");
            // Each extreme is its time followed by its two-byte value, with the highest first.
            String maxTemTime = BlePackUtils.parseTime(buffer, convertTimeMs, false);
            float maxTem = AppUtils.getTemHeight(buffer.get()) + buffer.get() * 0.01f;

            String minTemTime = BlePackUtils.parseTime(buffer, convertTimeMs, false);
            float minTem = AppUtils.getTemHeight(buffer.get()) + buffer.get() * 0.01f;

            this.maxTemTime = maxTemTime;//转变时间
            this.max = maxTem;//最高温度
            this.minTemTime = minTemTime;//转变时间
            this.min = minTem;//最低温度
        } else if (packIndex == 4) {
            // The humidity average uses the same two-byte rule as temperature, and two five-byte
            // alarm durations follow it.
            float humAvg = AppUtils.getTemHeight(buffer.get()) + buffer.get() * 0.01f;

            BleRecordLength warnMaxLength = BleRecordLength.parseTimeLength(buffer);
            BleRecordLength warnMinLength = BleRecordLength.parseTimeLength(buffer);

            this.humAvg = humAvg;
            this.humWarnMaxLength = warnMaxLength;
            this.humWarnMinLength = warnMinLength;

        } else if (packIndex == 5) {
            // Same layout as packet 3, applied to humidity.
            String humMaxTemTime = BlePackUtils.parseTime(buffer, convertTimeMs, false);
            float humMax = AppUtils.getTemHeight(buffer.get()) + buffer.get() * 0.01f;

            String humMinTemTime = BlePackUtils.parseTime(buffer, convertTimeMs, false);
            float humMin = AppUtils.getTemHeight(buffer.get()) + buffer.get() * 0.01f;

            this.humMaxTemTime = humMaxTemTime;
            this.humMax = humMax;
            this.humMinTemTime = humMinTemTime;
            this.humMin = humMin;
        }
    }

    public String getReadDataTime() {
        return readDataTime;
    }

    public void setReadDataTime(String readDataTime) {
        this.readDataTime = readDataTime;
    }
}
