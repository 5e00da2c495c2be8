/*
 * Stand-in for AMap's reverse geocoding cloud under Robolectric: answers an address made from the
 * coordinates it is given, on the main thread, as the real client does; with no active network it
 * answers a null result and a network error code.
 */
package stubs.amap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Locale;

@Implements(GeocodeSearch.class)
public class ShadowGeocodeSearch {
    private GeocodeSearch.OnGeocodeSearchListener listener;
    private Context context;

    @Implementation
    protected void __constructor__(Context c) {
        context = c;
    }

    @Implementation
    protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener l) {
        listener = l;
    }

    @Implementation
    protected RegeocodeAddress getFromLocation(RegeocodeQuery q) {
        LatLonPoint p = q.getPoint();
        RegeocodeAddress a = new RegeocodeAddress();
        a.setFormatAddress(String.format(Locale.US, "Address at %.5f,%.5f", p.getLatitude(), p.getLongitude()));
        return a;
    }

    @Implementation
    protected void getFromLocationAsyn(RegeocodeQuery q) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final boolean online = cm.getActiveNetworkInfo() != null;
        final RegeocodeResult r = online ? new RegeocodeResult(q, getFromLocation(q)) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRegeocodeSearched(r, online ? AMapException.CODE_AMAP_SUCCESS : AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION);
            }
        });
    }
}
