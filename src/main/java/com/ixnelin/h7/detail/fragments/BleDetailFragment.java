/*
 * Shows the detail and configuration page for one BleDevice and collects the user's edits into a
 * copy of that device, so the device handed in stays untouched until the host activity uses the
 * copy. Pickers, the barcode scan result and the text editors all write into mCopyConfigBean,
 * which is the same object as mCopyDevice.configBean. The one exception is the temperature unit,
 * which is sent at once through BlePackUtils.setConfig and also written into the original device's
 * config. Device reports arrive through onConfigChange, onGoogInfoChange and onTemChange. Each
 * runs on the UI thread and redraws rows, and the first two replace the working copy with a fresh
 * copy of the reported bean. onPause passes the copy to BleDeviceDetailActivity, and getCopyDevice
 * returns it with the current bean attached.
 */
package com.ixnelin.h7.detail.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ixnelin.h7.R;
import com.ixnelin.h7.ble.BlePackUtils;
import com.ixnelin.h7.ble.bean.BleConfigBean;
import com.ixnelin.h7.ble.bean.BleDevice;
import com.ixnelin.h7.detail.activitys.BleDeviceDetailActivity;
import com.ixnelin.h7.detail.views.EditTextPicker;
import com.ixnelin.h7.detail.views.HumidityRangePicker;
import com.ixnelin.h7.detail.views.TemperatureRangePicker;
import com.ixnelin.h7.detail.views.TemperatureUnitPicker;
import com.ixnelin.h7.detail.views.picker.SinglePicker;
import com.ixnelin.h7.detail.views.picker.popup.ConfirmPopup;
import com.ixnelin.h7.devices.activitys.QRScannerAddActivity;
import com.ixnelin.h7.devices.bean.ResultGetDevice;
import com.ixnelin.h7.setting.views.SettingItem;
import com.ixnelin.h7.utils.AppUtils;
import com.ixnelin.h7.utils.LogUtil;

import java.util.ArrayList;

public class BleDetailFragment extends BaseFragment {
    @BindView(R.id.item_id)
    SettingItem itemId;
    @BindView(R.id.item_model_name)
    SettingItem itemModelName;
    @BindView(R.id.item_commuca_time)
    SettingItem itemCommucaTime;
    @BindView(R.id.item_interval)
    SettingItem itemInterval;
    @BindView(R.id.item_deley_time)
    SettingItem itemDeleyTime;
    @BindView(R.id.item_state)
    SettingItem itemState;
    @BindView(R.id.item_battery)
    SettingItem itemBattery;
    @BindView(R.id.item_tem)
    SettingItem itemTem;
    @BindView(R.id.item_tem_unit)
    SettingItem itemTemUnit;
    @BindView(R.id.item_tem_threshold)
    SettingItem itemTemThreshold;
    @BindView(R.id.item_hum_threshold)
    SettingItem itemHumThreshold;
    @BindView(R.id.item_cloud_psw)
    SettingItem itemCloudPsw;
    @BindView(R.id.item_start_mode)
    SettingItem itemStartMode;
    @BindView(R.id.item_timezone_select)
    SettingItem itemTimezoneSelect;
    @BindView(R.id.item_pdf_language)
    SettingItem itemPdfLanguage;
    @BindView(R.id.item_warn_mode)
    SettingItem itemWarnMode;
    @BindView(R.id.item_manual_close)
    SettingItem itemManualClose;
    @BindView(R.id.item_more)
    SettingItem itemMore;
    @BindView(R.id.item_product_version)
    SettingItem itemProductVersion;
    @BindView(R.id.item_waybill_no)
    SettingItem itemWaybillNo;
    @BindView(R.id.item_box_no)
    SettingItem itemBoxNo;
    @BindView(R.id.item_send_man)
    SettingItem itemSendMan;
    @BindView(R.id.item_received_man)
    SettingItem itemReceivedMan;
    @BindView(R.id.item_goods_desc)
    SettingItem itemGoodsDesc;
    @BindView(R.id.item_pdf_remark)
    SettingItem itemPdfRemark;

    /**
     * Released in onDestroyView; ButterKnife then sets the bound row fields back to null, which is
     * what the null checks in getCloudPsw and the report callbacks rely on.
     */
    Unbinder unbinder;

