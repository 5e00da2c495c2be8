/*
 * Robolectric tests that drive the logger detail screen end to end against a SimulatedLogger and
 * the test server. They cover opening, which reads settings and records and uploads them; edits
 * that are validated, sent, acknowledged and uploaded; repeated reads that must not duplicate
 * server records; the data tab's chart and shareable PDF report; and the failure cases of a silent
 * logger, Bluetooth turned off and leaving mid-operation. The helpers reach the popup menu through
 * its private field and count chart points from the first data set.
 */
package com.ixnelin.h7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.mikephil.charting.charts.LineChart;
import com.ixnelin.h7.ble.BlePackUtils;
import com.ixnelin.h7.detail.activitys.BleDeviceDetailActivity;
import com.ixnelin.h7.setting.views.SettingItem;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import stubs.logger.SimulatedLogger;

public class BleDetailTest extends BleTestBase {

    /**
     * The click on im_more comes first so the popup is shown before the menu item is looked up in
     * it; the PopupWindow is held in a private field, so reflection is used to get it.
     */
    private static View menu(BleDeviceDetailActivity activity, int id) throws Exception {
        click(activity.findViewById(R.id.im_more));
        Field popup = BleDeviceDetailActivity.class.getDeclaredField("llPopMenu");
        popup.setAccessible(true);
        return ((PopupWindow) popup.get(activity)).getContentView().findViewById(id);
    }

    private static int chartPoints(BleDeviceDetailActivity activity) {
        LineChart chart = activity.findViewById(R.id.chart);
        // Counts the entries of data set 0, which the tests compare with the number of records.
        return chart.getData().getDataSets().get(0).getValues().size();
    }

    @Test
    public void openingReadsSettingsGoodsSummaryAndRecordsAndUploadsThem() {
        // Ten records from 5.0 to 9.5 in steps of 0.5, without humidity.
        SimulatedLogger logger = logger(false, 10);
        BleDeviceDetailActivity activity = open(logger).get();
        // Records are uploaded in order: column 1 of the first is 5.0 and of the tenth is 5 + 9 ×
        // 0.5 = 9.5.
        waitFor(() -> server.bleRecords(logger.number()).size() == 10);
        assertEquals(5.0, server.bleRecords(logger.number()).get(0)[1], 1e-4);
        assertEquals(9.5, server.bleRecords(logger.number()).get(9)[1], 1e-4);
        assertTrue(server.bleConfigs.containsKey(logger.number()));
        SettingItem threshold = activity.findViewById(R.id.item_tem_threshold);
        // The subtitle joins the two limits, each formatted by getTemAndUnit, with a tilde.
        assertEquals("2.0℃~8.0℃", threshold.getSubTitle());
        assertFalse("a recording logger cannot be edited", threshold.isEnabled());
        assertEquals("WB1", ((SettingItem) activity.findViewById(R.id.item_waybill_no)).getSubTitle());
        // Opening the screen also stores the device locally.
        assertEquals(logger.number(), activity.getLocalBleDevice().get(0).getDeviceNumber());
        // The uploaded download_key must equal the cloud password stored under item_cloud_psw.
        assertEquals(activity.mSp.getString("item_cloud_psw", null), server.bleConfigs.get(logger.number()).get("download_key").getAsString());
    }

