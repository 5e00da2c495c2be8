/*
 * Shared setup for the Bluetooth tests on top of AppTestBase. Before each test it clears
 * BleHelper's static instance and the message types noted in BlePackUtils. Its helpers build an
 * installed SimulatedLogger with records and open the detail screen for it through a BleDevice
 * parsed from that logger's scan record.
 */
package com.ixnelin.h7;

import android.content.Intent;

import com.ixnelin.h7.ble.BleHelper;
import com.ixnelin.h7.ble.BlePackUtils;
import com.ixnelin.h7.ble.bean.BleDevice;
import com.ixnelin.h7.detail.activitys.BleDeviceDetailActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import stubs.logger.SimulatedLogger;

/** BleHelper is a singleton over the first test's Application; each test starts a fresh one. */
public abstract class BleTestBase extends AppTestBase {

    @Before
    public void freshBleHelper() throws Exception {
        // Reflection sets the private static instance to null so that the next access builds a new
        // one over this test's Application.
        Field instance = BleHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Clears the message types noted by an earlier test, which BleDetailTest later polls
        // through sendMsgType.
        BlePackUtils.clearMsgType();
    }

    /** A logger with records every 10 minutes: 5.0, 5.5, ... */
    static SimulatedLogger logger(boolean humidity, int records) {
        SimulatedLogger logger = new SimulatedLogger("00:11:22:33:44:55", humidity);
        for (int i = 0; i < records; i++) {
            // e.g. 4 records give temperatures 5.0, 5.5, 6.0 and 6.5 and, with humidity, 40, 41,
            // 42 and 43.
            logger.temRecords.add(5f + i * 0.5f);
            if (humidity) logger.humRecords.add(40f + i);
        }
        return logger.install();
    }

    static ActivityController<BleDeviceDetailActivity> open(SimulatedLogger logger) {
        // The device is parsed from the logger's own advertisement, and its MAC is set from the
        // logger's address.
        BleDevice device = BleDevice.parseDevice(logger.scanRecord());
        device.setMac(logger.address);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleDeviceDetailActivity.class).putExtra("extra_device", device);
        // setup() takes the activity through create, start and resume; callers keep the controller
        // so they can pause and destroy the activity later.
        return Robolectric.buildActivity(BleDeviceDetailActivity.class, intent).setup();
    }
}
