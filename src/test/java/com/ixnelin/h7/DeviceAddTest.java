/*
 * Robolectric tests for adding a device by typed ID or by scanned code. Each test gets user erin
 * and device S500 on the fake server, but only some tests log in; the others run as a guest.
 * typed() drives the manual-input screen and hands its result back to DeviceAddActivity by hand.
 * The tests then check the request sent to the server, the locally saved ID, toasts, or the
 * Bluetooth screen that was started.
 */
package com.ixnelin.h7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ixnelin.h7.devices.activitys.BleAddActivity;
import com.ixnelin.h7.devices.activitys.DeviceAddActivity;
import com.ixnelin.h7.devices.activitys.DeviceListActivity;
import com.ixnelin.h7.devices.bean.ResultGetDevice;
import com.ixnelin.h7.devices.activitys.ManInputAddActivity;
import com.ixnelin.h7.devices.activitys.QRScannerAddActivity;
import com.ixnelin.h7.utils.LocalDeviceUtils;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.camera.Camera;

public class DeviceAddTest extends AppTestBase {

    @Before
    public void devices() {
        // erin is not given S500 here, so adding it is what makes it appear in her list.
        server.addUser("erin", "pw");
        server.addDevice(DeviceListTest.device("S500", "Van", "3", "0", "0"));
    }

    private void logIn() {
        // Only tests that call this send credentials, and the rest act as a guest.
        H7Application.getInstance().mSp.edit().putString("sp_username", "erin").putString("sp_psw", "pw").commit();
    }

    /** What ManInputAddActivity hands back to DeviceAddActivity. */
    private DeviceAddActivity typed(String id) {
        DeviceAddActivity add = Robolectric.buildActivity(DeviceAddActivity.class).setup().get();
        click(add.findViewById(R.id.ll_man_input));
        // The manual-input screen is started for a result, and its intent is reused to build that
        // screen.
        Intent input = shadowOf(add).getNextStartedActivityForResult().intent;
        ManInputAddActivity man = (ManInputAddActivity) Robolectric.buildActivity(ManInputAddActivity.class, input).setup().get();
        ((EditText) man.findViewById(R.id.et_device_id)).setText(id);
        click(man.findViewById(R.id.tv_add_device));
        // An empty ID gets the pls_input_device_id toast and returns no result, so nothing is
        // forwarded.
        if (id.isEmpty()) {
            assertEquals(man.getString(R.string.pls_input_device_id), ShadowToast.getTextOfLatestToast());
            return add;
        }
        // The result code and intent set by the input screen are passed in by hand, with request
        // code 0.
        add.onActivityResult(0, shadowOf(man).getResultCode(), shadowOf(man).getResultIntent());
        return add;
    }

    @Test
    public void anIdTypedInIsRegisteredOnTheServerForTheUser() {
        logIn();
        // The empty ID is tried first and must not lead to a request.
        typed("");
        DeviceAddActivity add = typed("S500");
        waitFor(add::isFinishing);
        // The recorded request's second element is its parameter map, holding the ID, erin's
        // credentials and "set,get" authority.
        assertEquals("{authority=set,get, deviceNumber=S500, password=pw, username=erin}", server.requests("requestDevice").get(0)[1]);
        // A fresh list screen loads from the server and shows the newly added S500 as its only
        // row.
        ListView list = Robolectric.buildActivity(DeviceListActivity.class).setup().get().findViewById(R.id.lv_devices);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("S500", ((ResultGetDevice) list.getAdapter().getItem(0)).getDeviceNumber());
    }

    @Test
    public void aGuestKeepsTheIdAndAnUnknownIdIsRefused() {
        // Without credentials the ID is kept on the phone through LocalDeviceUtils.
        DeviceAddActivity add = typed("S500");
        waitFor(add::isFinishing);
        assertEquals("S500", LocalDeviceUtils.getDevicesStr());
        DeviceAddActivity unknown = typed("S999");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith("S999"));
        // The refusal toast joins add_device_failed, a comma, invalid_id and the ID. The screen
        // still finishes, and the saved ID stays "S500".
        assertEquals(add.getString(R.string.add_device_failed) + "," + add.getString(R.string.invalid_id) + "S999", ShadowToast.getTextOfLatestToast());
        assertEquals("S500", LocalDeviceUtils.getDevicesStr());
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void bluetoothPrefixesOfTypedIdsGoToTheBluetoothScreen() {
        // Each of these typed IDs starts BleAddActivity with the ID in "extra_device_id" instead
        // of calling the server.
        for (String id : new String[]{"B1", "AB000007", "AX1", "DK1"}) {
            DeviceAddActivity add = typed(id);
            Intent next = shadowOf(add).getNextStartedActivity();
            assertEquals(BleAddActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(id, next.getStringExtra("extra_device_id"));
        }
        DeviceAddActivity add = typed("AC1");
        // AC1 instead reaches the server, and this is the first requestDevice request, so none of
        // the four IDs above made one.
        waitFor(() -> server.requests("requestDevice").size() == 1);
    }

    @Test
    public void aScannedCodeIsAddedOrRoutedToBluetoothAndLinksAreIgnored() throws Exception {
        logIn();
        DeviceAddActivity add = Robolectric.buildActivity(DeviceAddActivity.class).setup().get();
        click(add.findViewById(R.id.ll_qr_code));
        Intent scan = shadowOf(add).getNextStartedActivity();
        ActivityController<QRScannerAddActivity> controller = Robolectric.buildActivity(QRScannerAddActivity.class, scan).setup();
        QRScannerAddActivity scanner = controller.get();
        DecoratedBarcodeView view = scanner.findViewById(R.id.zxing_barcode_scanner);

        // The link is ignored: only the two scans after it, S999 and S500, produce requests,
        // giving 2.
        Camera.scan(view, "http://example.invalid/x");
        Camera.scan(view, "S999");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith("S999"));
        Camera.scan(view, "S500");
        waitFor(scanner::isFinishing);
        assertEquals(2, server.requests("requestDevice").size());

        QRScannerAddActivity second = Robolectric.buildActivity(QRScannerAddActivity.class, scan).setup().get();
        // A new scanner built from the same intent routes D0000001 to the Bluetooth screen.
        Camera.scan(second.findViewById(R.id.zxing_barcode_scanner), "D0000001");
        assertEquals(BleAddActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
