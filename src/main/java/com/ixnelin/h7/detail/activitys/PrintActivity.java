/*
 * Screen that prints a device's readings for a time range on a bonded Bluetooth printer. init
 * reads the device and the start and end times from the launching intent. The time pickers rewrite
 * mStartTimeStr and mEndTimeStr, which are used both in the query and in the report header.
 * Picking a printer runs ConnectTask, which calls BluetoothService.connect. The print button
 * requires BluetoothService.getInstance to be non-null; then PrintTask collects the sensors,
 * fetches one data result per sensor off the UI thread, and sends the text from buildReport to the
 * printer.
 */
package com.ixnelin.h7.detail.activitys;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnelin.h7.R;
import com.ixnelin.h7.common.acticitys.BaseActivity;
import com.ixnelin.h7.detail.bean.ResultDeviceData;
import com.ixnelin.h7.detail.views.picker.DateTimePicker;
import com.ixnelin.h7.detail.views.picker.OptionPicker;
import com.ixnelin.h7.devices.bean.ResultGetDevice;
import com.ixnelin.h7.printer.sdk.BluetoothService;
import com.ixnelin.h7.utils.DialogUtils;
import com.ixnelin.h7.utils.NetUtils;
import com.ixnelin.h7.utils.WebUrlConfig;
import com.suke.widget.SwitchButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 用蓝牙打印机打印设备在时间段内的数据
 */
public class PrintActivity extends BaseActivity {

    TextView tvStartTime, tvEndTime, tvSelectPrint;
    EditText etPrintHeader, etFrom, etFromMan, etReceive, etReceiveMan, etTransCompany, etAttention;
    SwitchButton sbTrainInfo;
    LinearLayout llFrom, llFromMan, llReceive, llReceiveMan, llTransCompany;
    Button btnPrint;

