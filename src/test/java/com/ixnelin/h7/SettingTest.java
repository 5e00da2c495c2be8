package com.ixnelin.h7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixnelin.h7.login.activitys.LoginActivity;
import com.ixnelin.h7.setting.activitys.SettingActivity;
import com.ixnelin.h7.setting.views.SettingItem;
import com.ixnelin.h7.utils.AppUtils;
import com.ixnelin.h7.utils.Constanst;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class SettingTest extends AppTestBase {
    SettingActivity activity;

    @Before
    public void open() {
        server.addUser("carol", "pw");
        H7Application.getInstance().mSp.edit().putString("sp_username", "carol").putString("sp_psw", "pw").commit();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void showsTheUserAndSwitchesTheTemperatureUnitEverywhere() {
        assertEquals("carol", ((SettingItem) activity.findViewById(R.id.item_user)).getSubTitle());
        assertEquals("25.0℃", AppUtils.getTemAndUnit(25f));
        click(activity.findViewById(R.id.item_tem_unit));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((RadioButton) picker.findViewById(R.id.rb_tem_unit_f)).setChecked(true);
        click(picker.findViewById(R.id.btn_ok));
        assertFalse(activity.mSp.getBoolean("sp_tem_unit_c", true));
        assertEquals("77.0℉", AppUtils.getTemAndUnit(25f));
        assertEquals("℉", ((SettingItem) activity.findViewById(R.id.item_tem_unit)).getSubTitle());
    }

    @Test
    public void logoutUnregistersPushAndOpensLogin() {
        click(activity.findViewById(R.id.btn_logout));
        assertTrue(activity.isFinishing());
        assertNull(H7Application.getInstance().getLoginUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> !server.requests("appClientLogout").isEmpty());
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalledAnEqualOneShowsNothing() {
        server.setLatestApp("1.0", new byte[10]);
        click(activity.findViewById(R.id.item_update));
        waitFor(() -> !activity.isLoadingDialogShow());
        assertFalse(activity.mHaveNewVersion);
        server.setLatestApp("0.10", new byte[10]);
        click(activity.findViewById(R.id.item_update));
        waitFor(() -> !activity.isLoadingDialogShow());
        assertFalse("0.10 is older than 1.0", activity.mHaveNewVersion);

        byte[] apk = new byte[300 * 1024];
        server.setLatestApp("1.1", apk);
        click(activity.findViewById(R.id.item_update));
        waitFor(() -> activity.mHaveNewVersion);
        Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.new_version), ((TextView) warn.findViewById(R.id.tv_title)).getText().toString());
        click(warn.findViewById(R.id.btn_ok));
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File file = new File(Constanst.TEMP_DIR + "update.apk");
        assertEquals(apk.length, file.length());
        assertNotNull(install[0].getData());
    }

    @Test
    public void aScreenLeftDuringTheUpdateCheckShowsNoDialog() {
        server.setLatestApp("1.1", new byte[10]);
        activity.findViewById(R.id.item_update).performClick();
        activity.finish();
        waitFor(() -> !server.requests("checkAppLatestVersion").isEmpty() && !activity.isLoadingDialogShow());
        assertFalse(activity.mHaveNewVersion);
    }
}
