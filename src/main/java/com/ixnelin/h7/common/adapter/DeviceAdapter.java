/*
 * Fills the rows of an Android list view from a list of device results, reusing row views through
 * a holder kept in each view's tag. Each item takes one of two paths: BleDevice items, a subtype
 * of ResultGetDevice, are drawn from locally read values, and all other items from the nested
 * humidity, temperature and battery fields of the result. The Activity inflates rows and resolves
 * strings, and the device list is the only other state. Because row views are recycled, every path
 * sets the visibility of the widgets it uses.
 */
package com.ixnelin.h7.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnelin.h7.R;
import com.ixnelin.h7.ble.bean.BleDevice;
import com.ixnelin.h7.devices.bean.ResultGetDevice;
import com.ixnelin.h7.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    /**
     * Used as the Context for inflating rows, reading string resources and building device names
     * and status text.
     */
    private Activity mContext;
    /**
     * Stored as passed in, not copied, and read directly by getCount, getItem and getView; a null
     * list makes getCount throw.
     */
    private List<ResultGetDevice> mDevices;

    /**
     * Only swaps the reference; nothing in this method refreshes rows already on screen.
     */
    public void setmDevices(List<ResultGetDevice> mDevices) {
        this.mDevices = mDevices;
    }

    public DeviceAdapter(Activity context, List<ResultGetDevice> devices) {
        mContext = context;
        mDevices = devices;

    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular device.
        return position;
    }

    class ViewHolder {
        @BindView(R.id.tv_device_id)
        TextView tvDeviceId;
        @BindView(R.id.tv_device_name)
        TextView tvDeviceName;
        @BindView(R.id.tv_device_refress_date)
        TextView tvDeviceRefressDate;
        @BindView(R.id.tv_device_state)
        TextView tvDeviceState;
        @BindView(R.id.tv_temperature)
        TextView tvTemperature;
        @BindView(R.id.tv_temperature_scope)
        TextView tvTemperatureScope;
        @BindView(R.id.tv_humidity)
        TextView tvHumidity;
        @BindView(R.id.tv_humidity_scope)
        TextView tvHumidityScope;
        @BindView(R.id.im_battery)
        ImageView imBattery;
        @BindView(R.id.im_temperature)
        ImageView imTemperature;
        @BindView(R.id.im_humidity)
        ImageView imHumidity;
        @BindView(R.id.rl_content)
        RelativeLayout rlContent;
        @BindView(R.id.pb_device_search)
        ProgressBar pbLoading;
        @BindView(R.id.ll_temperature)
        LinearLayout llTemperature;
        @BindView(R.id.ll_humidity)
        LinearLayout llHumidity;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Builds or reuses a row and fills it from the device at position. A recycled row keeps
     * whatever the last device set, so each branch resets the visibility of the content area,
     * progress bar, humidity block, temperature block and date.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            // Inflated with no parent, then tagged with its holder so later calls with this view
            // as convertView can take the holder from the tag.
            convertView = View.inflate(mContext, R.layout.item_devices_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        ResultGetDevice device = mDevices.get(position);
        viewHolder.tvDeviceId.setText(device.getDeviceNumber());
        // The battery icon is made visible for every row before the branch picks its image.
        viewHolder.imBattery.setVisibility(View.VISIBLE);
        if (device instanceof BleDevice) {
            // A BLE entry with neither a name nor a MAC is treated as a placeholder: the content
            // area is hidden and only the progress bar may show, depending on isShowPb.
            if (((BleDevice) device).getName() == null && ((BleDevice) device).getMac() == null) {
                viewHolder.rlContent.setVisibility(View.INVISIBLE);
                if (((BleDevice) device).isShowPb) {
                    viewHolder.pbLoading.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.pbLoading.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.rlContent.setVisibility(View.VISIBLE);
                viewHolder.pbLoading.setVisibility(View.INVISIBLE);
                viewHolder.tvDeviceName.setText(((BleDevice) device).getFullName(mContext));
                // Devices without humidity hide the humidity block, but it stays INVISIBLE rather
                // than GONE, so it still takes up its space.
                if (!((BleDevice) device).isHumDevice()) {
                    viewHolder.llHumidity.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.llHumidity.setVisibility(View.VISIBLE);
                    viewHolder.tvHumidity.setText(AppUtils.getFloatStr(((BleDevice) device).getHum()) + "%");
                    // The range comes from the device's configured limits; for example, a min of
                    // 20 and a max of 80 read as "20%~80%".
                    viewHolder.tvHumidityScope.setText(((BleDevice) device).configBean.getHumMin() + "%~" + ((BleDevice) device).configBean.getHumMax() + "%");
                    if (((BleDevice) device).getHumWarnStatus() > 0) {
                        viewHolder.imHumidity.setImageResource(R.drawable.humidity_warn);
                    } else {
                        viewHolder.imHumidity.setImageResource(R.drawable.humidity);
                    }
                }
                // AppUtils.getTemAndUnit formats each reading with its unit, and the range is
                // shown as min then max.
                String temp = AppUtils.getTemAndUnit(((BleDevice) device).getTem());
                String tempMax = AppUtils.getTemAndUnit(((BleDevice) device).getTemMax());
                String tempMin = AppUtils.getTemAndUnit(((BleDevice) device).getTemMin());
                viewHolder.llTemperature.setVisibility(View.VISIBLE);

                viewHolder.tvTemperature.setText(temp);
                viewHolder.tvTemperatureScope.setText(tempMin + "~" + tempMax);
                if (((BleDevice) device).isWarning()) {
                    viewHolder.imTemperature.setImageResource(R.drawable.temperature_warn);
                } else {
                    viewHolder.imTemperature.setImageResource(R.drawable.temperature);
                }
                // Battery levels map to icons as follows: 0 gives the base icon, 1 to 24
                // battery_1, 25 to 39 battery_2, 40 to 59 battery_3, 60 to 79 battery_4, and 80 or
                // more battery_5. For example, 50 gives battery_3. The value is a signed byte, so
                // negative values fall into the battery_1 case.
                byte battery = ((BleDevice) device).getBatteryData();
                if (battery == 0) {
                    viewHolder.imBattery.setImageResource(R.drawable.battery);
                } else if (battery < 25) {
                    viewHolder.imBattery.setImageResource(R.drawable.battery_1);
                } else if (battery < 40) {
                    viewHolder.imBattery.setImageResource(R.drawable.battery_2);
                } else if (battery < 60) {
                    viewHolder.imBattery.setImageResource(R.drawable.battery_3);
                } else if (battery < 80) {
                    viewHolder.imBattery.setImageResource(R.drawable.battery_4);
                } else {
                    viewHolder.imBattery.setImageResource(R.drawable.battery_5);
                }

                viewHolder.tvDeviceState.setText(((BleDevice) device).getWorkStatusStr(mContext));
                if (((BleDevice) device).getUpdateTime() != null) {
                    // a recycled row may have hidden the date before
                    viewHolder.tvDeviceRefressDate.setVisibility(View.VISIBLE);
                    // In a Chinese locale the stored time string is shown as it is; otherwise it
                    // is parsed with the pattern below and rewritten in the local format from
                    // AppUtils.
                    if (AppUtils.isChinese()) {
                        viewHolder.tvDeviceRefressDate.setText(((BleDevice) device).getUpdateTime());
                    } else {
                        SimpleDateFormat localSimpleDateFormat = AppUtils.getLocalFormat();
                        // Built with the default locale on every call, and it expects the stored
                        // time in year/month/day hour:minute:second form.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        try {
                            viewHolder.tvDeviceRefressDate.setText(localSimpleDateFormat.format(simpleDateFormat.parse((((BleDevice) device).getUpdateTime()))));
                        } catch (ParseException e) {
                            // If parsing fails, only the stack trace is printed and the date text
                            // stays as it was before.
                            e.printStackTrace();
                        }

                    }

                } else {
                    viewHolder.tvDeviceRefressDate.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // a recycled row may come from a placeholder that hid the content
            viewHolder.rlContent.setVisibility(View.VISIBLE);
            viewHolder.pbLoading.setVisibility(View.INVISIBLE);
            // Server results carry their readings as strings inside nested beans, which are read
            // below.
            viewHolder.tvDeviceName.setText(device.getName());
            if (device.getHumidity() != null) {
                Float.parseFloat(device.getHumidity().getData());
                Float.parseFloat(device.getHumidity().getMax());
                Float.parseFloat(device.getHumidity().getMin());
                // An offline flag of "1" takes priority over a warning state of "1", so an offline
                // sensor always shows the offline icon.
                if ("1".equals(device.getHumidity().getIsOffline())) {
                    viewHolder.imHumidity.setImageResource(R.drawable.humidity_offline);
                } else if ("1".equals(device.getHumidity().getState())) {
                    viewHolder.imHumidity.setImageResource(R.drawable.humidity_warn);
                } else {
                    viewHolder.imHumidity.setImageResource(R.drawable.humidity);
                }
                viewHolder.llHumidity.setVisibility(View.VISIBLE);
                viewHolder.tvHumidity.setText(device.getHumidity().getData() + "%");
                // The range is built as min then max; for example, min "30" and max "70" read as
                // "30%~70%".
                viewHolder.tvHumidityScope.setText(device.getHumidity().getMin() + "%~" + device.getHumidity().getMax() + "%");
            } else {
                viewHolder.llHumidity.setVisibility(View.INVISIBLE);
            }
            // Only the first temperature entry fills the temperature block; an empty or null list
            // hides it.
            if (device.getTemperature() != null && !device.getTemperature().isEmpty()) {
                ResultGetDevice.RsBean temp = device.getTemperature().get(0);
                if ("1".equals(temp.getIsOffline())) {
                    viewHolder.imTemperature.setImageResource(R.drawable.temperature_offline);
                } else if ("1".equals(temp.getState())) {
                    viewHolder.imTemperature.setImageResource(R.drawable.temperature_warn);
                } else {
                    viewHolder.imTemperature.setImageResource(R.drawable.temperature);
                }
                String temperature = AppUtils.getTemAndUnit(temp.getData());
                String temperatureMax = AppUtils.getTemAndUnit(temp.getMax());
                String temperatureMin = AppUtils.getTemAndUnit(temp.getMin());
                viewHolder.llTemperature.setVisibility(View.VISIBLE);
                viewHolder.tvTemperature.setText(temperature);
                viewHolder.tvTemperatureScope.setText(temperatureMin + "~" + temperatureMax);
                // Only the entry at index 1 is used, and any later entries are ignored.
                // Temperature runs after humidity, so this overwrites any humidity values already
                // written to those widgets.
                if (device.getTemperature().size() > 1) {
                    // a second temperature probe is shown in the humidity slot
                    ResultGetDevice.RsBean tempTwo = device.getTemperature().get(1);
                    if ("1".equals(tempTwo.getIsOffline())){
                        viewHolder.imHumidity.setImageResource(R.drawable.temperature_offline);
                    } else if ("1".equals(tempTwo.getState())) {
                        viewHolder.imHumidity.setImageResource(R.drawable.temperature_warn);
                    } else{
                        viewHolder.imHumidity.setImageResource(R.drawable.temperature);
                    }
                    viewHolder.llHumidity.setVisibility(View.VISIBLE);
                    // The reading is passed as the format argument of the temperature_c string
                    // resource, while the range below adds the ℃ sign by hand.
                    viewHolder.tvHumidity.setText(mContext.getString(R.string.temperature_c, tempTwo.getData()));
                    viewHolder.tvHumidityScope.setText(tempTwo.getMin() + "℃~" + tempTwo.getMax() + "℃");
                }
            } else {
                viewHolder.llTemperature.setVisibility(View.INVISIBLE);
            }
            // Any offline value other than "0" uses the offline battery icons; a null value makes
            // this equals call throw.
            if (device.getIsOffline().equals("0")) {
                if (device.getBattery() != null) {
                    // Integer.parseInt throws for non-integer text such as "55.5". The thresholds
                    // here start at 20, not 25 as on the BLE path: 0 gives the base icon, 1 to 19
                    // battery_1 and 20 to 39 battery_2. For example, 15 gives battery_1.
                    int battery = Integer.parseInt(device.getBattery().getData());
                    if (battery == 0) {
                        viewHolder.imBattery.setImageResource(R.drawable.battery);
                    } else if (battery < 20) {
                        viewHolder.imBattery.setImageResource(R.drawable.battery_1);
                    } else if (battery < 40) {
                        viewHolder.imBattery.setImageResource(R.drawable.battery_2);
                    } else if (battery < 60) {
                        viewHolder.imBattery.setImageResource(R.drawable.battery_3);
                    } else if (battery < 80) {
                        viewHolder.imBattery.setImageResource(R.drawable.battery_4);
                    } else {
                        viewHolder.imBattery.setImageResource(R.drawable.battery_5);
                    }
                } else {
                    // If there is no battery data, the plain icon is shown instead of a level.
                    viewHolder.imBattery.setImageResource(R.drawable.battery);
                }
            } else {
                if (device.getBattery() != null) {
                    // The same thresholds as the online case apply, but each level maps to its
                    // offline icon; for example, 45 gives battery_offline_3.
                    int battery = Integer.parseInt(device.getBattery().getData());
                    if (battery == 0) {
                        viewHolder.imBattery.setImageResource(R.drawable.battery_offline);
                    } else if (battery < 20) {
                        viewHolder.imBattery.setImageResource(R.drawable.battery_offline_1);
                    } else if (battery < 40) {
                        viewHolder.imBattery.setImageResource(R.drawable.battery_offline_2);
                    } else if (battery < 60) {
                        viewHolder.imBattery.setImageResource(R.drawable.battery_offline_3);
                    } else if (battery < 80) {
                        viewHolder.imBattery.setImageResource(R.drawable.battery_offline_4);
                    } else {
                        viewHolder.imBattery.setImageResource(R.drawable.battery_offline_5);
                    }

                } else {
                    viewHolder.imBattery.setImageResource(R.drawable.battery_offline);
                }
            }

            viewHolder.tvDeviceState.setText(device.getWorkStatusStr(mContext));
            if (device.getUpdateTime() != null) {
                viewHolder.tvDeviceRefressDate.setVisibility(View.VISIBLE);
                // Unlike the BLE path, the server's time string is shown without reformatting, in
                // every locale.
                viewHolder.tvDeviceRefressDate.setText(device.getUpdateTime());
            } else {
                viewHolder.tvDeviceRefressDate.setVisibility(View.INVISIBLE);
            }

        }

        // Returns the recycled or newly inflated row, now filled with this position's device.
        return convertView;
    }
}
