/*
 * Builds command packs for the BLE device through BlePack.buildPack and hands each one to
 * writeData. writeData sends the pack through the helper stored by init and records byte 2 of each
 * sent pack in sendMsgType. Most methods only pick a message code and a payload. setTime packs the
 * phone's clock and zone offset, setGoodInfo splits goods text into 16-byte chunks sent 100 ms
 * apart, and getRAllData and getRAllDataHumTem encode a start index. parseTime reads the same
 * six-byte clock layout back from a buffer, and clearMsgType empties the two shared static
 * collections together.
 */
package com.ixnelin.h7.ble;

import android.os.SystemClock;

import com.ixnelin.h7.ble.bean.BlePack;
import com.ixnelin.h7.utils.LogUtil;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class BlePackUtils {
    /**
     * Assigned only by init; writeData checks it for null and for a live connection before every
     * send.
     */
    private static BleHelper sBleHelper;


    /**
     * Until this is called with a helper, writeData only logs each pack and drops it.
     */
    public static void init(BleHelper bleHelper) {
        sBleHelper = bleHelper;
    }

    public static final byte MSG_START_RECORD = (byte) 0;
    public static final byte MSG_SET_RECORD_RANGE = (byte) 1;
    public static final byte MSG_SET_WARN_MIN = (byte) 2;
    public static final byte MSG_SET_WARN_MAX = (byte) 3;
    public static final byte MSG_GET_TEM = (byte) 4;
    public static final byte MSG_SET_TIME = (byte) 5;
    public static final byte MSG_STOP_RECORD = (byte) 6;
    public static final byte MSG_STOP_BUTTON_SHUT_DOWN = (byte) 7;
    public static final byte MSG_SET_BROCAST_TIME_RANGE = (byte) 8;
    public static final byte MSG_SET_WARN_TYPE = (byte) 9;
    public static final byte MSG_SET_DELAY_RECODE_TIME = (byte) 10;
    public static final byte MSG_SET_SYSTEM_CONFIG = (byte) 11;
    public static final byte MSG_SET_HUM_WARN_MAX = (byte) 17;
    public static final byte MSG_SET_HUM_WARN_MIN = (byte) 16;
    public static final byte MSG_SET_GOOD_INFO = (byte) 12;
    public static final byte MSG_GET_CONFIG_AND_TEM = (byte) 13;
    public static final byte MSG_GET_GOOG_INFO = (byte) 14;
    public static final byte MSG_GET_TEM_DETAIL = (byte) 15;
    public static final byte MSG_GET_HUM = (byte) 18;
    public static final byte MSG_ANSER = (byte) 0x82;
    public static final byte MSG_END_DATA = (byte) 0x88;
    public static final byte MSG_ERROR = (byte) 0x80;

    /**
     * writeData appends byte 2 of each sent pack once, keeping first-sent order; clearMsgType
     * empties it.
     */
    public static ArrayList<Byte> sendMsgType = new ArrayList<>();
    /**
     * Nothing in this class fills it; clearMsgType empties it together with sendMsgType.
     */
    public static HashMap<Byte, BlePack> receiveMsgType = new HashMap<Byte, BlePack>();

    public static void clearMsgType() {
        sendMsgType.clear();
        receiveMsgType.clear();
    }


    //设置时间
    public static void setTime() {
        // Seven bytes in the order second, minute, hour, day, month, year, zone; parseTime reads
        // the first six back in the same order.
        byte[] bytes = new byte[7];
        Calendar calendar = Calendar.getInstance();
        bytes[0] = (byte) calendar.get(Calendar.SECOND);
        bytes[1] = (byte) calendar.get(Calendar.MINUTE);
        bytes[2] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        bytes[3] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from 0, so March (2) is sent as 3.
        bytes[4] = (byte) (calendar.get(Calendar.MONTH) + 1);
        // The year is sent as an offset from 2000, so 2024 goes out as 24.
        bytes[5] = (byte) (calendar.get(Calendar.YEAR) - 2000);
        // Integer division truncates toward zero, so a +5:30 offset becomes 5 and -3:30 becomes
        // -3; the offset includes daylight saving at the current instant.
        int timezone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (1000 * 60 * 60);
        // Negative offsets are encoded as 12 minus the offset, so -5 becomes 17; BleConfigBean
        // turns values above 12 back with 12 - value.
        if (timezone < 0) {
            timezone = 12 - timezone;
        }
        bytes[6] = (byte) timezone;
        byte[] pack = BlePack.buildPack(MSG_SET_TIME, bytes);
        writeData(pack);

    }


    //获取实时数据
    public static void getRealTimeData() {
        byte[] pack = BlePack.buildPack(MSG_GET_TEM, new byte[]{0x00});
        writeData(pack);
    }

    public static void startRecord() {
        byte[] data = new byte[]{0X00, 0X01};
        byte[] pack = BlePack.buildPack(MSG_START_RECORD, data);
        writeData(pack);
    }

    public static void startRecord2() {
        byte[] data = new byte[]{0X00, 0X01};
        // Same payload as startRecord, but buildPack gets an extra 0x00 argument.
        byte[] pack = BlePack.buildPack(MSG_START_RECORD, data, (byte) 0X00);
        writeData(pack);
    }

    //获取配置和实时数据
    public static void getConfigs() {
        byte[] data = new byte[]{0X0F};
        byte[] pack = BlePack.buildPack(MSG_GET_CONFIG_AND_TEM, data);
        writeData(pack);
    }

    //获取货物信息
    public static void getGoodInfos() {
        byte[] data = new byte[]{0X0F};
        byte[] pack = BlePack.buildPack(MSG_GET_GOOG_INFO, data);
        writeData(pack);
    }

    //获取温度详情
    public static void getTemDetail() {
        byte[] data = new byte[]{0X0F};
        byte[] pack = BlePack.buildPack(MSG_GET_TEM_DETAIL, data);
        writeData(pack);
    }

    //设置配置
    public static void setConfig(byte[] data) {
        byte[] pack = BlePack.buildPack(MSG_SET_SYSTEM_CONFIG, data);
        writeData(pack);
    }

    /**
     * Sends the caller's bytes under the same MSG_SET_TIME code that setTime uses, so the caller
     * must supply the payload layout.
     */
    public static void setReportTimeZone(byte[] data) {
        byte[] pack = BlePack.buildPack(MSG_SET_TIME, data);
        writeData(pack);
    }

    public static void setTemWarnMax(byte[] data) {
        byte[] pack = BlePack.buildPack(MSG_SET_WARN_MAX, data);
        writeData(pack);
    }

    public static void setTemWarnMin(byte[] data) {
        byte[] pack = BlePack.buildPack(MSG_SET_WARN_MIN, data);
        writeData(pack);
    }

    public static void setHumWarnMax(byte[] data) {
        byte[] pack = BlePack.buildPack(MSG_SET_HUM_WARN_MAX, data);
        writeData(pack);
    }

    public static void setHumWarnMin(byte[] data) {
        byte[] pack = BlePack.buildPack(MSG_SET_HUM_WARN_MIN, data);
        writeData(pack);
    }

    public static void setWarnType(byte[] data) {
        byte[] pack = BlePack.buildPack(MSG_SET_WARN_TYPE, data);
        writeData(pack);
    }

    public static void setStopButtonShutDown(byte[] data) {
        byte[] pack = BlePack.buildPack(MSG_STOP_BUTTON_SHUT_DOWN, data);
        writeData(pack);
    }

    public static String parseTime(ByteBuffer buffer, boolean isTem) {
        // A timeOffset of -1 is subtracted, which moves the time one millisecond later; the
        // seconds-only format drops that millisecond.
        return parseTime(buffer, -1, isTem);
    }


    /**
     * 解析出来的时间转换为系统时间
     */
    public static String parseTime(ByteBuffer buffer, long timeOffset, boolean isTem) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Reads six bytes in the order setTime writes them, advancing the caller's buffer
        // position.
        byte second = buffer.get();
        byte minute = buffer.get();
        byte hour = buffer.get();
        byte day = buffer.get();
        // Converts the 1-based month back to Calendar's 0-based month.
        byte month = (byte) (buffer.get() - 1);
        byte year = buffer.get();
        if (isTem) {
            // When isTem is set, one more byte after the year is consumed unused, so the next read
            // starts past it.
            buffer.get();
        }
        // Calendar.set keeps the current milliseconds, and the format below drops them.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year + 2000, month, day, hour, minute, second);
        long timeInMillis = calendar.getTimeInMillis() - timeOffset;

        String sDate = sdf.format(new Date(timeInMillis));
        return sDate;
    }

    /**
     * 设置货物信息，数据按16字节分包发送，每包第一个字节为标记位
     */
    public static void setGoodInfo(byte type, byte[] data) {
        // Ceiling division into 16-byte chunks: 40 bytes give 2 + 1 = 3 packs, and empty data
        // gives 0 packs, so nothing is sent.
        int splitCount = data.length / 16;
        if (data.length % 16 != 0) {
            splitCount += 1;
        }
        LogUtil.logE("总共包：" + splitCount);
        for (int i = 0; i < splitCount; i++) {
            if (i == splitCount - 1) {
                // The last chunk holds the remaining bytes plus the type byte, e.g. 40 - 32 + 1 =
                // 9 bytes for a 40-byte input; a length that is a multiple of 16 gives a full
                // 17-byte last chunk.
                byte[] sends = new byte[data.length - i * 16 + 1];
                sends[0] = type;
                System.arraycopy(data, i * 16, sends, 1, sends.length - 1);
                byte[] pack = BlePack.buildPack(MSG_SET_GOOD_INFO, sends);
                // Overwrites byte 1 of the built pack with the chunk size including the type byte,
                // 9 in the 40-byte example.
                pack[1] = (byte) (data.length - i * 16 + 1);
                writeData(pack);
            } else {
                byte[] sends = new byte[17];
                sends[0] = type;
                System.arraycopy(data, i * 16, sends, 1, sends.length - 1);
                byte[] pack = BlePack.buildPack(MSG_SET_GOOD_INFO, sends);
                // For earlier chunks, byte 1 is set to the remaining data length plus the number
                // of packs still to send, this one included: 40 + 3 = 43 for the first chunk and
                // 24 + 2 = 26 for the second.
                pack[1] = (byte) (data.length - i * 16 + splitCount - i);
                BlePackUtils.writeData(pack);
            }
            // The calling thread blocks 100 ms after every chunk, the last one included, so three
            // chunks take at least 300 ms.
            SystemClock.sleep(100);
        }
    }

    public static void stopRecord() {
        byte[] pack = BlePack.buildPack(MSG_STOP_RECORD);
        writeData(pack);
    }

    public static void getRAllData(short index) {
        LogUtil.logE("拿温度数据，起始点：" + index);
        byte[] sends;
        // A start index of 0 is sent as 1 and any other value as it is, in two big-endian bytes
        // (ByteBuffer's default order), e.g. 300 becomes 0x01 0x2C.
        short startIndex = index == 0 ? (short) 1 : index;
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byteBuffer.putShort(startIndex);
        sends = byteBuffer.array();
        byte[] pack = BlePack.buildPack(MSG_GET_TEM, sends);
        BlePackUtils.writeData(pack);
    }


    public static void getRAllDataHumTem(short index) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(3);
        LogUtil.logE("拿湿度数据，起始点：" + index);
        // Same index rule as getRAllData, followed by a fixed 0x86 byte, which gives a three-byte
        // payload.
        short startIndex = index == 0 ? (short) 1 : index;
        byteBuffer.putShort(startIndex);
        byteBuffer.put((byte) 0x86);
        byte[] sends = byteBuffer.array();
        byte[] pack = BlePack.buildPack(MSG_GET_HUM, sends);
        BlePackUtils.writeData(pack);
    }

    //写数据
    public static void writeData(byte[] data) {
        // With no helper or no connection the pack is logged and dropped, and its byte 2 is not
        // recorded.
        if (sBleHelper == null || !sBleHelper.isConnected()) {
            LogUtil.logE("写入失败:" + Arrays.toString(data));
            return;
        }
        sBleHelper.send(data);
        // Byte 2 of each sent pack is recorded, skipping values already in the list.
        if (!sendMsgType.contains(data[2])) {
            sendMsgType.add(data[2]);
        }
    }

}