    /**
     * The device as given; its configBean.state decides whether the text and cloud-password
     * editors open, and it receives the temperature unit directly.
     */
    private BleDevice mBleDevice;
    /**
     * Working copy whose config the pickers edit; it is handed to the activity in onPause and
     * returned by getCopyDevice.
     */
    BleDevice mCopyDevice;



    /**
     * List position is the byte stored in reportTimeZone: 0 is the zero zone, 1 to 12 are east 1
     * to 12, and 13 to 24 are west 1 to 12.
     */
    ArrayList<String> timezonsArrays;
    /**
     * Positions are the stored bytes: startMode 0 is button start, 1 is app start; languageArrays
     * 0 English, 1 Chinese; allowArrays 0 disabled, 1 enabled; warnTypeArrays is offset by one
     * (see showWarnTypePicker).
     */
    ArrayList<String> startModeArrays;
    ArrayList<String> languageArrays;
    ArrayList<String> warnTypeArrays;
    ArrayList<String> allowArrays;

    /**
     * Means "the next toggle expands the extra rows"; it starts false so the first showMore call,
     * from initView, collapses them.
     */
    private boolean isShow;

    /**
     * Reads the value from the row rather than from preferences, and returns an empty string once
     * the views have been unbound.
     */
    public String getCloudPsw() {
        if (itemCloudPsw != null)
            return itemCloudPsw.getSubTitle();
        return "";

    }

    public BleDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params of the root come from the layout itself, not
        // from the container.
        View view = inflater.inflate(R.layout.fragment_device_detail_ble, null);
        unbinder = ButterKnife.bind(this, view);
        // Precondition: mDevice, provided by BaseFragment, must already be a BleDevice or this
        // cast throws ClassCastException.
        mBleDevice = (BleDevice) mDevice;
        // Edits go to this copy; mCopyConfigBean is taken from it so both references point at one
        // bean.
        mCopyDevice = mBleDevice.copyDevice();
        mCopyConfigBean = mCopyDevice.configBean;

        // The lists must exist before onConfigChange runs, which reads timezonsArrays by index.
        initArray();
        // The humidity threshold row is only offered when the device reports humidity.
        if (mBleDevice.isHumDevice())
            itemHumThreshold.setVisibility(View.VISIBLE);
        else
            itemHumThreshold.setVisibility(View.GONE);

        initView();
        itemWaybillNo.setEtNeedChinese(false);
        itemBoxNo.setEtNeedChinese(false);
        itemSendMan.setEtNeedChinese(false);
        itemReceivedMan.setEtNeedChinese(false);
        itemGoodsDesc.setEtNeedChinese(false);
        itemPdfRemark.setEtNeedChinese(false);

        LogUtil.e(TAG, "初始化蓝牙详细");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Swaps in a new device and rebuilds the copy from it, but does not redraw rows; a
     * non-BleDevice is only logged and the previous device is kept.
     */
    @Override
    public void setDevices(ResultGetDevice mDevice) {
        if (mDevice instanceof BleDevice) {
            this.mBleDevice = (BleDevice) mDevice;
            mCopyDevice = mBleDevice.copyDevice();
            mCopyConfigBean = mCopyDevice.configBean;
        } else {
            LogUtil.logE("这个是Ble的详情页，传错Device:" + mDevice);
        }
    }

    /**
     * Bean the pickers write to; every reassignment in this class also sets mCopyDevice.configBean
     * so the two stay the same object.
     */
    BleConfigBean mCopyConfigBean;

