/*
 * Holds a duration decoded from five bytes, a big-endian day count followed by hour, minute and
 * second bytes, and renders it as localized text or a short summary.
 */
package com.ixnelin.h7.ble.bean;

import com.ixnelin.h7.H7Application;
import com.ixnelin.h7.R;
import com.ixnelin.h7.common.bean.BaseBean;

import java.nio.ByteBuffer;

public class BleRecordLength extends BaseBean {

    private short day;
    private byte hour;
    private byte min;
    private byte second;
    private String timeStr = "";
    private String summaryStr;

    public String getTimeStr() {
        // Rebuilt on each call. Leading zero units are dropped, but once a larger unit appears
        // every smaller unit is shown, and seconds always are. For example, 0 days 0 h 5 min 3 s
        // shows only minutes and seconds, while 1 day shows all four units.
        timeStr = "";
        if (day > 0)
            timeStr = (int) day + H7Application.getInstance().getString(R.string.day_count);
        if (hour > 0 || !timeStr.isEmpty())
            timeStr += (int) hour + H7Application.getInstance().getString(R.string.hour);
        if (min > 0 || !timeStr.isEmpty())
            timeStr += (int) min + H7Application.getInstance().getString(R.string.minute);
        timeStr += (int) second + H7Application.getInstance().getString(R.string.second);
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getSummaryStr() {
        // Seconds and the summaryStr field are ignored; for example, 2 days 3 h 4 min gives
        // "02/03/04".
        return String.format("%02d/%02d/%02d", day, hour, min);
    }

    public void setSummaryStr(String summaryStr) {
        this.summaryStr = summaryStr;
    }

    public static BleRecordLength parseTimeLength(ByteBuffer buffer) {
        BleRecordLength lengthBean = new BleRecordLength();
        // Consumes exactly five bytes and throws BufferUnderflowException if fewer remain.
        lengthBean.day = buffer.getShort();
        lengthBean.hour = buffer.get();
        lengthBean.min = buffer.get();
        lengthBean.second = buffer.get();
        return lengthBean;
    }

    @Override
    public String toString() {
        return "BleRecordLength{" +
                "day=" + day +
                ", hour=" + hour +
                ", min=" + min +
                ", second=" + second +
                ", timeStr='" + timeStr + '\'' +
                ", summaryStr='" + summaryStr + '\'' +
                '}';
    }
}
