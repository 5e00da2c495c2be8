/*
 * Robolectric tests for the device detail screen, run against the fake server from AppTestBase.
 * Before each test, user dave is created, owns device S100, and has credentials committed to
 * shared preferences. Each test then builds DeviceDetailActivity from the device JSON and drives
 * tabs, setting rows, picker dialogs and chart touches. It checks what the server stored, what the
 * chart holds, which toasts appeared and what the location views show. The helpers open, wheels
 * and tap are shared by every test, and several tests derive device variants from DEVICE by string
 * edits.
 */
package com.ixnelin.h7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.ixnelin.h7.detail.activitys.DeviceDataHorizontalActivity;
import com.ixnelin.h7.detail.activitys.DeviceDetailActivity;
import com.ixnelin.h7.detail.views.NoScrollViewPager;
import com.ixnelin.h7.devices.bean.ResultGetDevice;
import com.ixnelin.h7.setting.views.SettingItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class CloudDetailTest extends AppTestBase {
    /**
     * S100 named Fridge reads 4.5 with state and offline "0". From DeviceListTest.device it gets
     * temperature limits -20..40, humidity 10..90 and uploadPeriod "5". Later tests edit this
     * exact JSON text, so they rely on its key names and order.
     */
    static final String DEVICE = DeviceListTest.device("S100", "Fridge", "4.5", "0", "0");

    @Before
    public void logIn() {
        // The server side must exist before any activity is built, because open() starts the
        // screen at once.
        server.addUser("dave", "pw");
        server.addDevice(DEVICE);
        server.giveDevice("dave", "S100");
        // commit() writes synchronously, so the login is already in place when the activity reads
        // preferences.
        H7Application.getInstance().mSp.edit().putString("sp_username", "dave").putString("sp_psw", "pw").commit();
    }

    /**
     * Round-trips the JSON through Gson into ResultGetDevice and passes it as the "extra_device"
     * extra. setup() runs the activity up to resumed. Each call makes a new activity, and earlier
     * ones are not closed.
     */
    private DeviceDetailActivity open(String json) {
        ResultGetDevice device = new Gson().fromJson(json, ResultGetDevice.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class).putExtra("extra_device", device);
        return Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search of the view tree, so index 0 is the first picker in layout order. The
     * NumberPicker check comes before the ViewGroup check, so a picker's own children are never
     * searched.
     */
    private static List<NumberPicker> wheels(View root) {
        List<NumberPicker> out = new ArrayList<>();
        if (root instanceof NumberPicker) out.add((NumberPicker) root);
        else if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(wheels(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    /**
     * A down and an up at the same point, with the up's event time 10 ms after the down. This
     * counts as a single tap; two calls in a row form a double tap.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tabsSwitchPagesAndThePagerDoesNotSwipe() {
        DeviceDetailActivity activity = open(DEVICE);
        NoScrollViewPager pages = activity.findViewById(R.id.vp_pages);
        click(activity.findViewById(R.id.ll_location));
        // The location tab maps to pager page 2 and the detail tab to page 0.
        assertEquals(2, pages.getCurrentItem());
        assertTrue(activity.findViewById(R.id.ll_location).isSelected());
        click(activity.findViewById(R.id.ll_detail));
        assertEquals(0, pages.getCurrentItem());
        long t = SystemClock.uptimeMillis();
        // onTouchEvent returning false for a down event shows the pager does not take swipes.
        assertTrue(!pages.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void editedRangesAndPeriodAreStoredOnTheServerAndAFailureCanBeUndone() {
        DeviceDetailActivity activity = open(DEVICE);
        SettingItem range = activity.findViewById(R.id.item_temperature_range);
        assertEquals("Fridge", ((SettingItem) activity.findViewById(R.id.item_name)).getSubTitle());
        // Limits are shown as "min℃~max℃" with one decimal, so the stored "-20" appears as -20.0.
        assertEquals("-20.0℃~40.0℃", range.getSubTitle());

        click(range);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.et_min)).setText("-5");
        ((EditText) picker.findViewById(R.id.et_max)).setText("12.5");
        click(picker.findViewById(R.id.btn_ok));
        // The upload completes later, so the test waits for the server's first temperature sensor
        // to hold max "12.5" and then for the row to be redrawn.
        waitFor(() -> "12.5".equals(server.device("S100").getAsJsonArray("temperature").get(0).getAsJsonObject().get("max").getAsString()));
        waitFor(() -> "-5.0℃~12.5℃".equals(range.getSubTitle()));

        click(activity.findViewById(R.id.item_humidity_range));
        Dialog humidity = ShadowDialog.getLatestDialog();
        List<NumberPicker> two = wheels(humidity.getWindow().getDecorView());
        // setValue alone does not call the change listener, so the listener is invoked by hand
        // with old and new values. The old values 10 and 90 match the humidity limits, so wheel 0
        // is the minimum and wheel 1 the maximum.
        two.get(0).setValue(95);
        two.get(1).setValue(30);
        shadowOf(two.get(0)).getOnValueChangeListener().onValueChange(two.get(0), 10, 95);
        shadowOf(two.get(1)).getOnValueChangeListener().onValueChange(two.get(1), 90, 30);
        click(humidity.findViewById(R.id.btn_ok));
        // A minimum of 95 above a maximum of 30 is refused with the max_lessthan_min toast.
        assertEquals(activity.getString(R.string.max_lessthan_min), ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.item_update_per));
        Dialog period = ShadowDialog.getLatestDialog();
        // In both tests the stored period is one more than the wheel value: 14 is stored as "15"
        // here, and 9 as "10" further down.
        wheels(period.getWindow().getDecorView()).get(0).setValue(14);
        click(period.findViewById(R.id.btn_ok));
        waitFor(() -> "15".equals(server.device("S100").get("uploadPeriod").getAsString()));

        // After reset the next upload fails, which the following steps rely on.
        server.reset();
        click(range);
        picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.et_max)).setText("20");
        click(picker.findViewById(R.id.btn_ok));
        // The failure shows a new dialog carrying tv_tips, so the test waits until the latest
        // dialog has that view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips) != null);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.upload_failed_tips), ((TextView) failed.findViewById(R.id.tv_tips)).getText().toString());
        // Cancelling the failure dialog ends loading and keeps the last stored range, -5.0℃~12.5℃,
        // instead of the attempted max 20.
        click(failed.findViewById(R.id.btn_cancel));
        waitFor(() -> !activity.isLoadingDialogShow());
        assertEquals("-5.0℃~12.5℃", range.getSubTitle());
    }

    @Test
    public void historyChartShowsValueMinAndMaxAndChecksTheRange() {
        long now = System.currentTimeMillis();
        // 20 readings for sensor "1", ten minutes apart (600000 ms), ending ten minutes before
        // now, with values 3.0 up to 4.9.
        for (int i = 0; i < 20; i++) server.addReading("S100", "1", now - (20 - i) * 600000L, 3 + i * 0.1);
        // A reading 40 days old falls outside the default query, so the first data set still has
        // exactly 20 entries.
        server.addReading("S100", "1", now - 40L * 86400000L, 9);
        DeviceDetailActivity activity = open(DEVICE);
        click(activity.findViewById(R.id.ll_tab).findViewById(R.id.ll_data));
        LineChart chart = activity.findViewById(R.id.chart);
        waitFor(() -> chart.getData() != null);
        // Three data sets: the value line plus the min and max lines.
        assertEquals(3, chart.getData().getDataSets().size());
        assertEquals(20, chart.getData().getDataSets().get(0).getValues().size());

        // The chart needs a size before touches can be mapped to entries. A tap at x=299 on the
        // 300-wide chart lands on the newest point, 4.9, so the marker reads "Temp:4.9".
        chart.layout(0, 0, 300, 200);
        tap(chart, 299, 100);
        View mark = activity.findViewById(R.id.cmv_mark);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertTrue(((TextView) mark.findViewById(R.id.tv_value)).getText().toString().startsWith("Temp:4.9"));

        click(activity.findViewById(R.id.item_start_time));
        Dialog picker = ShadowDialog.getLatestDialog();
        // Start-time wheel value 0 makes the query refuse with tip_data_too_much before anything
        // is plotted.
        wheels(picker.getWindow().getDecorView()).get(0).setValue(0);
        click(picker.findViewById(R.id.btn_ok));
        click(activity.findViewById(R.id.btn_query));
        assertEquals(activity.getString(R.string.tip_data_too_much), ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.item_sensor));
        Dialog sensor = ShadowDialog.getLatestDialog();
        // Sensor wheel value 1 selects the second sensor. It has no readings in this test, so the
        // query with start-time wheel 5 ends in the no_data toast.
        wheels(sensor.getWindow().getDecorView()).get(0).setValue(1);
        click(sensor.findViewById(R.id.btn_ok));
        click(activity.findViewById(R.id.item_start_time));
        picker = ShadowDialog.getLatestDialog();
        wheels(picker.getWindow().getDecorView()).get(0).setValue(5);
        click(picker.findViewById(R.id.btn_ok));
        click(activity.findViewById(R.id.btn_query));
        waitFor(() -> activity.getString(R.string.no_data).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void locationShowsTheDevicePositionOrElseThePhoneFix() {
        // Inserts lat and lng objects just before the "uploadPeriod" key of DEVICE.
        String located = DEVICE.replace("\"uploadPeriod\"", "\"lat\":{\"data\":\"31.23\"},\"lng\":{\"data\":\"121.47\"},\"uploadPeriod\"");
        DeviceDetailActivity activity = open(located);
        click(activity.findViewById(R.id.ll_location));
        // Runs the tasks posted to the main looper so the address and map updates land before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // The address is shown with five decimals, while the map call passes the coordinates as
        // they were stored.
        assertEquals("Address at 31.23000,121.47000", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("javascript:udpateLocation(31.23,121.47)", shadowOf((WebView) activity.findViewById(R.id.wb_map)).getLastLoadedUrl());

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.5);
        fix.setLongitude(114.1);
        fix.setTime(System.currentTimeMillis());
        // With no device position, the screen falls back to the phone's last known network fix,
        // set here to 22.5,114.1.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        DeviceDetailActivity phone = open(DEVICE);
        click(phone.findViewById(R.id.ll_location));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Address at 22.50000,114.10000", ((TextView) phone.findViewById(R.id.tv_address)).getText().toString());
        assertEquals(22.5, H7Application.getInstance().mLat, 1e-6);
        // After the fix is used, the application holds no location client.
        assertEquals(null, H7Application.getInstance().mlocationClient);

        // with a fix held: a later start is stopped again, and the loaded map keeps the device's place
        DeviceDetailActivity again = open(DEVICE);
        click(again.findViewById(R.id.ll_location));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, H7Application.getInstance().mlocationClient);
        DeviceDetailActivity device = open(located);
        click(device.findViewById(R.id.ll_location));
        shadowOf(Looper.getMainLooper()).idle();
        WebView map = device.findViewById(R.id.wb_map);
        // Simulates the map page finishing loading. The screen re-sends the device's own position,
        // not the phone fix.
        shadowOf(map).getWebViewClient().onPageFinished(map, "file:///android_asset/html/bingmap.html");
        assertEquals("javascript:udpateLocation(31.23,121.47)", shadowOf(map).getLastLoadedUrl());

        // a failed address search leaves the address empty
        shadowOf((ConnectivityManager) device.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DeviceDetailActivity offline = open(located);
        click(offline.findViewById(R.id.ll_location));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) offline.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void aHumidityOnlyDeviceChartsAndSavesItsPeriodAndOneWithoutSensorsOpens() {
        // The non-greedy pattern stops at the first "]," which ends the temperature array, because
        // the array holds no "]". This drops the temperature sensors and their trailing comma.
        String humidityOnly = DEVICE.replaceAll("\"temperature\":\\[.*?\\],", "");
        server.addDevice(humidityOnly);
        long now = System.currentTimeMillis();
        // Ten humidity readings on sensor "2", with values 50 to 59, so entry 9 of the only data
        // set is 59.
        for (int i = 0; i < 10; i++) server.addReading("S100", "2", now - (10 - i) * 600000L, 50 + i);
        DeviceDetailActivity activity = open(humidityOnly);
        click(activity.findViewById(R.id.item_update_per));
        Dialog period = ShadowDialog.getLatestDialog();
        wheels(period.getWindow().getDecorView()).get(0).setValue(9);
        click(period.findViewById(R.id.btn_ok));
        waitFor(() -> "10".equals(server.device("S100").get("uploadPeriod").getAsString()));
        click(activity.findViewById(R.id.ll_tab).findViewById(R.id.ll_data));
        LineChart chart = activity.findViewById(R.id.chart);
        waitFor(() -> chart.getData() != null);
        assertEquals(59f, chart.getData().getDataSets().get(0).getValues().get(9).getY(), 0.01f);

        // Also drops the humidity object with its leading comma. [^}]* works because that object
        // has no nested braces. The result is a device with no sensors, whose sensor row is
        // disabled.
        DeviceDetailActivity none = open(humidityOnly.replaceAll(",\"humidity\":\\{[^}]*\\}", ""));
        click(none.findViewById(R.id.ll_tab).findViewById(R.id.ll_data));
        assertTrue(!none.findViewById(R.id.item_sensor).isEnabled());
    }

    @Test
    public void leavingWhileAnUploadAndAQueryRunShowsNothingAndKeepsTheUpload() throws Exception {
        ActivityController<DeviceDetailActivity> controller = Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class).putExtra("extra_device", new Gson().fromJson(DEVICE, ResultGetDevice.class))).setup();
        DeviceDetailActivity activity = controller.get();
        click(activity.findViewById(R.id.item_temperature_range));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.et_max)).setText("30");
        // The range upload and the data-tab query are both started, and then the activity is torn
        // down at once.
        picker.findViewById(R.id.btn_ok).performClick();
        activity.findViewById(R.id.ll_tab).findViewById(R.id.ll_data).performClick();
        controller.pause().stop().destroy();
        waitFor(() -> !server.requests("setDeviceInfor").isEmpty() && !server.requests("getData").isEmpty());
        // Gives the pending responses time to arrive so that idle() delivers them to the destroyed
        // activity. The test passes if that causes no crash and the upload was still stored.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30f, server.device("S100").getAsJsonArray("temperature").get(0).getAsJsonObject().get("max").getAsFloat(), 0.01f);
    }

    /** Double-taps the Data tab's chart and starts the full-screen chart it asks for. */
    private static DeviceDataHorizontalActivity fullScreen(DeviceDetailActivity detail) {
        LineChart lineChart = detail.findViewById(R.id.chart);
        // A layout is needed before the taps map to a chart position.
        lineChart.layout(0, 0, 300, 200);
        tap(lineChart, 100, 100);
        tap(lineChart, 100, 100);
        // The double tap must have started DeviceDataHorizontalActivity, and its intent is reused
        // to build that screen.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(DeviceDataHorizontalActivity.class.getName(), intent.getComponent().getClassName());
        DeviceDataHorizontalActivity activity = Robolectric.buildActivity(DeviceDataHorizontalActivity.class, intent).setup().get();
        activity.findViewById(R.id.chart).layout(0, 0, 800, 400);
        // Advances the main looper clock 600 ms so delayed tasks on the full-screen chart run
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return activity;
    }

    @Test
    public void doubleTapOnTheDataChartOpensTheFullScreenChartAndADoubleTapThereCloses() {
        long now = System.currentTimeMillis();
        // Temperature cycles 5..11 (5 + i % 7) and humidity stays 50, so a first value of 50 shows
        // the humidity set is plotted.
        for (int i = 0; i < 30; i++) server.addReading("S100", "1", now - (30 - i) * 600000L, 5 + i % 7);
        for (int i = 0; i < 30; i++) server.addReading("S100", "2", now - (30 - i) * 600000L, 50);
        DeviceDetailActivity detail = open(DEVICE);
        click(detail.findViewById(R.id.ll_tab).findViewById(R.id.ll_data));
        LineChart lineChart = detail.findViewById(R.id.chart);
        waitFor(() -> lineChart.getData() != null);
        DeviceDataHorizontalActivity activity = fullScreen(detail);
        View chart = activity.findViewById(R.id.chart);
        TextView value = chart.findViewById(R.id.tv_value);
        assertTrue(value.getText().toString().startsWith("Temperature:"));
        assertTrue(value.getText().toString().endsWith("℃"));
        // A double tap at the centre of the 800x400 full-screen chart finishes that activity.
        tap(chart, 400, 200);
        tap(chart, 400, 200);
        assertTrue(activity.isFinishing());

        click(detail.findViewById(R.id.item_sensor));
        Dialog sensor = ShadowDialog.getLatestDialog();
        wheels(sensor.getWindow().getDecorView()).get(0).setValue(1);
        click(sensor.findViewById(R.id.btn_ok));
        click(detail.findViewById(R.id.btn_query));
        // Waits for the requery to replace the chart with humidity, whose first value is 50.
        waitFor(() -> lineChart.getData().getDataSets().get(0).getValues().get(0).getY() == 50);
        value = fullScreen(detail).findViewById(R.id.tv_value);
        assertTrue(value.getText().toString().startsWith("Humidity:"));
        assertTrue(value.getText().toString().endsWith("%"));
    }

    @Test
    public void largeHistoriesAreThinnedOverTheWholeRange() {
        long now = System.currentTimeMillis();
        // 4500 temperature readings 15 s apart, starting 80,000,000 ms back and covering
        // 67,500,000 ms, all inside the default query.
        for (int i = 0; i < 4500; i++) server.addReading("S100", "1", now - 80000000L + i * 15000L, 5);
        for (int i = 0; i < 3000; i++) server.addReading("S100", "2", now - 80000000L + i * 15000L, 50);
        DeviceDetailActivity activity = open(DEVICE);
        click(activity.findViewById(R.id.ll_tab).findViewById(R.id.ll_data));
        LineChart chart = activity.findViewById(R.id.chart);
        waitFor(() -> chart.getData() != null);
        // 4500 readings are thinned to 2250, every second one.
        assertEquals("every second of 4500", 2250, chart.getData().getDataSets().get(0).getValues().size());

        click(activity.findViewById(R.id.item_sensor));
        Dialog sensor = ShadowDialog.getLatestDialog();
        wheels(sensor.getWindow().getDecorView()).get(0).setValue(1);
        click(sensor.findViewById(R.id.btn_ok));
        click(activity.findViewById(R.id.btn_query));
        // 3000 humidity readings are likewise halved, to 1500.
        waitFor(() -> chart.getData().getDataSets().get(0).getValues().size() == 1500);
        // Coming back to the tab queries the first temperature sensor again, and the row says so.
        click(activity.findViewById(R.id.ll_location));
        click(activity.findViewById(R.id.ll_tab).findViewById(R.id.ll_data));
        assertEquals("Temp", ((SettingItem) activity.findViewById(R.id.item_sensor)).getSubTitle());
        waitFor(() -> chart.getData().getDataSets().get(0).getValues().size() == 2250);
    }

    @Test
    public void limitsPickedInFahrenheitAreStoredInCelsiusAndBackDropsWheelEdits() {
        // Switches the display to Fahrenheit.
        H7Application.getInstance().mSp.edit().putBoolean("sp_tem_unit_c", false).commit();
        DeviceDetailActivity activity = open(DEVICE);
        click(activity.findViewById(R.id.item_humidity_range));
        Dialog humidity = ShadowDialog.getLatestDialog();
        List<NumberPicker> two = wheels(humidity.getWindow().getDecorView());
        shadowOf(two.get(0)).getOnValueChangeListener().onValueChange(two.get(0), 10, 30);
        shadowOf(two.get(1)).getOnValueChangeListener().onValueChange(two.get(1), 90, 70);
        // Back dismisses the humidity dialog after wheel edits. The final asserts show neither an
        // upload nor a change to 10%~90%.
        humidity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        click(activity.findViewById(R.id.item_temperature_range));
        Dialog range = ShadowDialog.getLatestDialog();
        // The stored max 40℃ is shown converted: 40 × 9/5 + 32 = 104.0.
        assertEquals("104.0", ((EditText) range.findViewById(R.id.et_max)).getText().toString());
        click(range.findViewById(R.id.btn_ok));
        // OK without edits makes exactly one upload, and the back press above added none.
        waitFor(() -> server.requests("setDeviceInfor").size() == 1 && !activity.isLoadingDialogShow());
        // The Fahrenheit entry is converted back, so the server keeps 40 in Celsius.
        assertEquals(40f, server.device("S100").getAsJsonArray("temperature").get(0).getAsJsonObject().get("max").getAsFloat(), 0.01f);
        assertEquals("-20.0℃~40.0℃", ((SettingItem) activity.findViewById(R.id.item_temperature_range)).getSubTitle());
        assertEquals("10%~90%", ((SettingItem) activity.findViewById(R.id.item_humidity_range)).getSubTitle());
    }
}