    /**
     * Order of the add calls defines the index to value mapping used by the pickers and by
     * onConfigChange, so entries cannot be reordered without changing what is sent to the device.
     */
    private void initArray() {
        timezonsArrays = new ArrayList<>();
        timezonsArrays.add(getString(R.string.time_zone_zero));
        timezonsArrays.add(getString(R.string.time_zone_east_1));
        timezonsArrays.add(getString(R.string.time_zone_east_2));
        timezonsArrays.add(getString(R.string.time_zone_east_3));
        timezonsArrays.add(getString(R.string.time_zone_east_4));
        timezonsArrays.add(getString(R.string.time_zone_east_5));
        timezonsArrays.add(getString(R.string.time_zone_east_6));
        timezonsArrays.add(getString(R.string.time_zone_east_7));
        timezonsArrays.add(getString(R.string.time_zone_east_8));
        timezonsArrays.add(getString(R.string.time_zone_east_9));
        timezonsArrays.add(getString(R.string.time_zone_east_10));
        timezonsArrays.add(getString(R.string.time_zone_east_11));
        timezonsArrays.add(getString(R.string.time_zone_east_12));
        timezonsArrays.add(getString(R.string.time_zone_west_1));
        timezonsArrays.add(getString(R.string.time_zone_west_2));
        timezonsArrays.add(getString(R.string.time_zone_west_3));
        timezonsArrays.add(getString(R.string.time_zone_west_4));
        timezonsArrays.add(getString(R.string.time_zone_west_5));
        timezonsArrays.add(getString(R.string.time_zone_west_6));
        timezonsArrays.add(getString(R.string.time_zone_west_7));
        timezonsArrays.add(getString(R.string.time_zone_west_8));
        timezonsArrays.add(getString(R.string.time_zone_west_9));
        timezonsArrays.add(getString(R.string.time_zone_west_10));
        timezonsArrays.add(getString(R.string.time_zone_west_11));
        timezonsArrays.add(getString(R.string.time_zone_west_12));

        startModeArrays = new ArrayList<>();
        startModeArrays.add(getString(R.string.button_start));
        startModeArrays.add(getString(R.string.app_start));

        languageArrays = new ArrayList<>();
        languageArrays.add(getString(R.string.english));
        languageArrays.add(getString(R.string.chinese));

        warnTypeArrays = new ArrayList<>();
        warnTypeArrays.add(getString(R.string.single));
        warnTypeArrays.add(getString(R.string.cumulative));
        warnTypeArrays.add(getString(R.string.no_alarm));

        allowArrays = new ArrayList<>();
        allowArrays.add(getString(R.string.diable));
        allowArrays.add(getString(R.string.enable));
    }

