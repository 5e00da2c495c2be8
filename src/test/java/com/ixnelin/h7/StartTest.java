package com.ixnelin.h7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.ixnelin.h7.devices.activitys.DeviceListActivity;
import com.ixnelin.h7.login.activitys.LoginActivity;
import com.ixnelin.h7.login.activitys.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartTest extends AppTestBase {

    /** Builds the splash and answers its permission request as the system does. */
    private SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            boolean signature = request.requestedPermissions[i].equals(Manifest.permission.BLUETOOTH_PRIVILEGED);
            if (!signature) shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions[i]);
            results[i] = signature ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void savedLoginIsCheckedAndOpensTheDeviceListAfterTheFirstLocationFix() {
        server.addUser("bob", "pw");
        Context app = RuntimeEnvironment.getApplication();
        H7Application.getInstance().mSp.edit().putString("sp_username", "bob").putString("sp_psw", "pw").commit();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        SplashActivity splash = startSplash();
        waitFor(splash::isFinishing);
        assertEquals(DeviceListActivity.class.getName(), next(splash));
        assertEquals(1, server.requests("checkUser").size());
        assertEquals(31.23, H7Application.getInstance().mLat, 1e-6);
    }

    @Test
    public void withoutSavedLoginOrWithARefusedOneTheSplashOpensLogin() {
        SplashActivity splash = startSplash();
        waitFor(splash::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(splash));
        assertTrue(server.requests("checkUser").isEmpty());

        H7Application.getInstance().mSp.edit().putString("sp_username", "eve").putString("sp_psw", "x").commit();
        SplashActivity second = startSplash();
        waitFor(second::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(second));
        assertEquals(1, server.requests("checkUser").size());
    }

    @Test
    public void withoutNetworkTheSplashShowsTheNetworkDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = startSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.net_failed), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(!splash.isFinishing());
    }
}
