/*
 * Maps one sensor reading to the ORMLite table tb_bledata and decodes readings from device bytes.
 * parseLiveData reads the six-byte clock through BlePackUtils.parseTime, then a temperature pair
 * and, if asked, a humidity pair, and it keeps both the formatted time string and the parsed Date.
 * parseBleData turns a run of two-byte readings into beans that carry only the data value. Only
 * fields marked @DatabaseField are persisted.
 */
package com.ixnelin.h7.ble.bean;

import com.ixnelin.h7.ble.BlePackUtils;
import com.ixnelin.h7.common.bean.BaseBean;
import com.ixnelin.h7.utils.AppUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@DatabaseTable(tableName = "tb_bledata")
public class BleDataBean extends BaseBean {

    /**
     * ORMLite assigns this on insert.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    public Date startdatatime;//起始数据时间
    /**
     * A unique column, so two stored readings cannot share a timestamp; parseLiveData leaves it
     * null when the time string fails to parse.
     */
    @DatabaseField(unique = true)
    public Date datatime;//数据时间
    @DatabaseField
    public float data;//数据
    @DatabaseField
    public int index;
    @DatabaseField
    public float min;
    @DatabaseField
    public float max;
    @DatabaseField
    public boolean istem = true;

    @DatabaseField
    private String time;

    public float humidity;//湿度
    public float humMax;
    public float humMin;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getStartdatatime() {
        return startdatatime;
    }

    public void setStartdatatime(Date startdatatime) {
        this.startdatatime = startdatatime;
    }

    public Date getDatatime() {
        return datatime;
    }

    public void setDatatime(Date datatime) {
        this.datatime = datatime;
    }

    public float getData() {
        return data;
    }

    public void setData(float data) {
        this.data = data;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public boolean isIstem() {
        return istem;
    }

    public void setIstem(boolean istem) {
        this.istem = istem;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public static BleDataBean parseLiveData(byte[] data, boolean hasHumidity) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // Consumes the first six bytes, so the temperature pair starts at offset 6 and the
        // humidity pair at offset 8; with isTem false no extra byte is skipped.
        String s = BlePackUtils.parseTime(buffer, false);
        float temData = 0;
        float humData = 0;
        byte n = buffer.get();
        byte n2 = buffer.get();
        // Whole part through AppUtils.getTemHeight plus the raw hundredths, e.g. 25 and 50 give
        // 25.5.
        temData = AppUtils.getTemHeight(n) + n2 * 0.01f;
        BleDataBean dataBean = new BleDataBean();
        dataBean.data = temData;
        dataBean.time = s;
        if (hasHumidity) {
            n = buffer.get();
            n2 = buffer.get();
            humData = AppUtils.getTemHeight(n) + n2 * 0.01f;
            dataBean.humidity = humData;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Parses the formatted string back to a Date at seconds precision; on a ParseException
            // datatime stays null and the bean is still returned.
            dataBean.datatime = sdf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dataBean;

    }

    public static BleDataBean[] parseBleData(byte[] data) {
        // One bean per two bytes; an odd trailing byte is ignored, and an empty array yields an
        // empty result.
        BleDataBean[] dataBeans = new BleDataBean[data.length / 2];
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        for (int i = 0; i < dataBeans.length; i++) {
            byte n = byteBuffer.get();
            float n2 = byteBuffer.get();
            int integer = AppUtils.getTemHeight(n);

            float dec = n2 * 0.01f;
            float f;
            // The raw byte's sign bit gives the sign, also for an integer part of 0. For negative
            // readings the hundredths move away from zero, so -3 and 25 give -3.25.
            if (n >= 0) {
                f = integer + dec;
            } else {
                f = integer - dec;
            }

            // Only data is set; time, datatime and the limits keep their defaults.
            BleDataBean bleDataBean = new BleDataBean();
            bleDataBean.data = f;
            dataBeans[i] = bleDataBean;
        }
        return dataBeans;
    }


    @Override
    public String toString() {
        return "BleDataBean{" +
                "time='" + time + '\'' +
                ", data=" + data +
                ", humidity=" + humidity +
                '}';
    }
}