    ResultGetDevice mDevice;
    /**
     * Times held as yyyy-MM-dd HH:mm:ss strings. They are sent unchanged as the startTime and
     * endTime request parameters and printed in the report header.
     */
    String mStartTimeStr, mEndTimeStr;
    /**
     * Bonded devices shown in the most recent printer picker. The picked index refers into this
     * list, and it is replaced only when a new picker is built.
     */
    List<BluetoothDevice> mPrinters = new ArrayList<>();
    SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void init() {
        setContentView(R.layout.activity_print);
        ButterKnife.bind(this);
        // mDevice has to be present because buildReport and PrintTask read its name, number and
        // sensors without a null check.
        mDevice = (ResultGetDevice) getIntent().getSerializableExtra("extra_device");
        mStartTimeStr = getIntent().getStringExtra("extra_start_time");
        mEndTimeStr = getIntent().getStringExtra("extra_end_time");
        tvStartTime.setText(mStartTimeStr);
        tvEndTime.setText(mEndTimeStr);
        sbTrainInfo.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                showTrainInfo(isChecked);
            }
        });
        // The listener fires only on changes, so the initial switch state is applied once here.
        showTrainInfo(sbTrainInfo.isChecked());
        // When a BluetoothService instance already exists, its device's name is shown, so the user
        // need not pick a printer again.
        if (BluetoothService.getInstance() != null) {
            tvSelectPrint.setText(BluetoothService.getInstance().getDevice().getName());
        }
    }

    /**
     * Shows or hides the five transport rows together. buildReport includes those fields only
     * while the switch is on.
     */
    private void showTrainInfo(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        llFrom.setVisibility(visibility);
        llFromMan.setVisibility(visibility);
        llReceive.setVisibility(visibility);
        llReceiveMan.setVisibility(visibility);
        llTransCompany.setVisibility(visibility);
    }

    /**
     * Dispatches clicks by view id; any id not listed in the switch is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_start_time:
                showTimePicker(true);
                break;
            case R.id.tv_end_time:
                showTimePicker(false);
                break;
            case R.id.tv_select_print:
                showPrinterPicker();
                break;
            case R.id.btn_print:
                // Printing needs an existing connection; without one, the user is told to pick a
                // printer first.
                if (BluetoothService.getInstance() == null) {
                    DialogUtils.showToast(mContext, R.string.pls_select_printer);
                } else {
                    new PrintTask().execute();
                }
                break;
        }
    }

    /**
     * Opens a date-time picker for the start or the end time. The range runs from five years
     * before to five years after the current year, with times from 00:00 to 23:59. The current
     * value is preselected when it parses.
     */
    private void showTimePicker(final boolean isStart) {
        DateTimePicker picker = new DateTimePicker(this, 0, 3);
        picker.setTitleText(isStart ? R.string.start_time : R.string.end_time);
        Calendar calendar = Calendar.getInstance();
        // roll changes only the year field and leaves month and day alone. For a current year Y,
        // the range start is Y-5; rolling +10 from there gives Y+5 for the range end.
        calendar.roll(Calendar.YEAR, -5);
        // Calendar months are 0-based and the picker takes 1-based months, hence the +1.
        picker.setDateRangeStart(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        calendar.roll(Calendar.YEAR, 10);
        picker.setDateRangeEnd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        picker.setTimeRangeStart(0, 0);
        picker.setTimeRangeEnd(23, 59);
        try {
            // The same calendar is reused for the selection. A string that does not match
            // mDateFormat's pattern throws ParseException, and the picker keeps its default
            // selection.
            calendar.setTime(mDateFormat.parse(isStart ? mStartTimeStr : mEndTimeStr));
            picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                // Seconds are fixed at 00, and the picker's parts are joined in the order
                // mDateFormat reads them back in showTimePicker.
                String time = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":00";
                if (isStart) {
                    mStartTimeStr = time;
                    tvStartTime.setText(time);
                } else {
                    mEndTimeStr = time;
                    tvEndTime.setText(time);
                }
            }
        });
        picker.show();
    }

    /**
     * Offers only bonded devices, so unpaired printers never appear. If there is no adapter, or
     * Bluetooth is off, the enable prompt is shown instead.
     */
    private void showPrinterPicker() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            showBleOpenDialog();
            return;
        }
        // getBondedDevices returns a Set; copying it into a list gives fixed positions for the
        // indexes the picker reports.
        mPrinters = new ArrayList<>(adapter.getBondedDevices());
        if (mPrinters.isEmpty()) {
            DialogUtils.showToast(mContext, R.string.no_paired_printer);
            return;
        }
        String[] names = new String[mPrinters.size()];
        for (int i = 0; i < names.length; i++) {
            // Adding the address keeps entries distinguishable when two printers share a name.
            names[i] = mPrinters.get(i).getName() + " " + mPrinters.get(i).getAddress();
        }
        OptionPicker picker = new OptionPicker(this, names);
        picker.setTitleText(R.string.select_printer);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // index comes from names, which was built from this same mPrinters list, so
                // positions line up.
                new ConnectTask(mPrinters.get(index)).execute();
            }
        });
        picker.show();
    }

    /**
     * Connects to the chosen printer off the UI thread behind a loading indicator. A null service
     * from connect counts as a failed connection.
     */
    class ConnectTask extends AsyncTask<Void, Void, BluetoothService> {
        BluetoothDevice device;

        ConnectTask(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        protected void onPreExecute() {
            showLoading(R.string.connecting);
        }

        @Override
        protected BluetoothService doInBackground(Void... voids) {
            return BluetoothService.connect(device);
        }

        @Override
        protected void onPostExecute(BluetoothService service) {
            hideLoading();
            if (service == null) {
                DialogUtils.showToast(mContext, R.string.connect_failed);
            } else {
                // The label changes only on success, so after a failed attempt it still shows the
                // previous printer.
                tvSelectPrint.setText(device.getName());
            }
        }
    }

    /**
     * 拼出打印内容：抬头、设备、时间段、运输信息（打开时）、注意事项和各传感器的数据
     */
    String buildReport(List<ResultGetDevice.RsBean> sensors, List<ResultDeviceData> datas) {
        // sensors and datas are paired by index, so datas needs at least as many entries as
        // sensors. PrintTask adds exactly one per sensor, in the same order.
        StringBuilder sb = new StringBuilder();
        sb.append(etPrintHeader.getText()).append("\n");
        sb.append(mDevice.getName()).append(" ").append(mDevice.getDeviceNumber()).append("\n");
        sb.append(mStartTimeStr).append(" ~ ").append(mEndTimeStr).append("\n");
        if (sbTrainInfo.isChecked()) {
            sb.append(getString(R.string.from)).append(": ").append(etFrom.getText()).append("\n");
            sb.append(getString(R.string.from_man)).append(": ").append(etFromMan.getText()).append("\n");
            sb.append(getString(R.string.receive)).append(": ").append(etReceive.getText()).append("\n");
            sb.append(getString(R.string.receive_man)).append(": ").append(etReceiveMan.getText()).append("\n");
            sb.append(getString(R.string.trans_company)).append(": ").append(etTransCompany.getText()).append("\n");
        }
        sb.append(etAttention.getText()).append("\n");
        for (int i = 0; i < sensors.size(); i++) {
            ResultDeviceData data = datas.get(i);
            sb.append("--------------------------------\n").append(sensors.get(i).getBname()).append("\n");
            // A null result, a null list and an empty list all print the same no-data line in
            // place of readings.
            if (data == null || data.getHs() == null || data.getHs().isEmpty()) {
                sb.append(getString(R.string.no_data)).append("\n");
                continue;
            }
            for (ResultDeviceData.HsBean hs : data.getHs()) {
                // Each reading prints as its time string, two spaces, then its value, one per
                // line.
                sb.append(hs.getDateTime()).append("  ").append(hs.getVal()).append("\n");
            }
        }
        sb.append("\n\n\n");
        return sb.toString();
    }

    /**
     * Collects the device's sensors on the UI thread, requests each sensor's data for the chosen
     * range in the background, then prints back on the UI thread.
     */
    class PrintTask extends AsyncTask<Void, Void, Boolean> {
        List<ResultGetDevice.RsBean> sensors = new ArrayList<>();
        List<ResultDeviceData> datas = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            showLoading();
            // Temperature sensors come first and the single humidity sensor last; this is also the
            // order of the printed blocks. A null temperature list or humidity sensor is skipped,
            // so a device with only one kind still prints.
            if (mDevice.getTemperature() != null) {
                sensors.addAll(mDevice.getTemperature());
            }
            if (mDevice.getHumidity() != null) {
                sensors.add(mDevice.getHumidity());
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // One blocking request per sensor, run one after another. datas fills in the same
            // order as sensors, which buildReport's index pairing depends on.
            for (ResultGetDevice.RsBean sensor : sensors) {
                // Each query is built from the login parameters plus the device number, the time
                // range and that sensor's maddress.
                HashMap<String, Object> params = NetUtils.getParamsMap(mApp.getLoginUser());
                params.put("deviceNumber", mDevice.getDeviceNumber());
                params.put("startTime", mStartTimeStr);
                params.put("endTime", mEndTimeStr);
                params.put("maddress", sensor.getMaddress());
                datas.add(NetUtils.get(WebUrlConfig.URL_GET_DATA, params, ResultDeviceData.class));
            }
            // Always true, and onPostExecute ignores it; the request outcomes travel only through
            // datas.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            hideLoading();
            // The instance is read again after loading instead of reusing the click-time check. A
            // null service and a false from sendMessage both show the failure toast.
            BluetoothService service = BluetoothService.getInstance();
            boolean ok = service != null && service.sendMessage(buildReport(sensors, datas));
            DialogUtils.showToast(mContext, ok ? R.string.success : R.string.failed);
        }
    }
}