    /**
     * Fills the fixed rows, wires the edit and scan listeners on the cargo rows, then collapses
     * the extra rows.
     */
    private void initView() {
        LogUtil.e(TAG, "initView,Device:" + mDevice);

        itemId.setSubTitle(mBleDevice.getDeviceNumber());
        itemModelName.setSubTitle(mBleDevice.getFullName(mActivity));
        // Last connection time comes from shared preferences; if none was stored, the current time
        // is shown.
        itemCommucaTime.setSubTitle(AppUtils.getLocalFormat().format(mActivity.mSp.getLong("last_connect_time", System.currentTimeMillis())));
        // Waybill and box rows have two actions: the sub icon opens the text editor and the
        // accessory starts a barcode scan.
        itemWaybillNo.setSubIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditPicker(itemWaybillNo);
            }
        });
        itemWaybillNo.setAccessoryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers which row started the scan, because the result comes back only through
                // onActivityResult with no field information.
                isScanWaybill = true;
                new IntentIntegrator(mActivity)
                        .setOrientationLocked(false)
                        .setCaptureActivity(QRScannerAddActivity.class)
                        .initiateScan();
            }
        });
        itemBoxNo.setSubIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditPicker(itemBoxNo);
            }
        });
        itemBoxNo.setAccessoryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isScanWaybill = false;
                new IntentIntegrator(mActivity)
                        .setOrientationLocked(false)
                        .setCaptureActivity(QRScannerAddActivity.class)
                        .initiateScan();
            }
        });
        itemSendMan.setAccessoryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditPicker(itemSendMan);
            }
        });
        itemReceivedMan.setAccessoryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditPicker(itemReceivedMan);
            }
        });
        itemGoodsDesc.setAccessoryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditPicker(itemGoodsDesc);
            }
        });
        itemPdfRemark.setAccessoryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditPicker(itemPdfRemark);
            }
        });
        // The cloud password is kept in shared preferences under "item_cloud_psw", not in the
        // config bean.
        itemCloudPsw.setSubTitle(mActivity.mSp.getString("item_cloud_psw", ""));
        // First call: isShow is false, so the extra rows are hidden and isShow becomes true.
        showMore();
    }

    /**
     * Set by the scan buttons; true sends the next scan result to the waybill number, false to the
     * box number.
     */
    boolean isScanWaybill;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logE(TAG + "  onActivityResult");
        // IntentIntegrator.parseActivityResult returns null for request codes that are not its own
        // scan request, so unrelated results fall through.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // a cancelled scan yields a result without contents
        if (result != null && result.getContents() != null) {
            String content = result.getContents();
            LogUtil.logE(TAG + "  " + content);
            if (isScanWaybill) {
                // A scan replaces the StringBuilder with a new one, unlike the text editor, which
                // clears and refills the existing builder.
                mCopyConfigBean.waybillNo = new StringBuilder();
                mCopyConfigBean.waybillNo.append(content);
                itemWaybillNo.setSubTitle(content);
            } else {
                mCopyConfigBean.boxNo = new StringBuilder();
                mCopyConfigBean.boxNo.append(content);
                itemBoxNo.setSubTitle(content);
            }
        }
    }

    /**
     * Opens a text editor limited to 50 characters; the result is shown on the row and written
     * synchronously to preferences with commit.
     */
    private void showCloudPswPicker() {
        if (mBleDevice.configBean.state != 0)//非准备开启状态不允许设置
            return;
        EditTextPicker editTextPicker = new EditTextPicker(mActivity, itemCloudPsw.getSubTitle(), 50);
        editTextPicker.setOnPickListener(new EditTextPicker.OnPickListener() {
            @Override
            public void onPicked(String text) {
                itemCloudPsw.setSubTitle(text);
                mActivity.mSp.edit().putString("item_cloud_psw", text).commit();
            }
        });
        editTextPicker.show();
    }

    /**
     * Picks the config field that backs the row, opens an editor prefilled with its current text,
     * and writes the chosen text back into that same StringBuilder.
     */
    private void showEditPicker(SettingItem item) {
        if (mBleDevice.configBean.state != 0)//非准备开启状态不允许设置
            return;
        StringBuilder builder = null;
        // Default limit is 50 characters; box number and waybill number drop it to 20.
        int maxLength = 50;
        switch (item.getId()) {
            case R.id.item_goods_desc:
                builder = mCopyConfigBean.goodDesc;
                break;
            case R.id.item_box_no:
                maxLength = 20;
                builder = mCopyConfigBean.boxNo;
                break;
            case R.id.item_received_man:
                builder = mCopyConfigBean.receiveMan;
                break;
            case R.id.item_send_man:
                builder = mCopyConfigBean.sendMan;
                break;
            case R.id.item_waybill_no:
                maxLength = 20;
                builder = mCopyConfigBean.waybillNo;
                break;
            // Any other row, in practice item_pdf_remark, edits the remark field.
            default:
                builder = mCopyConfigBean.remark;
                break;
        }

        EditTextPicker picker = new EditTextPicker(mActivity, builder.toString(), maxLength);
        // The listener keeps a reference to the builder object, so the text lands in whichever
        // bean owned that builder when the editor was opened.
        final StringBuilder finalBuilder = builder;
        picker.setOnPickListener(new EditTextPicker.OnPickListener() {
            @Override
            public void onPicked(String text) {
                // Clearing and then appending keeps the same StringBuilder instance inside the
                // bean instead of replacing it.
                if (finalBuilder.length() > 0)
                    finalBuilder.delete(0, finalBuilder.length());
                finalBuilder.append(text);
                item.setSubTitle(text);
            }
        });
        picker.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * One handler for all picker rows; the row id selects which picker opens.
     */
    @OnClick({R.id.item_cloud_psw, R.id.item_manual_close, R.id.item_tem_unit, R.id.item_hum_threshold, R.id.item_tem_threshold, R.id.item_start_mode, R.id.item_timezone_select, R.id.item_pdf_language, R.id.item_warn_mode, R.id.item_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_more:
                showMore();
                break;
            case R.id.item_hum_threshold:
                showHumidityPicker();
                break;
            case R.id.item_pdf_language:
                showLanguagePicker();
                break;
            case R.id.item_start_mode:
                showStartModePicker();
                break;
            case R.id.item_tem_threshold:
                showTemperatuePicker();
                break;
            case R.id.item_tem_unit:
                showTemUnitPicker();
                break;
            case R.id.item_timezone_select:
                showTimezonePicker();
                break;
            case R.id.item_warn_mode:
                showWarnTypePicker();
                break;
            case R.id.item_manual_close:
                showManualClosePicker();
                break;
            case R.id.item_cloud_psw:
                showCloudPswPicker();
                break;
        }
    }

    /**
     * Expands the extra rows and turns the "more" arrow down.
     */
    private void showMoreInfo() {
        itemMore.setAccessory(R.drawable.icon_blue_downarrow);
        itemProductVersion.setVisibility(View.VISIBLE);
        itemCloudPsw.setVisibility(View.VISIBLE);
        itemProductVersion.setVisibility(View.VISIBLE);
        itemStartMode.setVisibility(View.VISIBLE);
        itemManualClose.setVisibility(View.VISIBLE);
        itemWaybillNo.setVisibility(View.VISIBLE);
        itemBoxNo.setVisibility(View.VISIBLE);
        itemSendMan.setVisibility(View.VISIBLE);
        itemReceivedMan.setVisibility(View.VISIBLE);
        itemGoodsDesc.setVisibility(View.VISIBLE);
        itemPdfRemark.setVisibility(View.VISIBLE);
        itemCommucaTime.setVisibility(View.VISIBLE);
    }

    /**
     * Collapses the extra rows and turns the "more" arrow left.
     */
    private void hideMoreInfo() {
        itemMore.setAccessory(R.drawable.icon_blue_leftarrow);
        itemProductVersion.setVisibility(View.GONE);
        itemCloudPsw.setVisibility(View.GONE);
        itemProductVersion.setVisibility(View.GONE);
        itemStartMode.setVisibility(View.GONE);
        itemManualClose.setVisibility(View.GONE);
        itemWaybillNo.setVisibility(View.GONE);
        itemBoxNo.setVisibility(View.GONE);
        itemSendMan.setVisibility(View.GONE);
        itemReceivedMan.setVisibility(View.GONE);
        itemGoodsDesc.setVisibility(View.GONE);
        itemPdfRemark.setVisibility(View.GONE);
        itemCommucaTime.setVisibility(View.GONE);

    }

    /**
     * Toggles the extra rows: with isShow true they are shown, with false hidden, and the flag
     * flips each time, so successive clicks alternate.
     */
    private void showMore() {
        if (isShow) {
            showMoreInfo();
        } else {
            hideMoreInfo();
        }
        isShow = !isShow;

    }


    /**
     * allowButtonShutDown is used directly as the list index, so 0 shows "disabled" and 1
     * "enabled".
     */
    private void showManualClosePicker() {
        SinglePicker<String> picker = new SinglePicker<>(mActivity, allowArrays);
        picker.setTitleText(getString(R.string.manual_close));
        picker.setSelectedIndex(mCopyConfigBean.allowButtonShutDown);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                mCopyConfigBean.allowButtonShutDown = (byte) index;
                itemManualClose.setSubTitle(item);
            }
        });
        picker.show();
    }

    private void showWarnTypePicker() {
        SinglePicker<String> picker = new SinglePicker<>(mActivity, warnTypeArrays);
        picker.setTitleText(getString(R.string.warn_mode));
        // warnType is one-based while the list is zero-based: stored 1 selects "single", 3 selects
        // "no alarm", and picking index 2 stores 3.
        picker.setSelectedIndex(mCopyConfigBean.warnType - 1);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                mCopyConfigBean.warnType = (byte) (index + 1);
                itemWarnMode.setSubTitle(item);
            }
        });
        picker.show();
    }

    private void showLanguagePicker() {
        SinglePicker<String> picker = new SinglePicker<>(mActivity, languageArrays);
        picker.setTitleText(getString(R.string.pdf_language));
        // reportLanguage is the list index: 0 English, 1 Chinese.
        picker.setSelectedIndex(mCopyConfigBean.reportLanguage);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                mCopyConfigBean.reportLanguage = (byte) index;
                itemPdfLanguage.setSubTitle(item);

            }
        });
        picker.show();
    }

    private void showStartModePicker() {
        SinglePicker<String> picker = new SinglePicker<>(mActivity, startModeArrays);
        picker.setTitleText(getString(R.string.start_mode));
        // startMode is the list index: 0 button start, 1 app start.
        picker.setSelectedIndex(mCopyConfigBean.startMode);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                mCopyConfigBean.startMode = (byte) index;
                itemStartMode.setSubTitle(item);

            }
        });
        picker.show();
    }

    private void showTimezonePicker() {
        SinglePicker<String> timezonePicker = new SinglePicker<>(mActivity, timezonsArrays);
        timezonePicker.setTitleText(getString(R.string.timezone_select));
        // reportTimeZone is the list index, e.g. 8 selects east 8 and 13 selects west 1.
        timezonePicker.setSelectedIndex(mCopyConfigBean.reportTimeZone);
        timezonePicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                mCopyConfigBean.reportTimeZone = (byte) index;
                itemTimezoneSelect.setSubTitle(item);

            }
        });
        timezonePicker.show();

    }

    /**
     * Unlike the other pickers, a changed unit is sent to the device at once and written into the
     * original device's config, not only into the copy.
     */
    private void showTemUnitPicker() {
        TemperatureUnitPicker temperatureUnitPicker = new TemperatureUnitPicker(mActivity);
        temperatureUnitPicker.setTitleText(getString(R.string.tem_unit));

        temperatureUnitPicker.isC = mCopyConfigBean.isC();
        temperatureUnitPicker.setOnPickListener(new TemperatureUnitPicker.OnPickListener() {
            @Override
            public void onPicked(boolean isC) {
                itemTemUnit.setSubTitle(getString(isC ? R.string.temperature_unit_c : R.string.temperature_unit_f));
                // Nothing is sent when the picked unit equals the current one; the rows are
                // redrawn in either case.
                if (isC != mCopyConfigBean.isC()) {
                    if (isC)
                        mCopyConfigBean.reportTemUnit = 1;
                    else
                        mCopyConfigBean.reportTemUnit = 0;
                    BlePackUtils.setConfig(new byte[]{3, mCopyConfigBean.reportTemUnit});
                    mBleDevice.configBean.reportTemUnit = mCopyConfigBean.reportTemUnit;
                }

                // Redraws the live temperature and the threshold range in the new unit; thresholds
                // are rebuilt from integer part plus hundredths, e.g. 25 and 50 give 25.5.
                itemTem.setSubTitle(AppUtils.getTemAndUnit(mBleDevice.getTem(), isC));
                itemTemThreshold.setSubTitle(String.format("%s~%s",
                        AppUtils.getTemAndUnit(mCopyConfigBean.warnTemMinH + mCopyConfigBean.warnTemMinL * 0.01F, isC),
                        AppUtils.getTemAndUnit(mCopyConfigBean.warnTemMaxH + mCopyConfigBean.warnTemMaxL * 0.01F, isC)));
            }
        });
        temperatureUnitPicker.show();


    }

    private void showTemperatuePicker() {
        // Current thresholds seed the range picker; the upper limit 70 and the lower limit are
        // passed through AppUtils.getTem so they match the display unit.
        float max = mCopyConfigBean.getWarnMax();
        float min = mCopyConfigBean.getWarnMin();

        TemperatureRangePicker picker = null;

        // device code 1 allows -20 as lowest threshold, others -30 (in ℃, given in the shown unit)
        if (mBleDevice.getDeviceCode() == 1)
            picker = new TemperatureRangePicker(mActivity, max, min, AppUtils.getTem(70, mCopyConfigBean.isC()), AppUtils.getTem(-20, mCopyConfigBean.isC()), mCopyConfigBean.isC());
        else
            picker = new TemperatureRangePicker(mActivity, max, min, AppUtils.getTem(70, mCopyConfigBean.isC()), AppUtils.getTem(-30, mCopyConfigBean.isC()), mCopyConfigBean.isC());

        picker.setTitleText(getString(R.string.temperature_range));
        picker.setCancelListener(new ConfirmPopup.OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });
        picker.setOnPickListener(new TemperatureRangePicker.OnPickListener() {
            @Override
            public void onPicked(String sMin, String sMax) {
                // The picker returns strings in the display unit; in Fahrenheit mode they are
                // converted with AppUtils.getTemFromF so the bean keeps one scale whatever unit is
                // shown.
                float min = Float.parseFloat(sMin);
                float max = Float.parseFloat(sMax);
                if (!mCopyConfigBean.isC()) {
                    min = AppUtils.getTemFromF(min);
                    max = AppUtils.getTemFromF(max);
                }

                // integer part and hundredths are stored separately
                mCopyConfigBean.warnTemMaxH = (byte) max;
                // Example: 25.5 gives H 25 and L 50; -12.5 gives H -12 and L -50, since both the
                // cast and the remainder keep the sign, and -12 + -50 * 0.01 rebuilds -12.5.
                mCopyConfigBean.warnTemMaxL = (byte) ((max * 100) % 100);

                mCopyConfigBean.warnTemMinH = (byte) min;
                mCopyConfigBean.warnTemMinL = (byte) ((min * 100) % 100);

                itemTemThreshold.setSubTitle(String.format("%s~%s", AppUtils.getTemAndUnit(min, mCopyConfigBean.isC()), AppUtils.getTemAndUnit(max, mCopyConfigBean.isC())));
            }
        });
        picker.show();
    }

    private void showHumidityPicker() {
        float max = mCopyConfigBean.getHumMax();
        float min = mCopyConfigBean.getHumMin();
        // Humidity range is limited to 0 to 100 and has no unit conversion.
        HumidityRangePicker picker = new HumidityRangePicker(mActivity, max, min, 100, 0);
        picker.setTitleText(getString(R.string.humidity_range));
        picker.setCancelListener(new ConfirmPopup.OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });
        picker.setOnPickListener(new HumidityRangePicker.OnPickListener() {
            @Override
            public void onPicked(String sMin, String sMax) {
                float min = Float.parseFloat(sMin);
                float max = Float.parseFloat(sMax);

                // Same integer part and hundredths split as the temperature thresholds, e.g. 45.5
                // becomes 45 and 50.
                mCopyConfigBean.warnHumMaxH = (byte) max;
                mCopyConfigBean.warnHumMaxL = (byte) ((max * 100) % 100);

                mCopyConfigBean.warnHumMinH = (byte) min;
                mCopyConfigBean.warnHumMinL = (byte) ((min * 100) % 100);
                LogUtil.logE("设置后：" + mCopyConfigBean.getHumMax() + "   " + mCopyConfigBean.getHumMin());


                // The row shows the picker's strings as returned, not the values rebuilt from the
                // stored bytes.
                itemHumThreshold.setSubTitle(sMin + "%~" + sMax + "%");
            }
        });
        picker.show();
    }

    /**
     * Hands the working copy to the host activity each time the page pauses, so edits made here
     * are available there after leaving.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((BleDeviceDetailActivity) mActivity).setCopyDevice(mCopyDevice);
    }

    /**
     * Applies a full config report: updates the original device's state, then on the UI thread
     * replaces the working copy with a copy of the report and redraws every config row.
     */
    public void onConfigChange(BleDevice device) {
        LogUtil.logE("onConfigChange：" + device.configBean);
        if (!isAdded() || !isVisible())//不在常用设置页 不接受
            return;

        final BleConfigBean configBean = device.configBean;
        // State is stored as a string on the device, e.g. 0 becomes "0"; the editors check
        // configBean.state, not this string.
        mBleDevice.setState(configBean.state + "");
        if (configBean == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A page that lost its views after the report was posted (screen left) skips it.
                if (itemInterval == null) return;
                // Replacing the copy discards any picker edits made since the last report.
                mCopyConfigBean = configBean.copyBean();
                mCopyDevice.configBean = mCopyConfigBean;
                itemInterval.setSubTitle(configBean.recordDuration + mActivity.getResources().getString(R.string.minuteclock));
                itemDeleyTime.setSubTitle(configBean.recordDeley + mActivity.getResources().getString(R.string.minuteclock));
                itemState.setSubTitle(mBleDevice.getWorkStatusStr(mActivity));
                itemBattery.setSubTitle((int) device.getBatteryData() + "%");
                // Version bytes become text such as "V1.2.3" for 1, 2 and 3.
                itemProductVersion.setSubTitle(String.format("V%d.%d.%d", configBean.versionH, configBean.versionM, configBean.versionL));

                boolean isC = configBean.isC();
                itemTem.setSubTitle(AppUtils.getTemAndUnit(device.getTem(), isC));
                itemTemUnit.setSubTitle(getString(!configBean.isC() ?
                        R.string.temperature_unit_f : R.string.temperature_unit_c));
                itemTemThreshold.setSubTitle(String.format("%s~%s",
                        AppUtils.getTemAndUnit(configBean.warnTemMinH + configBean.warnTemMinL * 0.01F, isC),
                        AppUtils.getTemAndUnit(configBean.warnTemMaxH + configBean.warnTemMaxL * 0.01F, isC)));
                // Humidity is rebuilt as integer part plus hundredths, e.g. 40, 0 and 80, 50 show
                // "40.0%~80.5%".
                itemHumThreshold.setSubTitle(configBean.warnHumMinH + configBean.warnHumMinL * 0.01F
                        + "%~" + (configBean.warnHumMaxH + configBean.warnHumMaxL * 0.01F) + "%");

                itemStartMode.setSubTitle(getString(configBean.startMode == 0 ? R.string.button_start : R.string.app_start));
                // Relies on reportTimeZone being 0 to 24, the size of timezonsArrays.
                itemTimezoneSelect.setSubTitle(timezonsArrays.get(configBean.reportTimeZone));
                itemPdfLanguage.setSubTitle(getString(configBean.reportLanguage == 0 ? R.string.english : R.string.chinese));
                itemWarnMode.setSubTitle(configBean.getWarnTypeStr(mActivity));
                itemManualClose.setSubTitle(getString(configBean.allowButtonShutDown == 0 ? R.string.diable : R.string.enable));


                // Only state 0 enables the editable rows; any other state disables them.
                if (configBean.state == 0) {
                    itemTemUnit.setEnabled(true);
                    itemTemThreshold.setEnabled(true);
                    itemHumThreshold.setEnabled(true);
                    itemCloudPsw.setEnabled(true);
                    itemStartMode.setEnabled(true);
                    itemTimezoneSelect.setEnabled(true);
                    itemPdfLanguage.setEnabled(true);
                    itemWarnMode.setEnabled(true);
                    itemStartMode.setEnabled(true);
                    itemManualClose.setEnabled(true);

                    itemWaybillNo.setEnabled(true);
                    itemBoxNo.setEnabled(true);
                    itemReceivedMan.setEnabled(true);
                    itemSendMan.setEnabled(true);
                    itemGoodsDesc.setEnabled(true);
                    itemPdfRemark.setEnabled(true);
                } else {
                    itemTemUnit.setEnabled(false);
                    itemTemThreshold.setEnabled(false);
                    itemStartMode.setEnabled(false);
                    itemHumThreshold.setEnabled(false);
                    itemCloudPsw.setEnabled(false);
                    itemTimezoneSelect.setEnabled(false);
                    itemPdfLanguage.setEnabled(false);
                    itemWarnMode.setEnabled(false);
                    itemStartMode.setEnabled(false);
                    itemManualClose.setEnabled(false);

                    itemWaybillNo.setEnabled(false);
                    itemBoxNo.setEnabled(false);
                    itemReceivedMan.setEnabled(false);
                    itemSendMan.setEnabled(false);
                    itemGoodsDesc.setEnabled(false);
                    itemPdfRemark.setEnabled(false);


                }
            }
        });
    }

    /**
     * Applies a cargo-info report: replaces the working copy with a copy of the reported bean and
     * redraws only the six text rows.
     */
    public void onGoogInfoChange(BleDevice device) {
        if (!isAdded() || !isVisible())//不在常用设置页 不接受
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the update when the views were unbound after the task was posted.
                if (itemWaybillNo == null) return;
                BleConfigBean configBean = device.configBean;
                mCopyConfigBean = configBean.copyBean();
                mCopyDevice.configBean = mCopyConfigBean;

                LogUtil.logE("onGoogInfoChange：" + mCopyConfigBean);

                itemWaybillNo.setSubTitle(configBean.waybillNo.toString());
                itemBoxNo.setSubTitle(configBean.boxNo.toString());
                itemSendMan.setSubTitle(configBean.sendMan.toString());
                itemReceivedMan.setSubTitle(configBean.receiveMan.toString());
                itemGoodsDesc.setSubTitle(configBean.goodDesc.toString());
                itemPdfRemark.setSubTitle(configBean.remark.toString());
            }
        });
    }

    /**
     * Updates only the temperature, on the copy and on its row, using the original device's unit
     * for display.
     */
    public void onTemChange(BleDevice device) {
        if (!isAdded() || !isVisible())//不在常用设置页 不接受
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCopyDevice.setTem(device.getTem());
                itemTem.setSubTitle(AppUtils.getTemAndUnit(device.getTem(), mBleDevice.configBean.isC()));
            }
        });
    }

    /**
     * Re-attaches the current bean before returning, so the caller gets the copy together with the
     * latest edits.
     */
    public BleDevice getCopyDevice() {
        mCopyDevice.configBean = mCopyConfigBean;
        return mCopyDevice;
    }
}
