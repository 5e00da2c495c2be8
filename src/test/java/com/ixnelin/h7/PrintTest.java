package com.ixnelin.h7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnelin.h7.detail.activitys.DeviceDetailActivity;
import com.ixnelin.h7.detail.activitys.PrintActivity;
import com.ixnelin.h7.devices.bean.ResultGetDevice;
import com.ixnelin.h7.printer.sdk.BluetoothService;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import stubs.printer.BluetoothPrinter;

public class PrintTest extends AppTestBase {
    BluetoothPrinter printer;
    PrintActivity activity;
    long now = System.currentTimeMillis();

    @Before
    public void openThePrintScreenFromTheChart() throws Exception {
        server.addUser("dave", "pw");
        server.addDevice(CloudDetailTest.DEVICE);
        server.giveDevice("dave", "S100");
        server.addReading("S100", "1", now - 3600000L, 4.25);
        server.addReading("S100", "2", now - 3600000L, 61);
        H7Application.getInstance().mSp.edit().putString("sp_username", "dave").putString("sp_psw", "pw").commit();
        printer = new BluetoothPrinter("00:11:22:33:44:77", "Printer-1");

        ResultGetDevice device = new Gson().fromJson(CloudDetailTest.DEVICE, ResultGetDevice.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class).putExtra("extra_device", device);
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
        click(detail.findViewById(R.id.ll_tab).findViewById(R.id.ll_data));
        waitFor(() -> !detail.isLoadingDialogShow() && server.requests("getData").size() == 1);
        click(detail.findViewById(R.id.btn_print));
        activity = (PrintActivity) Robolectric.buildActivity(PrintActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        click(activity.findViewById(R.id.tv_select_print));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor(() -> BluetoothService.getInstance() != null && "Printer-1".equals(((TextView) activity.findViewById(R.id.tv_select_print)).getText().toString()));
        ((EditText) activity.findViewById(R.id.et_print_header)).setText("COLD CHAIN REPORT");
        ((EditText) activity.findViewById(R.id.et_attention)).setText("Keep cold");
    }

    @Test
    public void printsTheHeaderDeviceRangeAndReadingsOfEachSensor() {
        String day = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(now - 3600000L));
        click(activity.findViewById(R.id.btn_print));
        waitFor(() -> printer.printed().contains("Keep cold") && printer.printed().contains("61.0"));
        String out = printer.printed();
        assertTrue(out.startsWith("COLD CHAIN REPORT\nFridge S100\n"));
        assertTrue(out.contains(day) && out.contains("4.25"));
        assertFalse(out.contains(activity.getString(R.string.trans_company)));
    }

    @Test
    public void theSwitchShowsTheTransportRowsAndTheyArePrinted() {
        View carrier = activity.findViewById(R.id.ll_trans_company);
        assertEquals(View.GONE, carrier.getVisibility());
        SwitchButton train = activity.findViewById(R.id.sb_train_info);
        train.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, carrier.getVisibility());
        ((EditText) activity.findViewById(R.id.et_trans_company)).setText("FastFreight");
        click(activity.findViewById(R.id.btn_print));
        waitFor(() -> printer.printed().contains("Keep cold"));
        assertTrue(printer.printed().contains(activity.getString(R.string.trans_company) + ": FastFreight"));
        train.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, carrier.getVisibility());
    }
}
