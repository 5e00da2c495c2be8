/*
 * Saved BLE log from the server: the first record's time in seconds, the interval jg in minutes,
 * and one [temperature, humidity] pair per record. Record i therefore falls at timestamps +
 * i·jg·60; for example, i=3 with jg=5 is 900 s after the first.
 */
package com.ixnelin.h7.detail.bean;

import com.ixnelin.h7.common.bean.BaseBean;

import java.util.List;

/**
 * 服务器保存的蓝牙记录：第一条的时间（秒）、间隔（分钟）和每条的[温度, 湿度]
 */
public class ResultBleData extends BaseBean {
    private long timestamps;
    private int jg;
    private List<List<Float>> data;

    public long getTimestamps() {
        return timestamps;
    }

    public int getJg() {
        return jg;
    }

    public List<List<Float>> getData() {
        return data;
    }
}
