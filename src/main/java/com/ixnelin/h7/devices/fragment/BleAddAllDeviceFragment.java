/*
 * Lists devices in a ListView built in code, and tapping a row opens BleDeviceDetailActivity for
 * that device. setDevice may arrive before or after the view exists. It always stores the list in
 * mDevices and refreshes the adapter only once the adapter has been created.
 */
package com.ixnelin.h7.devices.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixnelin.h7.common.adapter.DeviceAdapter;
import com.ixnelin.h7.detail.activitys.BleDeviceDetailActivity;
import com.ixnelin.h7.devices.bean.ResultGetDevice;

import java.util.List;

public class BleAddAllDeviceFragment extends BleAddBaseFragment implements AdapterView.OnItemClickListener {

    private DeviceAdapter mAdapter;
    ListView lvDevices;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lvDevices = new ListView(getActivity());
        // Built from the current mDevices, so a list set before the view existed is shown at once.
        mAdapter = new DeviceAdapter(getActivity(), mDevices);
        lvDevices.setAdapter(mAdapter);
        lvDevices.setOnItemClickListener(this);
        return lvDevices;
    }

    @Override
    public void setDevice(List<ResultGetDevice> mDevices) {
        this.mDevices = mDevices;
        // mAdapter is null until onCreateView; the stored list is picked up there.
        if (mAdapter != null) {
            mAdapter.setmDevices(mDevices);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 打开详情页连接并保存该设备
        Intent intent = new Intent(getActivity(), BleDeviceDetailActivity.class);
        // position indexes mDevices, which setDevice keeps the same as the adapter's list.
        intent.putExtra("extra_device", mDevices.get(position));
        startActivity(intent);
    }
}
