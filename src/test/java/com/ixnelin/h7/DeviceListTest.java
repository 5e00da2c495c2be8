/*
 * Robolectric tests for the device list: saved Bluetooth loggers plus devices fetched from the
 * fake server. Setup gives user dave three server devices in different states and one saved
 * logger. The tests check the row contents and order, the per-state tab counts and filters,
 * search, pull-to-refresh, guest mode and deleting a logger. device() builds the server JSON
 * shared with the other test classes, and saveLogger() writes the logger entry they also use.
 */
package com.ixnelin.h7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.ixnelin.h7.ble.bean.BleDevice;
import com.ixnelin.h7.common.adapter.DeviceAdapter;
import com.ixnelin.h7.devices.activitys.DeviceListActivity;
import com.ixnelin.h7.devices.bean.ResultGetDevice;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class DeviceListTest extends AppTestBase {
    DeviceListActivity activity;
    ListView list;

    /**
     * One temperature sensor at address "1" and humidity at address "2", with fixed limits -20..40
     * and 10..90. The offline flag is copied to the device and to both sensors, and the date,
     * period, battery and signal are fixed.
     */
    static String device(String number, String name, String temp, String state, String offline) {
        return "{\"deviceNumber\":\"" + number + "\",\"name\":\"" + name + "\",\"isOffline\":\"" + offline + "\",\"dataTime\":\"2026/12/01 10:00:00\","
                + "\"uploadPeriod\":\"5\",\"battery\":{\"data\":\"70\"},\"signal\":{\"data\":\"-60\"},"
                + "\"temperature\":[{\"aname\":\"temperature\",\"bname\":\"Temp\",\"maddress\":\"1\",\"data\":\"" + temp + "\",\"min\":\"-20\",\"max\":\"40\",\"state\":\"" + state + "\",\"isOffline\":\"" + offline + "\"}],"
                + "\"humidity\":{\"aname\":\"humidity\",\"bname\":\"Humidity\",\"maddress\":\"2\",\"data\":\"55\",\"min\":\"10\",\"max\":\"90\",\"state\":\"0\",\"isOffline\":\"" + offline + "\"}}";
    }

    /** A saved Bluetooth logger, as the detail screen stores it. */
    static void saveLogger(String user, String number) {
        // BleDevice.parseDevice reads this advertisement, and the assertion below checks that it
        // yields the caller's expected number.
        BleDevice logger = BleDevice.parseDevice(new byte[]{2, 1, 6, 1, 9, 0x12, (byte) 0xFF, 0x01, 0, 'A', 'B', 0, 0, 0, 7, 3, 80, 0, 21, 50, 40, 0, 0, 0});
        logger.setMac("00:11:22:33:44:55");
        List<BleDevice> saved = new ArrayList<>();
        saved.add(logger);
        assertEquals(number, logger.getDeviceNumber());
        // Saved as a JSON list under "sp_ble_devices" followed by the user name, the key the
        // delete test reads back.
        H7Application.getInstance().mSp.edit().putString("sp_ble_devices" + user, new Gson().toJson(saved)).commit();
    }

    @Before
    public void logIn() {
        server.addUser("dave", "pw");
        // S100 is normal, S200 has state "1", and S300 has offline "1", which gives one device for
        // each state tab.
        server.addDevice(device("S100", "Fridge", "4.5", "0", "0"));
        server.addDevice(device("S200", "Truck", "45.1", "1", "0"));
        server.addDevice(device("S300", "Store", "20.0", "0", "1"));
        for (String n : new String[]{"S100", "S200", "S300"}) server.giveDevice("dave", n);
        H7Application.getInstance().mSp.edit().putString("sp_username", "dave").putString("sp_psw", "pw").commit();
        saveLogger("dave", "AB000007");
    }

    private void open() {
        activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        list = activity.findViewById(R.id.lv_devices);
        // Returns once the adapter has any row.
        waitFor(() -> list.getAdapter().getCount() > 0);
    }

    private String row(int position, int id) {
        // Builds a fresh row view with no view to recycle.
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * A down near the top, two moves 390 px downward and an up, a pull-down gesture on the refresh
     * view.
     */
    private void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void listsSavedLoggersFirstThenServerDevicesAndPullReloads() {
        open();
        // The logger plus three server devices, with the logger in row 0.
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0) instanceof BleDevice);
        assertEquals("AB000007", row(0, R.id.tv_device_id));
        assertEquals("Fridge", row(1, R.id.tv_device_name));
        assertEquals("4.5℃", row(1, R.id.tv_temperature));
        assertEquals("55%", row(1, R.id.tv_humidity));
        assertEquals("2026/12/01 10:00:00", row(1, R.id.tv_device_refress_date));
        // Row 3 is S300, whose offline flag shows the invalid state.
        assertEquals(activity.getString(R.string.invalid), row(3, R.id.tv_device_state));
        // a row recycled from a placeholder logger shows the server device again
        List<ResultGetDevice> placeholder = new ArrayList<>();
        // A logger parsed from empty bytes gives a row view that is then passed in as the recycled
        // view for a server device.
        placeholder.add(BleDevice.parseDevice(new byte[0]));
        View recycled = new DeviceAdapter(activity, placeholder).getView(0, null, list);
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, recycled, list).findViewById(R.id.rl_content).getVisibility());

        server.device("S100").addProperty("name", "Freezer");
        pull(activity.findViewById(R.id.xrefreshview_devices));
        // The pull sends a second getDeviceInfor and the list shows the renamed device.
        waitFor(() -> server.requests("getDeviceInfor").size() == 2 && "Freezer".equals(((ResultGetDevice) list.getAdapter().getItem(1)).getName()));
        XRefreshView refresh = activity.findViewById(R.id.xrefreshview_devices);
        waitFor(() -> refresh.getLastRefreshTime() > 0);
    }

    @Test
    public void aGuestWithNothingSavedSeesTheEmptyScreen() {
        // Removing the password and the user makes the screen act as a guest.
        H7Application.getInstance().mSp.edit().remove("sp_psw").commit();
        H7Application.getInstance().setUser(null);
        activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        waitFor(() -> !server.requests("getDeviceInfor").isEmpty() && !activity.isLoadingDialogShow());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_no_data).getVisibility());
        // As a guest the only parameter sent is type=json, and with nothing saved the empty view
        // shows.
        assertEquals("{type=json}", server.requests("getDeviceInfor").get(0)[1]);
    }

    @Test
    public void tabsFilterByStateWithCountsAndSearchMatchesNameOrNumber() {
        open();
        TextView all = activity.findViewById(R.id.tv_all);
        // Tab labels are the state name, two spaces and the count.
        assertEquals(activity.getString(R.string.all) + "  4", all.getText().toString());
        assertEquals(activity.getString(R.string.warn) + "  1", ((TextView) activity.findViewById(R.id.tv_warn)).getText().toString());
        // the logger reads 21.50 within its limits 0..40, so it counts as normal
        assertEquals(activity.getString(R.string.normal) + "  2", ((TextView) activity.findViewById(R.id.tv_normal)).getText().toString());

        click(activity.findViewById(R.id.tv_warn));
        // Advances the clock 500 ms so the filter is applied before the rows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("S200", ((ResultGetDevice) list.getAdapter().getItem(0)).getDeviceNumber());
        click(activity.findViewById(R.id.tv_invalid));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("S300", ((ResultGetDevice) list.getAdapter().getItem(0)).getDeviceNumber());

        click(all);
        EditText search = activity.findViewById(R.id.et_search);
        // "fri" matches the name Fridge despite the case difference.
        search.setText("fri");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, list.getAdapter().getCount());
        search.setText("s");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // "s" matches the three server devices but not the logger.
        assertEquals(3, list.getAdapter().getCount());
        // The clear button empties the search and brings back all four rows.
        click(activity.findViewById(R.id.im_search_or_delete));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("", search.getText().toString());
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void longPressOnASavedLoggerDeletesItAndReloads() {
        open();
        // Row 0 is the saved logger, and a long press there opens the delete dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_single));
        waitFor(() -> server.requests("getDeviceInfor").size() == 2 && !activity.isLoadingDialogShow());
        // The logger list is saved back empty and the list reloads to three rows.
        assertEquals("[]", activity.mSp.getString("sp_ble_devices" + "dave", null));
        assertEquals(3, list.getAdapter().getCount());
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Row 0 is now server device S100, and a long press there shows no new dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("server devices have no delete dialog", dialogs, ShadowDialog.getShownDialogs().size());
    }
}
