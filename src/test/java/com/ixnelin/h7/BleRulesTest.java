/*
 * Decoding and encoding rules checked without the UI: sign-and-magnitude temperature bytes,
 * BlePack frames padded to 20 bytes, settings packs in BleConfigBean, summary and record packs in
 * BleTemDetailBean and BleDataBean, and the time_zone value that NetUtils adds to uploads. Each
 * test feeds fixed bytes or a fixed zone and compares the decoded values.
 */
package com.ixnelin.h7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixnelin.h7.ble.bean.BleConfigBean;
import com.ixnelin.h7.ble.bean.BleDataBean;
import com.ixnelin.h7.ble.bean.BlePack;
import com.ixnelin.h7.ble.bean.BleTemDetailBean;
import com.ixnelin.h7.utils.AppUtils;
import com.ixnelin.h7.utils.NetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BleRulesTest {

    @Test
    public void temperatureIntegerPartsCarryASignBitBothWays() {
        // 0x85 has the sign bit and magnitude 5, while 25 has no sign bit and passes through
        // unchanged.
        assertEquals(-5, AppUtils.getTemHeight((byte) 0x85));
        assertEquals(25, AppUtils.getTemHeight((byte) 25));
        // Each value from -30 to 70 must come back unchanged from toTemHeight followed by
        // getTemHeight.
        for (int t = -30; t <= 70; t++) {
            assertEquals(t, AppUtils.getTemHeight(AppUtils.toTemHeight((byte) t)));
        }
    }

    @Test
    public void framesArePaddedToTwentyBytesAndParsedBack() {
        // The expected frame starts with 0xAA, the data length 2, the message 0x0B and the two
        // data bytes, and the rest up to 20 bytes is filled with 0xFF.
        byte[] frame = BlePack.buildPack((byte) 0x0B, new byte[]{3, 1});
        byte[] expected = new byte[20];
        Arrays.fill(expected, (byte) 0xFF);
        System.arraycopy(new byte[]{(byte) 0xAA, 2, 0x0B, 3, 1}, 0, expected, 0, 5);
        assertArrayEquals(expected, frame);
        BlePack pack = new BlePack();
        // parsePack reads the same layout from an unpadded frame: message 0x82 and one data byte.
        pack.parsePack(new byte[]{(byte) 0xAA, 1, (byte) 0x82, 5});
        assertEquals((byte) 0x82, pack.msg);
        assertArrayEquals(new byte[]{5}, pack.data);
    }

    @Test
    public void settingsPacksGiveStateIntervalAndSignedLimits() {
        BleConfigBean config = new BleConfigBean();
        // Two packs fill one bean; the second carries a byte with the sign bit, which is why the
        // lower limit comes out negative.
        config.parseConfigPack(new byte[]{0, 0, 0, 0, 7, 1, 0, 1, 0, 3, 0, 15, 2, 1, 2, 3});
        config.parseConfigPack(new byte[]{1, 8, 50, (byte) 0x85, -25, 1, 14, 2, 1, 0, 0, 12, 1, 6, 26, 0, 0});
        assertEquals(3, config.state);
        assertEquals(15, config.recordDuration);
        assertEquals(8.5f, config.getWarnMax(), 1e-4);
        assertEquals(-5.25f, config.getWarnMin(), 1e-4);
        assertEquals(14, config.reportTimeZone);
    }

    @Test
    public void summaryAndRecordPacksDecodeCountsAverageExtremesAndValues() {
        BleTemDetailBean summary = new BleTemDetailBean();
        // Two summary packs fill one bean; a sign-bit byte among the extremes gives the negative
        // minimum.
        summary.parseData(new byte[]{1, 0, 0, 2, 30, 0, 0, 12, 6, 50, 6, 50});
        summary.parseData(new byte[]{3, 0, 0, 12, 1, 6, 26, 9, 25, 0, 10, 12, 1, 6, 26, (byte) 0x82, -50});
        assertEquals(12, summary.getRecordCount());
        assertEquals(6.5f, summary.getTemAvg(), 1e-4);
        assertEquals(9.25f, summary.getMax(), 1e-4);
        assertEquals(-2.5f, summary.getMin(), 1e-4);

        // Each record takes two bytes, the integer part then the hundredths, so 21 and 50 give
        // 21.5, 0x85 and 25 give -5.25, and the odd trailing byte of the five yields no record.
        BleDataBean[] records = BleDataBean.parseBleData(new byte[]{21, 50, (byte) 0x85, 25, 3});
        assertEquals(2, records.length);
        assertEquals(21.5f, records[0].data, 1e-4);
        assertEquals(-5.25f, records[1].data, 1e-4);
    }

    @Test
    public void recordsTakeTheirSignFromTheSignBitAlsoBelowOneDegree() {
        // 0x80 followed by 60 has magnitude zero, and getTemHeight alone would return 0 for it;
        // the record must still come out as -0.6.
        BleDataBean[] records = BleDataBean.parseBleData(new byte[]{0, 60, (byte) 0x80, 60, (byte) 0x83, 25, 25, 37});
        assertEquals(0.6f, records[0].data, 1e-4);
        assertEquals(-0.6f, records[1].data, 1e-4);
        assertEquals(-3.25f, records[2].data, 1e-4);
        assertEquals(25.37f, records[3].data, 1e-4);
    }

    @Test
    public void uploadsCarryTheZonesWholeHoursWhateverItsName() {
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            // Kolkata's +5:30 counts as 5 whole hours.
            assertEquals(5, NetUtils.getDataBaseMap().get("time_zone"));
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // New York's -5 hours goes into the upload as 8, shifted by 13 as the message states.
            assertEquals("-5 goes shifted by 13", 8, NetUtils.getDataBaseMap().get("time_zone"));
        } finally {
            // The default zone is restored so that later tests keep their own.
            TimeZone.setDefault(saved);
        }
    }
}