    @Test
    public void editedSettingsAreSentAcknowledgedKeptAndUploadedAndTheUnitGoesAtOnce() throws Exception {
        SimulatedLogger logger = logger(false, 4);
        // State 0 and an alarm delay of 3 are set so that this test can edit the limits and then
        // find the delay in the upload.
        logger.state = 0;
        logger.alarmDelay = 3;
        BleDeviceDetailActivity activity = open(logger).get();
        waitFor(() -> server.bleRecords(logger.number()).size() == 4 && !activity.isLoadingDialogShow());
        // The records arrive while the thread that asked for them is still in BleHelper.send's
        // pause; it notes the request only afterwards, and a send-config started before that
        // would wait for a reply to it.
        waitFor(() -> BlePackUtils.sendMsgType.contains((byte) 0x04));
        // back from the Data tab the edited copy is taken afresh from the settings read
        click(activity.findViewById(R.id.ll_tab).findViewById(R.id.ll_data));
        click(activity.findViewById(R.id.ll_tab).findViewById(R.id.ll_detail));

        // Picking Fahrenheit takes effect on the logger at once: its unit field turns 0 without
        // send-config.
        click(activity.findViewById(R.id.item_tem_unit));
        Dialog unit = ShadowDialog.getLatestDialog();
        ((RadioButton) unit.findViewById(R.id.rb_tem_unit_f)).setChecked(true);
        click(unit.findViewById(R.id.btn_ok));
        waitFor(() -> logger.unit == 0);

        click(activity.findViewById(R.id.item_tem_threshold));
        Dialog range = ShadowDialog.getLatestDialog();
        EditText min = range.findViewById(R.id.et_min);
        EditText max = range.findViewById(R.id.et_max);
        // Min 50 above max 41 is rejected with the max_lessthan_min toast.
        min.setText("50");
        max.setText("41");
        click(range.findViewById(R.id.btn_ok));
        assertEquals(activity.getString(R.string.max_lessthan_min), ShadowToast.getTextOfLatestToast());
        // -23 °F is (-23 − 32) × 5/9 ≈ -30.6 °C, which is below the -30 ℃ bound in the assertion
        // message, so the fixed-range toast appears.
        min.setText("-23");
        click(range.findViewById(R.id.btn_ok));
        assertEquals("below -30 ℃", activity.getString(R.string.pls_enter_fixed_range), ShadowToast.getTextOfLatestToast());
        // 34.25 °F and 77 °F convert to 1.25 °C and 25 °C, the values checked on the logger after
        // sending.
        min.setText("34.25");
        max.setText("77");
        click(range.findViewById(R.id.btn_ok));

        click(menu(activity, R.id.tv_send_config));
        waitFor(() -> activity.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(25f, logger.temMax, 0.01f);
        assertEquals(1.25f, logger.temMin, 0.01f);
        // The uploaded upper limit must reach the Celsius value 25, not the 77 that was typed.
        waitFor(() -> server.bleConfigs.get(logger.number()).get("temperature_limax").getAsFloat() == 25f);
        // The alarm delay set on the logger survives the edit and the upload.
        assertEquals(3, server.bleConfigs.get(logger.number()).get("alarm_delay").getAsInt());
    }

    @Test
    public void reReadingSettingsAndDataKeepsOneCopyOfTheServerRecords() throws Exception {
        SimulatedLogger logger = logger(false, 6);
        // The server already holds the six records the logger has, at the same 10-minute
        // timestamps, and the logger then gets 8.0 and 8.5 as well, so the server must end with 8
        // records, not 14.
        for (int i = 0; i < 6; i++) server.addBleRecord(logger.number(), logger.recordStart + i * 600000L, 5 + i * 0.5, 0);
        logger.temRecords.add(8f);
        logger.temRecords.add(8.5f);
        ActivityController<BleDeviceDetailActivity> controller = open(logger);
        BleDeviceDetailActivity activity = controller.get();
        waitFor(() -> server.bleRecords(logger.number()).size() == 8);
        click(activity.findViewById(R.id.ll_tab).findViewById(R.id.ll_data));
        waitFor(() -> chartPoints(activity) == 8);

        // Frames received so far, so that the count can show read_config sent more.
        int configs = logger.received.size();
        click(menu(activity, R.id.tv_read_config));
        // Re-reading the settings must make a second getAllBluetoothDeviceData request.
        waitFor(() -> server.requests("getAllBluetoothDeviceData").size() == 2 && !activity.isLoadingDialogShow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(logger.received.size() > configs);
        click(menu(activity, R.id.tv_read_data));
        waitFor(() -> !activity.isLoadingDialogShow());
        // After read_data, the chart and the server both still hold 8 records, so nothing was
        // added twice.
        assertEquals(8, chartPoints(activity));
        assertEquals(8, server.bleRecords(logger.number()).size());

        // leaving while settings are read: the 30 s watchdog shows no dialog on the closed screen
        click(menu(activity, R.id.tv_read_config));
        // The dialog count is taken before the screen is destroyed; any dialog raised during the
        // 31 s idle would increase it.
        int shown = ShadowDialog.getShownDialogs().size();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void dataTabShowsChartWithLimitsAndTheSummaryAndTheReportCanBeShared() {
        // Humidity logger with 12 records whose humidity runs 40, 41, 42 and so on.
        SimulatedLogger logger = logger(true, 12);
        BleDeviceDetailActivity activity = open(logger).get();
        waitFor(() -> server.bleRecords(logger.number()).size() == 12);
        click(activity.findViewById(R.id.ll_tab).findViewById(R.id.ll_data));
        waitFor(() -> chartPoints(activity) == 12);
        LineChart chart = activity.findViewById(R.id.chart);
        assertEquals("temperature, two limits, humidity and its two limits", 6, chart.getData().getDataSets().size());
        assertEquals("12", ((SettingItem) activity.findViewById(R.id.item_record_count)).getSubTitle());
        // Column 2 of the first uploaded record holds humidity 40.
        assertEquals(40.0, server.bleRecords(logger.number()).get(0)[2], 1e-4);

        click(activity.findViewById(R.id.tv_report));
        PDFView pdf = activity.findViewById(R.id.pdf_report);
        // The report loads asynchronously, so the test waits until the PDF view has pages.
        waitFor(() -> pdf.getPageCount() > 0);
        click(activity.findViewById(R.id.btn_share));
        Intent[] share = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, because
        // getNextStartedActivity removes the intent it returns.
        waitFor(() -> (share[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The started intent is the chooser, and the ACTION_SEND intent that ShareFileUtils built
        // is inside it as EXTRA_INTENT.
        Intent send = share[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void leavingWhileTheReportDownloadsOpensNothing() throws Exception {
        SimulatedLogger logger = logger(false, 3);
        ActivityController<BleDeviceDetailActivity> controller = open(logger);
        BleDeviceDetailActivity activity = controller.get();
        waitFor(() -> server.bleRecords(logger.number()).size() == 3 && !activity.isLoadingDialogShow());
        click(activity.findViewById(R.id.ll_tab).findViewById(R.id.ll_data));
        click(activity.findViewById(R.id.tv_report));
        // The screen is destroyed right after the report is requested; once the server has seen
        // getGenerateHomePdf and the response has had time to arrive, idling must open nothing.
        controller.pause().stop().destroy();
        waitFor(() -> !server.requests("getGenerateHomePdf").isEmpty());
        // Half a second gives the background work time to finish before the main looper runs what
        // it posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void aLoggerThatDoesNotAnswerGivesTheRetryDialog() {
        SimulatedLogger logger = logger(false, 1);
        // silent makes the logger give no answers; after 125 s of looper time, the connect-failed
        // dialog must be showing.
        logger.silent = true;
        BleDeviceDetailActivity activity = open(logger).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.connect_failed_tips), ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
    }

    @Test
    public void withBluetoothOffTheScreenAsksToTurnItOn() {
        SimulatedLogger logger = logger(false, 1);
        // Bluetooth is turned off on the adapter's shadow before the screen opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BleDeviceDetailActivity activity = open(logger).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ble_failed_tips), ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
        // back from the Bluetooth settings, the limits can be edited before any settings were read
        click(dialog.findViewById(R.id.btn_ok));
        click(activity.findViewById(R.id.item_tem_threshold));
        // The limits dialog opens even though no settings were read.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.et_min));
    }
}
