package com.ixnelin.h7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.ixnelin.h7.detail.views.HumidityRangePicker;
import com.ixnelin.h7.detail.views.TemperatureRangePicker;
import com.ixnelin.h7.setting.activitys.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickerRulesTest {

    @Test
    public void temperatureRangeKeepsTwoDecimalsAndRefusesEmptyReversedAndOutOfRangeInput() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String[] picked = new String[2];
        TemperatureRangePicker picker = new TemperatureRangePicker(activity, 8, 2, 70, -30, true);
        picker.setOnPickListener((min, max) -> {
            picked[0] = min;
            picked[1] = max;
        });
        picker.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText min = dialog.findViewById(R.id.et_min);
        EditText max = dialog.findViewById(R.id.et_max);
        min.setText("1.234");
        assertEquals("1.23", min.getText().toString());

        max.setText("");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.not_empty_data), ShadowToast.getTextOfLatestToast());
        max.setText("71");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.pls_enter_fixed_range), ShadowToast.getTextOfLatestToast());
        max.setText("1");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.max_lessthan_min), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        max.setText("-");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.pls_enter_fixed_range), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        max.setText("9.5");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("1.23", picked[0]);
        assertEquals("9.5", picked[1]);
    }

    @Test
    public void humidityRangeKeepsTwoDecimalsTooAndRefusesALonePoint() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        new HumidityRangePicker(activity, 80, 20, 100, 0).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText max = dialog.findViewById(R.id.et_max);
        max.setText("55.678");
        assertEquals("55.67", max.getText().toString());
        ((EditText) dialog.findViewById(R.id.et_min)).setText(".");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.pls_enter_fixed_range), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
