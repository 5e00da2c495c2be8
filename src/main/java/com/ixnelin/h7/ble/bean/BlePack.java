/*
 * Frames BLE messages as a 0xAA header byte, a length byte, a message-type byte and a payload.
 * buildPack returns a 20-byte frame padded with 0xFF, which leaves room for 17 payload bytes, and
 * parsePack reads the same layout back, copying at most 17 payload bytes.
 */
package com.ixnelin.h7.ble.bean;

import com.ixnelin.h7.common.bean.BaseBean;
import com.ixnelin.h7.utils.LogUtil;

import java.nio.ByteBuffer;

public class BlePack extends BaseBean {
    //包头
    public byte head = (byte) 0xAA;
    //数据长度
    public byte length = 2;
    //消息类型
    public byte msg;
    public byte[] data;


    public void parsePack(byte[] packBytes) {
        ByteBuffer buffer = ByteBuffer.wrap(packBytes);
        head = buffer.hasRemaining() ? buffer.get() : 0;
        length = buffer.hasRemaining() ? buffer.get() : 0;
        msg = buffer.hasRemaining() ? buffer.get() : 0;
        LogUtil.logE("获取到长度：" + length + "   data长度:" + packBytes.length);
        // length is a signed byte, so 0 or any value of 0x80 and above skips the copy and leaves
        // data as it was. For example, length 5 with 10 bytes left copies 5 bytes.
        if (length > 0) {
            if (length >= 17)
                data = new byte[Math.min(17, buffer.remaining())];
            else
                data = new byte[Math.min((int) length, buffer.remaining())];
            buffer.get(data);
        }
    }

    public static byte[] buildPack(byte msgType) {
        return buildPack(msgType, null);
    }

    public static byte[] buildPack(byte msgType, byte[] data) {
        // data longer than 17 bytes does not fit after the three header bytes, and put then throws
        // BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(20);
        buffer.put((byte) 0xAA);
        if (data != null)
            buffer.put((byte) data.length);
        else
            buffer.put((byte) 0);
        buffer.put(msgType);
        if (data != null)
            buffer.put(data);
        while (buffer.position() < buffer.limit())//如果没填满，填充FF
        {
            buffer.put((byte) 0xFF);
        }
        return buffer.array();
    }

    public static byte[] buildPack(byte msgType, byte[] data, byte len) {
        ByteBuffer buffer = ByteBuffer.allocate(20);
        buffer.put((byte) 0xAA);
        // The length byte is written as given, not taken from data, so it can differ from the
        // number of payload bytes actually sent.
        buffer.put(len);
        buffer.put(msgType);
        if (data != null)
            buffer.put(data);
        while (buffer.position() < buffer.limit())//如果没填满，填充FF
        {
            buffer.put((byte) 0xFF);
        }
        return buffer.array();
    }
}
