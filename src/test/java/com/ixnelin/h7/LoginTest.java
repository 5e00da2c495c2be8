package com.ixnelin.h7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixnelin.h7.devices.activitys.DeviceListActivity;
import com.ixnelin.h7.login.activitys.AgreementActivity;
import com.ixnelin.h7.login.activitys.LoginActivity;
import com.ixnelin.h7.login.activitys.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

    @Test
    public void registerChecksItsFieldsThenCreatesTheAccountOnceAndLogsIn() {
        server.addUser("taken", "pw");
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        CheckBox agreement = activity.findViewById(R.id.cb_user_agreement);
        Button regist = activity.findViewById(R.id.btn_regist);
        agreement.setChecked(false);
        assertFalse(regist.isEnabled());
        agreement.setChecked(true);

        click(regist);
        assertEquals(activity.getString(R.string.pls_input_username), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_username)).setText("taken");
        ((EditText) activity.findViewById(R.id.et_psw)).setText("a");
        ((EditText) activity.findViewById(R.id.et_psw2)).setText("b");
        click(regist);
        assertEquals(activity.getString(R.string.increct_psw), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_psw2)).setText("a");
        click(regist);
        waitFor(() -> activity.getString(R.string.regist_failed).equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.et_username)).setText("newbie");
        click(regist);
        waitFor(activity::isFinishing);
        assertEquals(DeviceListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> server.pushClients.containsKey("newbie"));
        assertEquals(2, server.requests("addUser").size());
    }

    @Test
    public void agreementPageLoadsTheShippedEnglishText() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register.findViewById(R.id.tv_agreement));
        Intent intent = shadowOf(register).getNextStartedActivity();
        AgreementActivity agreement = (AgreementActivity) Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        String url = shadowOf((WebView) agreement.findViewById(R.id.wv_agreement)).getLastLoadedUrl();
        assertEquals("file:///android_asset/html/agreement_en.html", url);
        assertTrue(agreement.getAssets().open("html/agreement_en.html").available() > 0);
    }

    @Test
    public void guestLogsOutThenOpensTheDeviceList() {
        server.addUser("alice", "secret");
        H7Application.getInstance().mSp.edit().putString("sp_username", "alice").putString("sp_psw", "secret").commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity.findViewById(R.id.tv_anonymity_login));
        assertTrue(activity.isFinishing());
        assertNull(H7Application.getInstance().getLoginUser());
        assertEquals(DeviceListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> !server.requests("appClientLogout").isEmpty());
    }

    @Test
    public void withoutNetworkTheCallbackCarriesNoModelAndLoginFails() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText("alice");
        ((EditText) activity.findViewById(R.id.et_psw)).setText("secret");
        click(activity.findViewById(R.id.btn_login));
        waitFor(() -> activity.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requests("checkUser").isEmpty());
    }
}
