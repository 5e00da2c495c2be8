package com.ixnelin.h7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.ixnelin.h7.devices.activitys.DeviceListActivity;
import com.ixnelin.h7.login.activitys.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

public class LoginTest extends AppTestBase {

    @Test
    public void loginWithWrongThenRightPasswordOpensTheDeviceListAndRegistersPush() {
        server.addUser("alice", "secret");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = activity.findViewById(R.id.et_username);
        EditText psw = activity.findViewById(R.id.et_psw);
        Button login = activity.findViewById(R.id.btn_login);
        assertFalse(login.isEnabled());

        user.setText("alice");
        psw.setText("wrong");
        login.performClick();
        waitFor(() -> activity.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        psw.setText("secret");
        login.performClick();
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("secret", activity.mSp.getString("sp_psw", ""));
        waitFor(() -> !server.requests("appClient").isEmpty());
        assertTrue(server.pushClients.get("alice").contains(JPushInterface.getRegistrationID(activity)));
    }
}
