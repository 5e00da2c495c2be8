/*
 * Shows one device's name, number, readings and limits as setting rows, and lets the user edit the
 * temperature and humidity ranges and the upload period, sending each change to the server. Rows
 * are read from mChangeDevice, which onCreateView takes from mDevice.copyDevice(). Pickers write
 * into it, a cancel replaces it with a new copy of mDevice, and a successful upload copies it back
 * into mDevice. onClick routes the three clickable rows to their picker, and each picker ends in
 * uploadData. UploadDevieTask sends the period, the device number and one channel's range on a
 * worker thread, then initView redraws the rows.
 */
package com.ixnelin.h7.detail.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixnelin.h7.R;
import com.ixnelin.h7.common.views.WarnDialog;
import com.ixnelin.h7.detail.views.TemperatureRangePicker;
import com.ixnelin.h7.detail.views.picker.DoublePicker;
import com.ixnelin.h7.detail.views.picker.NumberPicker;
import com.ixnelin.h7.detail.views.picker.popup.ConfirmPopup;
import com.ixnelin.h7.devices.bean.ResultGetDevice;
import com.ixnelin.h7.login.bean.ResultState;
import com.ixnelin.h7.setting.views.SettingItem;
import com.ixnelin.h7.utils.AppUtils;
import com.ixnelin.h7.utils.DialogUtils;
import com.ixnelin.h7.utils.LogUtil;
import com.ixnelin.h7.utils.NetUtils;
import com.ixnelin.h7.utils.WebUrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailFragment extends BaseFragment
        implements View.OnClickListener {

    /**
     * Rows are bound from the layout in onCreateView and set to null by unbind; onPostExecute
     * tests itemName to tell whether the views are still bound.
     */
    SettingItem itemName;

    SettingItem itemId;

    SettingItem itemTemperature;

    SettingItem itemHumidity;

    SettingItem itemBattery;

    SettingItem itemSignal;

    SettingItem itemUpdateDate;

    SettingItem itemUpdatePer;

    SettingItem itemTemperatureRange;

    SettingItem itemHumidityRange;

    private ResultGetDevice mChangeDevice;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent passed, the root's layout_* attributes in the XML are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_device_detail, null);

        // Binding must come before initView, which uses every row field; the returned Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // Each new view starts from a new copy, so edits that were never uploaded do not survive a
        // view recreation.
        mChangeDevice = mDevice.copyDevice();
        initView();
        return view;
    }

    /**
     * Refills every row from mChangeDevice and hides rows whose channel is null. Later calls make
     * only the humidity rows visible again, and only when a second temperature channel exists.
     */
    private void initView(){
        itemName.setSubTitle(mChangeDevice.getName());
        itemId.setSubTitle(mChangeDevice.getDeviceNumber());
        itemUpdateDate.setSubTitle(mChangeDevice.getUpdateTime());

        if (mChangeDevice.getBattery() != null){
            // A battery reading of 85 shows as "85%".
            itemBattery.setSubTitle(mChangeDevice.getBattery().getData() + "%");
        } else {
            itemBattery.setVisibility(View.GONE);
        }

        if(mChangeDevice.getHumidity() != null) {
            itemHumidity.setTitle(mChangeDevice.getHumidity().getBname());
            itemHumidity.setSubTitle(mChangeDevice.getHumidity().getData() + "%");
            itemHumidityRange.setTitle(mChangeDevice.getHumidity().getBname() + getString(R.string.range));
            // Min 20 and max 80 show as "20%~80%".
            itemHumidityRange.setSubTitle(mChangeDevice.getHumidity().getMin() + "%" + "~" + mChangeDevice.getHumidity().getMax() + "%");
        } else {
            itemHumidity.setVisibility(View.GONE);
            itemHumidityRange.setVisibility(View.GONE);
        }

        if (mChangeDevice.getTemperature() !=null) {
            // Precondition: a non-null temperature list has at least one entry.
            ResultGetDevice.RsBean tem1 = mChangeDevice.getTemperature().get(0);
            itemTemperature.setTitle(tem1.getBname());
            itemTemperatureRange.setTitle(tem1.getBname() + getString(R.string.range));

            itemTemperature.setSubTitle(AppUtils.getTemAndUnit(tem1.getData(), true));
            itemTemperatureRange.setSubTitle(AppUtils.getTemAndUnit(tem1.getMin(), true) + "~" +
                    AppUtils.getTemAndUnit(tem1.getMax(), true));
            // A second temperature channel takes over the humidity rows, overwriting any humidity
            // text set above. onClick sends taps on the humidity range row to this channel.
            if (mChangeDevice.getTemperature().size() > 1) {
                ResultGetDevice.RsBean tem2 = mChangeDevice.getTemperature().get(1);
                itemHumidity.setVisibility(View.VISIBLE);
                itemHumidityRange.setVisibility(View.VISIBLE);
                itemHumidity.setTitle(tem2.getBname());
                itemHumidityRange.setTitle(tem2.getBname() + getString(R.string.range));

                itemHumidity.setSubTitle(AppUtils.getTemAndUnit(tem2.getData()));
                itemHumidityRange.setSubTitle(AppUtils.getTemAndUnit(tem2.getMin(), true) + "~" +
                        AppUtils.getTemAndUnit(tem2.getMax(), true));
            }
        } else {
            itemTemperature.setVisibility(View.GONE);
            itemTemperatureRange.setVisibility(View.GONE);
        }

        if (mChangeDevice.getSignal() != null){
            itemSignal.setSubTitle(mChangeDevice.getSignal().getData());
        } else {
            itemSignal.setVisibility(View.GONE);
        }

        // A period of 10 shows as 10 followed by the minute label.
        itemUpdatePer.setSubTitle(mChangeDevice.getUploadPeriod() + getString(R.string.minuteclock));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the row fields are null, so an upload that finishes later skips its dialog
        // and redraw.
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        // Only these three IDs get click listeners in DetailFragment_ViewBinding.
        switch (view.getId()){
            case R.id.item_temperature_range:
                // Precondition: the device has at least one temperature channel, because the list
                // is read here without a check.
                showTemperatuePicker(mChangeDevice.getTemperature().get(0));
                break;
            case R.id.item_humidity_range:
                // 第二路温度显示在湿度项上
                if(mChangeDevice.getTemperature() != null && mChangeDevice.getTemperature().size() > 1) {
                    showTemperatuePicker(mChangeDevice.getTemperature().get(1));
                }else {
                    showHumidityPicker();
                }
                break;
            case R.id.item_update_per:
                showUpdatePerPicker();
                break;
        }
    }

    /**
     * tem is an entry of mChangeDevice's list and is edited in place, so a cancel only needs to
     * replace mChangeDevice.
     */
    private void showTemperatuePicker(final ResultGetDevice.RsBean tem){
        // The current max and min are parsed as floats, and non-numeric text throws
        // NumberFormatException. 1000f and -1000f follow in the same max-then-min order.
        TemperatureRangePicker picker = new TemperatureRangePicker(mActivity, Float.parseFloat(tem.getMax()), Float.parseFloat(tem.getMin()), 1000f, -1000f);
        picker.setTitleText(tem.getBname() + getString(R.string.range));
        picker.setCancelListener(new ConfirmPopup.OnCancelListener() {
            @Override
            public void onCancel() {
                // Discards edits by taking a new copy of mDevice.
                mChangeDevice = mDevice.copyDevice();
            }
        });

        picker.setOnPickListener(new TemperatureRangePicker.OnPickListener() {
            @Override
            public void onPicked(String min, String max) {
                // Picked in the unit from the preference; the server keeps ℃.
                if (!AppUtils.systemIsC()) {
                    min = "" + AppUtils.getTemFromF(Float.parseFloat(min));
                    max = "" + AppUtils.getTemFromF(Float.parseFloat(max));
                }
                tem.setMin(min);
                tem.setMax(max);
                // tem now holds the new range; uploadData sends it as min and max along with tem's
                // maddress.
                uploadData(tem);
            }
        });

        picker.show();
    }

    private void showHumidityPicker(){
        // Builds "0" to "100", which is 101 entries, so each index equals the percentage it shows.
        // onPicked relies on this when it stores the indexes as values.
        List<String> humiRages = new ArrayList<>();
        for (int i = 0; i < 101; i++) {
            humiRages.add("" + i);
        }
        DoublePicker picker = new DoublePicker(mActivity, humiRages, humiRages);
        picker.setTitleText(mChangeDevice.getHumidity().getBname() + getString(R.string.range));
        picker.setDividerVisible(true);
        picker.setCycleDisable(false);
        // The stored min and max double as wheel indexes; non-integer text throws
        // NumberFormatException.
        picker.setSelectedIndex(Integer.parseInt(mChangeDevice.getHumidity().getMin()), Integer.parseInt(mChangeDevice.getHumidity().getMax()));
        picker.setFirstLabel(null, "%");
        picker.setOffset(2);
        picker.setSecondLabel("   ~   ", "%");
        // Each wheel move writes straight into mChangeDevice, so the pre-submit check can read the
        // current pair before the pick is confirmed.
        picker.setOnWheelListener(new DoublePicker.OnWheelListener() {
            @Override
            public void onFirstWheeled(int index, String item) {
                mChangeDevice.getHumidity().setMin(item);
            }

            @Override
            public void onSecondWheeled(int index, String item) {
                mChangeDevice.getHumidity().setMax(item);
            }
        });

        picker.setPreSubmitListener(new ConfirmPopup.OnPreSubmmitListener() {
            @Override
            public boolean onPreSubmit() {
                // 先检测输入的min与max大小，不准min大于max
                int max = Integer.parseInt(mChangeDevice.getHumidity().getMax());
                int min = Integer.parseInt(mChangeDevice.getHumidity().getMin());
                // Min 70 with max 40 returns false and shows the max_lessthan_min toast. Equal
                // values pass.
                if (min > max){
                    DialogUtils.showToast(mActivity, getString(R.string.max_lessthan_min));
                    return false;
                }

                return true;
            }
        });

        picker.setCancelListener(new ConfirmPopup.OnCancelListener() {
            @Override
            public void onCancel() {
                // Also drops the values the wheel listener wrote while the popup was open.
                mChangeDevice = mDevice.copyDevice();
            }
        });

        picker.setOnPickListener(new DoublePicker.OnPickListener() {
            @Override
            public void onPicked(int firstIndex, int secondIndex) {
                // Writes the same values again from the indexes, which equal the percentages.
                mChangeDevice.getHumidity().setMin(firstIndex + "");
                mChangeDevice.getHumidity().setMax(secondIndex + "");
                uploadData(mChangeDevice.getHumidity());
            }
        });
        picker.show();
    }

    private void showUpdatePerPicker(){
        // A non-integer stored period throws NumberFormatException here.
        int per = Integer.parseInt(mChangeDevice.getUploadPeriod());

        NumberPicker picker = new NumberPicker(mActivity);
        picker.setTitleText(R.string.update_per);
        picker.setWidth(picker.getScreenWidthPixels());
        picker.setCycleDisable(false);
        picker.setDividerVisible(false);
        picker.setOffset(2);
        // Offers periods from 1 to 60 minutes in steps of 1.
        picker.setRange(1, 60, 1);
        picker.setSelectedItem(per);
        picker.setLabel(getString(R.string.minuteclock));
        picker.setOnNumberPickListener(new NumberPicker.OnNumberPickListener() {
            @Override
            public void onNumberPicked(int index, final Number item) {
                LogUtil.logE("index=" + index + ", item=" + item.intValue());
                mChangeDevice.setUploadPeriod(item.intValue() + "");
                // With null, the task also sends the first temperature channel's range; a device
                // without one sends its humidity channel's.
                uploadData(mChangeDevice.getTemperature() == null || mChangeDevice.getTemperature().isEmpty() ? mChangeDevice.getHumidity() : null);
            }
        });

        picker.setCancelListener(new ConfirmPopup.OnCancelListener() {
            @Override
            public void onCancel() {
                mChangeDevice = mDevice.copyDevice();
            }
        });
        picker.show();
    }

    /**
     * Each call starts a new task. A null data makes the task send the first temperature channel.
     */
    private void uploadData(ResultGetDevice.RsBean data){
        new UploadDevieTask(data).execute();
    }


    /**
     * Runs onPreExecute and onPostExecute on the main thread and doInBackground on a worker
     * thread. As an inner class it holds the fragment and reads mChangeDevice when it runs.
     */
    class UploadDevieTask extends AsyncTask<Void, Void, Boolean>{
        ResultGetDevice.RsBean data;
        UploadDevieTask(ResultGetDevice.RsBean data){
            this.data = data;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mActivity.showLoading();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Starts from the login user's common parameters. The period and device number are
            // always added, so every range upload also writes the period.
            HashMap<String, Object> params = NetUtils.getParamsMap(mActivity.mApp.getLoginUser());
            params.put("uploadPeriod", mChangeDevice.getUploadPeriod());
            params.put("deviceNumber", mChangeDevice.getDeviceNumber());

            // A null data requires a first temperature channel; showUpdatePerPicker passes null
            // only when the temperature list is non-null and non-empty.
            if (data != null) {
                params.put("maddress", data.getMaddress());
                params.put("min", data.getMin());
                params.put("max", data.getMax());

            } else {
                params.put("maddress", mChangeDevice.getTemperature().get(0).getMaddress());
                params.put("min", mChangeDevice.getTemperature().get(0).getMin());
                params.put("max", mChangeDevice.getTemperature().get(0).getMax());
            }
            // The request runs synchronously on this worker thread and is parsed into ResultState.
            // A null result counts as a failure.
            ResultState resultState = NetUtils.get(WebUrlConfig.URL_UPLOAD_DEVICE, params, ResultState.class);

            return resultState != null && resultState.isSuccess();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            mActivity.hideLoading();
            // The first button uploads the same channel again. The second reverts the copy to
            // mDevice. A page left meanwhile (views unbound) only keeps a saved upload.
            if (aBoolean == false){
                if (itemName != null) new WarnDialog(mActivity,
                        getString(R.string.upload_failed),
                        getString(R.string.upload_failed_tips),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                uploadData(data);
                            }
                        },
                        getString(R.string.retry),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mChangeDevice = mDevice.copyDevice();
                                initView();
                            }
                        }).show();
            } else{
                // On success the edited copy becomes the new baseline, so later cancels revert to
                // it.
                mDevice = mChangeDevice.copyDevice();
            }
            // Redraws after either outcome. After a failure the rows keep showing the unsaved
            // values until the second dialog button reverts them.
            if (itemName != null) initView();
        }
    }
}
