package com.ixnelin.h7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnelin.h7.detail.activitys.BleDeviceDetailActivity;
import com.ixnelin.h7.setting.views.SettingItem;

import org.junit.Test;

import stubs.logger.SimulatedLogger;

public class BleDetailTest extends BleTestBase {

    @Test
    public void openingReadsSettingsGoodsSummaryAndRecordsAndUploadsThem() {
        SimulatedLogger logger = logger(false, 10);
        BleDeviceDetailActivity activity = open(logger).get();
        waitFor(() -> server.bleRecords(logger.number()).size() == 10);
        assertEquals(5.0, server.bleRecords(logger.number()).get(0)[1], 1e-4);
        assertTrue(server.bleConfigs.containsKey(logger.number()));
        SettingItem threshold = activity.findViewById(R.id.item_tem_threshold);
        assertEquals("2.0℃~8.0℃", threshold.getSubTitle());
        assertEquals("WB1", ((SettingItem) activity.findViewById(R.id.item_waybill_no)).getSubTitle());
        assertEquals(logger.number(), activity.getLocalBleDevice().get(0).getDeviceNumber());
        assertEquals(server.requests("getDeviceKey").size(), 1);
    }
}
