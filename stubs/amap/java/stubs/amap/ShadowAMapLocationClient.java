/*
 * Stand-in for AMap's location cloud under Robolectric (the jars are served, their cloud and key
 * are not): the app's AMapLocationClient gets its fix from Android's LocationManager, the newest
 * last known location of any provider, or an error code when there is none.
 */
package stubs.amap;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {
    private Context context;
    private AMapLocationClientOption option;
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private boolean started;
    private AMapLocation last;

    @Implementation
    protected void __constructor__(Context c) {
        context = c.getApplicationContext();
    }

    @Implementation
    protected void __constructor__(Context c, Intent i) {
        __constructor__(c);
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption o) {
        option = o;
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener l) {
        listeners.add(l);
    }

    @Implementation
    protected void unRegisterLocationListener(AMapLocationListener l) {
        listeners.remove(l);
    }

    @Implementation
    protected void startLocation() {
        started = true;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : lm.getAllProviders()) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        final AMapLocation out;
        if (best == null) {
            out = new AMapLocation("");
            out.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        } else {
            out = new AMapLocation(best);
            out.setErrorCode(AMapLocation.LOCATION_SUCCESS);
            last = out;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                for (AMapLocationListener l : new ArrayList<>(listeners)) l.onLocationChanged(out);
            }
        });
    }

    @Implementation
    protected void stopLocation() {
        started = false;
    }

    @Implementation
    protected boolean isStarted() {
        return started;
    }

    @Implementation
    protected AMapLocation getLastKnownLocation() {
        return last;
    }

    @Implementation
    protected void onDestroy() {
        started = false;
        listeners.clear();
    }
}
