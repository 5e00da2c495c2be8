/*
 * Shows a position as a marker on a local HTML map page in a WebView and as a text address. When
 * the device reports latitude and longitude, those are used. Otherwise the phone's location is
 * shown, with updates arriving through H7Application's listener; init starts them on each resume
 * and onPause stops them. Each position is stored in mLat and mLng and pushed to the page's script
 * by addMarkersToMap. It is also reverse-geocoded with AMap's GeocodeSearch, whose callback fills
 * the address text. An AMap MapView is kept hidden but driven through the lifecycle.
 */
package com.ixnelin.h7.detail.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixnelin.h7.H7Application;
import com.ixnelin.h7.R;
import com.ixnelin.h7.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationFragment extends BaseFragment implements GeocodeSearch.OnGeocodeSearchListener, H7Application.LocationChangeListener {


    /**
     * Hidden map kept in step with the fragment lifecycle; only init moves its camera.
     */
    private MapView mapView;
    private AMap aMap;

    private TextView tvAddress;
    private TextView tvDate;

    /**
     * The visible map, whose page exposes the udpateLocation script function that receives
     * coordinates.
     */
    private WebView wbMap;

    /*偏心率平方*/
    private static final double eccentricitySquared = 0.00669342162296594323;
    /* π */
    private static final double pi = 3.14159265358979324;
    /*长半轴*/
    private static final double semiMajorAxis = 6378245.0;
    /**
     * Last shown position in degrees: device coordinates as reported, or the phone fix as AMap
     * returns it.
     */
    double mLng;
    double mLat;

    public Handler handler;
    GeocodeSearch geocoderSearch;
    /**
     * Converted AMap point of the device, or the phone fix; only the hidden map's camera uses it.
     */
    LatLng mLatLng;

    private MarkerOptions markerOption;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_location, null);
        mapView = view.findViewById(R.id.map);
        aMap = mapView.getMap();
        // Stays hidden; the WebView is the map the user sees.
        mapView.setVisibility(View.GONE);
        tvAddress = view.findViewById(R.id.tv_address);
        tvDate = view.findViewById(R.id.tv_date);
        handler = new Handler();

        // MapView needs onCreate with the saved state before use; the other lifecycle methods
        // forward onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);

        LogUtil.e(TAG, "初始化定位");

        wbMap = view.findViewById(R.id.wb_map);
        // 启用javascript
        wbMap.getSettings().setJavaScriptEnabled(true);
        // 不支持缩放
        wbMap.getSettings().setSupportZoom(false);
        wbMap.getSettings().setAppCacheEnabled(false);
        wbMap.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置客户端，页面加载完成后显示上次的定位
        wbMap.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The device's own place is drawn again, since init's script call came before the
                // page; without one, the app's earlier fix is shown when it holds one.
                if (mDevice.getLat() != null && mDevice.getLng() != null) {
                    addMarkersToMap();
                } else if (mActivity.mApp.amapLocation != null){
                    updateLocation(mActivity.mApp.amapLocation);
                }
            }
        });

        wbMap.getSettings().setAllowFileAccess(true); // 设置允许访问文件数据
        // Loading is asynchronous, so onPageFinished can run after init has already sent its
        // script call.
        wbMap.loadUrl("file:///android_asset/html/bingmap.html");

        return view;
    }

    /**
     * Runs on every resume. It either starts phone location with this fragment as listener, or
     * converts and shows the device's own coordinates.
     */
    private void init(){
        double lat = mActivity.mApp.mLat;
        double lng = mActivity.mApp.mLng;

        aMap = mapView.getMap();

        if (mDevice.getLat() == null || mDevice.getLng() == null){
            // 设备没有经纬度时，使用手机定位，先把上次的定位显示
            if (mActivity.mApp.amapLocation != null){
                updateLocation(mActivity.mApp.amapLocation);

            }
            // The listener is set before location starts, so the first new fix reaches
            // onLocationChange.
            mActivity.mApp.setLocationChangeListener(this);
            mActivity.mApp.startLocation();

        } else {
            // Device readings are text; a non-numeric value throws NumberFormatException.
            mLat = Double.parseDouble(mDevice.getLat().getData());
            mLng = Double.parseDouble(mDevice.getLng().getData());
            LatLng latLng = new LatLng(mLat, mLng);
            CoordinateConverter converter = new CoordinateConverter();
            // CoordType.GPS 待转换坐标类型
            converter.from(CoordinateConverter.CoordType.GPS);
            // latLng 待转换坐标点 LatLng类型
            converter.coord(latLng);
            // 执行转换操作
            mLatLng = converter.convert();

            LogUtil.logE(TAG + "lag:" + lat + "   lng:" + lng + "   转换结果：" + mLatLng);

            geocoderSearch = new GeocodeSearch(mActivity);
            geocoderSearch.setOnGeocodeSearchListener(this);
            // 通过经纬度逆地理编码获取地址
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(mLat, mLng), 500.0f, GeocodeSearch.GPS);

            // The reverse geocode takes the raw pair as GPS coordinates within a 500 m radius; the
            // converted mLatLng only moves the camera.
            geocoderSearch.getFromLocationAsyn(query);


            // Zoom 18, tilt 0 and bearing 30, centred on the converted point.
            CameraPosition cameraPosition = new CameraPosition(mLatLng, 18, 0, 30);
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cameraPosition);
            aMap.moveCamera(cu);

            // The page receives the unconverted mLat and mLng.
            addMarkersToMap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // init runs after mapView.onResume, on every return to the page, so a device position is
        // geocoded again each time.
        init();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        // Stops phone location while the page is paused; init restarts it on the next resume when
        // the device has no coordinates.
        mActivity.mApp.stopLocation();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
    }

    /**
     * Sends mLat and mLng to the page as a javascript: URL. For example, 31.2 and 121.5 give
     * javascript:udpateLocation(31.2,121.5). A call made before the page has loaded is repeated by
     * onPageFinished.
     */
    private void addMarkersToMap() {

        String script = "javascript:udpateLocation(" + mLat + "," + mLng +")";
        LogUtil.logE("调用JS：" + script);
        wbMap.loadUrl(String.format(script));
    }

    /**
     * Draws the bitmap enlarged by an integer factor into a new ARGB_8888 bitmap, so 20x30 with
     * scale 2 gives 40x60. The source is then recycled, so callers must not use it afterwards.
     */
    private Bitmap scaleBitmap(int scale, Bitmap bitmap){
        // 得到图片的宽，高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = width * scale;
        int newHeight = height * scale;
        Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Rect src = new Rect(0, 0, width, height);
        RectF dst = new RectF(0, 0, newWidth, newHeight);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, src, dst, paint);
        bitmap.recycle();
        return newBitmap;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int resultCode) {
        // A failed search (no network, for example) brings no result and leaves the address as is.
        if (resultCode != AMapException.CODE_AMAP_SUCCESS || result == null) return;
        // The result's formatted address replaces the address text.
        String value = result.getRegeocodeAddress().getFormatAddress();
        LogUtil.logE(TAG +  "  onRegeocodeSearched 结果：" + result.getRegeocodeAddress()
                .getFormatAddress() + "  resultCode：" + resultCode);

        tvAddress.setText(value);
        // For device coordinates, the date text takes the latitude reading's time.
        if (mDevice.getLat() != null){
            tvDate.setVisibility(View.GONE);
            tvDate.setText(mDevice.getLat().getDataTime());
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int resultCode) {
        LogUtil.logE(TAG +  "  onGeocodeSearched 结果：" + result.getGeocodeAddressList() + "  resultCode：" + resultCode);
    }

    @Override
    public void onLocationChange(AMapLocation aMapLocation) {
        updateLocation(aMapLocation);
    }


    /**
     * Shows a phone fix by formatting its time, storing its coordinates, starting a reverse
     * geocode and pushing the point to the page.
     */
    private void updateLocation(AMapLocation aMapLocation) {
        // 更新时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // getTime is epoch milliseconds, formatted in the default time zone.
        String date = dateFormat.format(new Date(aMapLocation.getTime()));

        String address = aMapLocation.getAddress();

        tvDate.setVisibility(View.GONE);
        tvDate.setText(date);

        mLat = aMapLocation.getLatitude();
        mLng = aMapLocation.getLongitude();

        LogUtil.logE("地址:" + address + "  mLat:" + mLat  + "  mLng:" + mLng);

        mLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        // A new GeocodeSearch is made for each fix, and its answer arrives in onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(mActivity);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // 通过经纬度逆地理编码获取地址；定位结果已是高德坐标
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(mLat, mLng), 500.0f, GeocodeSearch.AMAP);

        geocoderSearch.getFromLocationAsyn(query);

        addMarkersToMap();
    }
}
