/*
 * Robolectric tests for the scan screen. SimulatedLogger instances advertise, and the tests check
 * that the screen lists each distinct logger once, reports each one to the server with a device
 * type, and starts the detail screen for the entry that is clicked. scan builds the activity with
 * an optional extra_device_id, which limits the list to that device number.
 */
package com.ixnelin.h7;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixnelin.h7.ble.bean.BleDevice;
import com.ixnelin.h7.detail.activitys.BleDeviceDetailActivity;
import com.ixnelin.h7.devices.activitys.BleAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.logger.SimulatedLogger;

public class BleAddTest extends BleTestBase {

    private BleAddActivity scan(String wanted) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleAddActivity.class);
        if (wanted != null) intent.putExtra("extra_device_id", wanted);
        return Robolectric.buildActivity(BleAddActivity.class, intent).setup().get();
    }

    @Test
    public void scannedLoggersAreListedReportedAndOpenTheDetailScreen() {
        SimulatedLogger logger = logger(false, 0);
        // A second logger at another address, with humidity and id 8, which is listed as device
        // number AB000008.
        SimulatedLogger other = new SimulatedLogger("00:11:22:33:44:66", true);
        other.id = 8;
        other.install();
        BleAddActivity activity = scan(null);
        logger.advertise();
        other.advertise();
        // The first logger advertises twice, yet only two scans and two rows are expected, so a
        // repeated advertisement is neither listed nor reported again.
        logger.advertise();
        waitFor(() -> server.scans.size() == 2);
        // The list is taken as the first child of fl_content.
        ListView devices = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.fl_content)).getChildAt(0);
        assertEquals(2, devices.getAdapter().getCount());
        // Row 1 holds the logger that advertised second, so rows keep the order of discovery.
        assertEquals("AB000008", ((BleDevice) devices.getAdapter().getItem(1)).getDeviceNumber());
        for (com.google.gson.JsonObject scan : server.scans) {
            com.google.gson.JsonObject data = scan.getAsJsonArray("data").get(0).getAsJsonObject();
            // The humidity logger is reported with device_type 4 and the other one with 3.
            assertEquals(data.get("deviceid").getAsString().equals("AB000008") ? 4 : 3, data.get("device_type").getAsInt());
        }

        // Clicking row 0 must start the detail screen with the first logger's BleDevice,
        // identified by its MAC.
        devices.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BleDeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(logger.address, ((BleDevice) detail.getSerializableExtra("extra_device")).getMac());
    }

    @Test
    public void aGivenIdListsOnlyThatLogger() {
        SimulatedLogger logger = logger(false, 0);
        SimulatedLogger other = new SimulatedLogger("00:11:22:33:44:66", true);
        other.id = 8;
        other.install();
        // With AB000008 requested, only that logger is listed and only one scan reaches the
        // server, although both loggers advertise.
        BleAddActivity activity = scan("AB000008");
        logger.advertise();
        other.advertise();
        waitFor(() -> server.scans.size() == 1);
        ListView devices = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.fl_content)).getChildAt(0);
        assertEquals(1, devices.getAdapter().getCount());
        assertEquals("AB000008", ((BleDevice) devices.getAdapter().getItem(0)).getDeviceNumber());
    }
}
