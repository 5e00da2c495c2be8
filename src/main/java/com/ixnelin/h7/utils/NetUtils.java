/*
 * Wraps HTTP calls to the app's server and a few Android connectivity and settings helpers. The
 * async executGet/executPost overloads first check for a network, then run get or post on the
 * shared cached thread pool. The response string goes to handleResult, which parses it with Gson
 * and sends a package-scoped broadcast carrying the request code and the parsed model, so callers
 * receive results through a receiver and not a return value. The synchronous get/post methods
 * build the URL with getConnection, encode parameters with getParams, and read the body with
 * readStream2. downloadFile streams a URL into a file and reports progress through
 * IProgressListener.
 */
package com.ixnelin.h7.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ixnelin.h7.H7Application;
import com.ixnelin.h7.common.bean.BaseBean;
import com.ixnelin.h7.common.bean.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @描述：网络辅助类
 */
public class NetUtils {


    public static final String SUCCESS = "success";// 请求结果，成功
    /**
     * Action of every broadcast that handleResult sends; receivers register for this action to get
     * request results.
     */
    public static final String BROCAST_DATA_CALLBACK = "brocast_data_callback";
    /**
     * Extra holding the int code the caller passed, so one receiver can tell which request
     * finished.
     */
    public static final String BROCAST_EXTRA_CODE = "extra_code";
    /**
     * Extra holding the Gson-parsed model. It is absent when no class or type was given, when the
     * device was offline, or when parsing threw.
     */
    public static final String BROCAST_EXTRA_MODEL = "extra_model";


    private static final String TAG = NetUtils.class.getSimpleName();
    // 连接超时时间
    public static final int CONNECT_TIMEOUT = 10 * 60 * 1000;
    // 读取超时时间
    public static final int READ_TIMEOUT = 10 * 60 * 1000;


    /**
     * One cached pool serves all async requests: it creates threads as needed and reuses idle
     * ones. Nothing here shuts it down.
     */
    private static ExecutorService executorServer = Executors.newCachedThreadPool();


    /**
     * @param username 用户名
     * @param password 密码
     * @return 根据用户名密码生成的请求参数
     * @描述：生成请求参数
     */
    public static HashMap<String, Object> getParamsMap(String username,
                                                       String password) {
        // An empty or null username or password is left out of the map, not sent as an empty
        // value. "type" is always set to "json".
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(username))
            map.put("username", username);
        if (!TextUtils.isEmpty(password))
            map.put("password", password);
        map.put("type", "json");

        return map;
    }

    /**
     * Builds the common fields: the logged-in user's name, or "" when nobody is logged in, today's
     * date as "yyyy-MM-dd" in the device's zone, a time zone number, and a nested Location map.
     */
    public static HashMap<String, Object> getDataBaseMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if(H7Application.getInstance().getLoginUser()!=null) {
            map.put("user", H7Application.getInstance().getLoginUser().getUsername());
        } else {
            map.put("user", "");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        map.put("timestamp", format.format(new Date()));

        TimeZone timeZone = TimeZone.getDefault();
        // The zone's standard offset in whole hours, signed as in "GMT+08:00": +8 gives "+08",
        // which parses to 8. A half-hour zone such as "GMT+06:45" gives "+06", and names such as
        // "UTC" or "EST" do not matter.
        String s = String.format(Locale.US, "%+03d", timeZone.getRawOffset() / 3600000);
        // Stays 0 if parsing throws.
        int iTimeZone = 0;
        try {
            // For "+08", Integer.parseInt accepts the leading plus sign and gives 8.
            if (s.charAt(0) == '+') { //处理GMT+08:00
                // The result of replace is not kept, so the parse below still sees the sign.
                s.replace("+", "");
                iTimeZone = Integer.parseInt(s);
            } else {
                s.replace("-", "");
                // Negative offsets are parsed with their sign and shifted by 13: "-03" parses to
                // -3, and -3 + 13 gives 10.
                iTimeZone = Integer.parseInt(s) + 13;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }


        map.put("time_zone", iTimeZone);

        Map<String, String> mLoactionMap = new HashMap<>();
        // Latitude and longitude are read from the application object and sent as strings through
        // string concatenation.
        mLoactionMap.put("latitude", H7Application.getInstance().mLat + "");
        mLoactionMap.put("longitude", H7Application.getInstance().mLng + "");
        map.put("Location", mLoactionMap);

        return map;
    }

    /**
     * @param u 对象为null时参数都为null
     * @return 根据用户名密码生成的请求参数
     * @描述：生成请求参数
     */
    public static HashMap<String, Object> getParamsMap(User u) {
        // A null user leads to a map that holds only "type".
        String username = null, password = null;
        if (u != null) {
            username = u.getUsername();
            password = u.getPsw();
        }
        return getParamsMap(username, password);
    }

    /**
     * @param result 请求返回的结果
     * @return 请求是否成功
     * @描述：是否请求成功
     */
    public static boolean isSuccess(String result) {
        // Exact, case-sensitive match against "success". A null result returns false.
        if (SUCCESS.equals(result)) {
            return true;
        }
        return false;
    }

    /**
     * 网络类型
     */
    public enum NetworkType {
        NETTYPE_WIFI, // wifi
        NETTYPE_MOBILE, // 蜂窝
        NETTYPE_NONET// 无网络
    }

    /**
     * downloadFile calls this with a percentage from 0 to 100 while data arrives, and with -1 when
     * no connection was made or the server did not answer 200.
     */
    public interface IProgressListener {
        void onProgressChanged(int progress);
    }

    /**
     * 获取网络连接类型
     *
     * @param context
     * @return
     */
    public static NetworkType getNetworkType(Context context) {
        // Only mobile and Wi-Fi are recognised. Any other active network type, such as ethernet,
        // is reported as NETTYPE_NONET, so isNetWork treats it as offline.
        NetworkType netType = NetworkType.NETTYPE_NONET;
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means nothing is connected, so the method returns NETTYPE_NONET at
        // once.
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            netType = NetworkType.NETTYPE_MOBILE;
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NetworkType.NETTYPE_WIFI;
        } else {
            netType = NetworkType.NETTYPE_NONET;
        }
        return netType;
    }

    public static void openSetting(Context context) {
        Intent intent;
        // Above API 10 the public Wi-Fi settings action is used. Older versions open the settings
        // component directly by its class name.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName(
                    "com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction(Intent.ACTION_VIEW);
        }
        context.startActivity(intent);
    }

    /**
     * 打开浏览器
     *
     * @param context
     * @param uriString
     */
    public static void startWebsite(Context context, String uriString) {
        // The URI is passed as given. If no app can handle ACTION_VIEW for it, startActivity
        // throws ActivityNotFoundException.
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * 检查是否有网络
     *
     * @param mContext
     * @return
     */
    public static boolean isNetWork(Context mContext) {
        // True for Wi-Fi or mobile and false otherwise. It depends only on getNetworkType.
        boolean result = true;
        if (getNetworkType(mContext) == NetworkType.NETTYPE_NONET) {
            result = false;
        }
        return result;
    }
    /**
     * 检查是否有网络
     */
    public static boolean NetWorkConnect(Context mContext) {
        // Same test as isNetWork.
        boolean result = true;
        if (getNetworkType(mContext) == NetworkType.NETTYPE_NONET) {
            result = false;
        }
        return result;
    }
    /**
     * 发送Get请求,发送到统一服务器
     *
     * @param code 响应代码，回调方法中可识别
     * @param url 接口请求地址
     * @param clazz 响应实体类，可用于解析响应结果，如果不需要解析响应结果，传空
     * @param context
     * @描述：执行任务，回调的方法中根据code做对应的处理，可判断任务的成功与失败
     */
    public static void executGet(final Context context, final int code,
                                 final String url, Class<? extends BaseBean> clazz) {
        // Short overloads pass null params and wholeUrl false, so the path is appended to
        // WebUrlConfig.SERVER_HOST.
        executGet(context, code, url, null, clazz, false);
    }

    public static void executGet(final Context context, final int code,
                                 final String url, Type type) {
        executGet(context, code, url, null, type, false);
    }

    public static void executGet(final Context context, final int code, final String url,
                                 final Map<String, Object> params, Class<? extends BaseBean> clazz) {
        executGet(context, code, url, params, clazz, false);
    }

    public static void executGet(final Context context, final int code, final String url,
                                 final Map<String, Object> params, Type type) {

        executGet(context, code, url, params, type, false);

    }

    /**
     * 发送Get请求
     *
     * @param code 响应代码，回调方法中可识别
     * @param url 接口请求地址（如果是完整的URL，wholeUrl = true）
     * @param params 请求参数
     * @param clazz 响应实体类，可用于解析响应结果，如果不需要解析响应结果，传空
     * @param wholeUrl 是否为完整的URL（如果是完整的URL，wholeUrl = true）
     * @描述：执行任务，回调的方法中根据code做对应的处理，可判断任务的成功与失败
     */
    public static void executGet(final Context context, final int code, final String url,
                                 final Map<String, Object> params, final Class<? extends BaseBean> clazz,
                                 final boolean wholeUrl) {
        // Offline requests still reach the caller: a broadcast with only the code goes out at
        // once, on the calling thread.
        if (!isNetWork(context)) {
            LogUtil.logE("Get请求无无网络");
            handleResult(context, null, code, null);
            return;
        }
        // The request and the broadcast run on a pool thread, so receivers get results off the
        // caller's thread.
        executorServer.execute(new Runnable() {
            @Override
            public void run() {
                String result = get(url, params, wholeUrl);
                handleResult(context, result, code, clazz);
            }

        });
    }

    /**
     * Same flow as the class-based variant, but Gson parses into a Type. This allows generic
     * models, and the url and raw result are logged.
     */
    public static void executGet(final Context context, final int code, final String url,
                                 final Map<String, Object> params, final Type type,
                                 final boolean wholeUrl) {
        if (!isNetWork(context)) {
            LogUtil.logE("Get请求无无网络");
            handleResult(context, null, code, null);
            return;
        }
        executorServer.execute(new Runnable() {
            @Override
            public void run() {
                String result = get(url, params, wholeUrl);
                Log.e(TAG, "executeGet========== url = "+url);
                Log.e(TAG, "executeGet========== result = "+result);
                handleResult(context, result, code, type);
            }

        });
    }


    /**
     * @param context
     * @param url 接口请求地址
     * @param params 请求参数
     * @描述：执行任务，不处理响应结果
     */
    public static void executPost(final Context context, final String url,
                                  final Map<String, Object> params) {
        // Passes code 0 and a null class. Online, the request is sent and no broadcast follows,
        // but offline a broadcast with code 0 is still sent.
        executPost(context, 0, url, params, null, false);
    }


    public static void executPost(final Context context, final int code,
                                  final String url, final Map<String, Object> params,
                                  final Class<? extends BaseBean> clazz) {
        executPost(context, code, url, params, clazz, false);
    }

    public static void executPost(final Context context, final int code,
                                  final String url, final Map<String, Object> params, final Type type) {
        executPost(context, code, url, params, type, false);
    }

    public static void executPost(final Context context, final int code,
                                  final String url, final Map<String, Object> params, final Type type,
                                  final boolean wholeUrl) {
        // Offline always broadcasts, even when type is null.
        if (!isNetWork(context)) {
            handleResult(context, null, code, null);
            return;
        }
        executorServer.execute(new Runnable() {
            @Override
            public void run() {
                String result = post(url, params, wholeUrl);
                // Online, a result is broadcast only when a type was given. With a null type the
                // response is dropped.
                if (type != null) {
                    handleResult(context, result, code, type);
                }
            }
        });
    }

    /**
     * @param code 响应代码，回调方法中可识别
     * @param context
     * @param url 接口请求地址（如果是完整的URL，wholeUrl = true）
     * @param params 请求参数
     * @param clazz 响应实体类，可用于解析响应结果
     * @param whouleUrl 是否为完整的URL（如果是完整的URL，wholeUrl = true）
     * @描述：执行任务，回调的方法中根据code做对应的处理
     */
    public static void executPost(final Context context, final int code, final String url,
                                  final Map<String, Object> params, final Class<? extends BaseBean> clazz,
                                  final boolean whouleUrl) {
        // Offline always broadcasts, even when clazz is null.
        if (!isNetWork(context)) {
            handleResult(context, null, code, null);
            return;
        }
        executorServer.execute(new Runnable() {
            @Override
            public void run() {
                String result = post(url, params, whouleUrl);
                // With a null clazz, the post is sent and no broadcast follows.
                if (clazz != null) {
                    handleResult(context, result, code, clazz);
                }
            }
        });
    }

    /**
     * @param code 响应代码，回调方法中可识别
     * @param context
     * @param url 接口请求地址（如果是完整的URL，wholeUrl = true）
     * @param params 请求参数
     * @param clazz 响应实体类，可用于解析响应结果
     * @param whouleUrl 是否为完整的URL（如果是完整的URL，wholeUrl = true）
     * @描述：执行任务，回调的方法中根据code做对应的处理
     */
    public static void executPostSyn(final Context context, final int code, final String url,
                                     final Map<String, Object> params, final Class<? extends BaseBean> clazz,
                                     final boolean whouleUrl) {
        // Runs on the caller's thread and blocks until the response arrives or the timeout ends.
        // On Android, network calls on the main thread throw NetworkOnMainThreadException.
        if (!isNetWork(context)) {
            handleResult(context, null, code, null);
            return;
        }
        // Sends the same request as executPost, but directly, so handleResult broadcasts before
        // this method returns.
        String result = post(url, params, whouleUrl);
        if (clazz != null) {
            handleResult(context, result, code, clazz);
        }
    }

    /**
     * @param username
     * @param type
     * @描述：获取动态密码
     */
    public static void getVerificationCode(String username,
                                           String type) {
        // Sends a blocking post to the server on the caller's thread and discards the response.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("username", username);
        map.put("type", type);
        post("/pro/account/user/code/search", map, false);
    }

    /**
     * @描述：处理请求结果，通过广播发送到对应的Activity中
     */
    private static void handleResult(Context context, String result, int code,
                                     Class<? extends BaseBean> clazz) {
        // Each call builds a new intent. setPackage limits delivery to receivers in this app.
        Intent callIntent = new Intent(BROCAST_DATA_CALLBACK);
        callIntent.setPackage(context.getPackageName());
        callIntent.putExtra(BROCAST_EXTRA_CODE, code);
        if (clazz != null) {
            try {
                Gson gson = new Gson();
                // A null result, as from a failed request, makes Gson return null, so the model
                // extra is then null. A parse error skips the extra, and the broadcast still goes
                // out.
                BaseBean returnModel = gson.fromJson(result, clazz);
                callIntent.putExtra(BROCAST_EXTRA_MODEL, returnModel);
            } catch (Exception e) {
                LogUtil.logE(TAG + "  解析Gson出错：" + result);
                e.printStackTrace();
            }
        }
        context.sendBroadcast(callIntent);
    }

    /**
     * @描述：处理请求结果，通过广播发送到对应的Activity中
     */
    private static void handleResult(Context context, String result, int code, Type type) {
        // Same as the class variant, except Gson parses into a Type.
        Intent callIntent = new Intent(BROCAST_DATA_CALLBACK);
        callIntent.setPackage(context.getPackageName());
        callIntent.putExtra(BROCAST_EXTRA_CODE, code);
        if (type != null) {
            try {
                Gson gson = new Gson();
                // The parsed value is cast to BaseBean. If the Type describes something else, the
                // cast throws inside the try, and the broadcast goes out without a model.
                BaseBean returnModel = gson.fromJson(result, type);
                callIntent.putExtra(BROCAST_EXTRA_MODEL, returnModel);
            } catch (Exception e) {
                LogUtil.logE(TAG + "  解析Gson出错：" + result);
                e.printStackTrace();
            }
        }
        context.sendBroadcast(callIntent);
    }


    /**
     * @param urlPath 接口请求地址
     * @param params 请求参数
     * @return 响应结果
     * @描述：向统一服务器执行POST请求
     */
    public static String post(String urlPath,
                              Map<String, Object> params) {
        // Always relative to SERVER_HOST.
        return post(urlPath, params, false);
    }

    /**
     * @param urlPath 接口请求地址
     * @param data 需要发送的数据
     * @param resultClazz 响应实体类，可用于解析响应结果
     * @return 响应结果实体对象
     * @描述：执行网络请求，返回解析后的结果对象
     */
    public static <T> T post(String urlPath, String data, Class<T> resultClazz) {
        // Sends data as the body unchanged. It is not URL-encoded, even though the header declares
        // a form body. The bytes use the platform default charset.
        LogUtil.logE("发送Json:"+data);
        String response = null;
        try {
            // wholeUrl is false, so urlPath is relative to SERVER_HOST.
            HttpURLConnection conn = getConnection(urlPath, false);
            if (conn != null) {
                byte[] b = data.getBytes();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                // Content-Length is the byte count, not the character count, so multibyte text is
                // measured correctly.
                conn.setRequestProperty("Content-Length", String.valueOf(b.length));

                OutputStream outStream = conn.getOutputStream();
                outStream.write(b);
                outStream.flush();
                outStream.close();
                // getResponseCode makes the exchange happen. Any code other than 200, including
                // 201 or 204, gives a null response.
                int respCode = conn.getResponseCode();
                if (respCode == HttpURLConnection.HTTP_OK) {
                    response = readStream2(conn.getInputStream());
                } else {
                    LogUtil.logTemp("请求网络失败，服务端返回码：" + respCode);
                    response = null;
                }
                conn.disconnect();
            } else {
                LogUtil.logTemp("获取HttpConnectTion失败");
                response = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.logTemp("请求url：" + urlPath + "----请求结果：" + response);

        // Returns null on every failure: no connection, a non-200 code, an exception, a null class
        // or a parse error.
        if (resultClazz != null && response != null) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(response, resultClazz);
            } catch(Exception e) {
                e.printStackTrace();
                return null;
            }

        } else {
            return null;
        }
    }

    /**
     * @param urlPath 接口请求地址
     * @param params 请求参数
     * @param resultClazz 响应实体类，可用于解析响应结果
     * @return 响应结果实体对象
     * @描述：执行网络请求，返回解析后的结果对象
     */
    public static <T> T post(String urlPath, Map<String, Object> params, Class<T> resultClazz) {
        // Sends the request through the String-returning post, then parses the body.
        String response = post(urlPath, params, false);
        if (resultClazz != null && response != null) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(response, resultClazz);
            } catch(Exception e) {
                e.printStackTrace();
                return null;
            }

        } else {
            return null;
        }
    }

    /**
     * @param urlPath 接口请求地址（如果是完整的URL，wholeUrl = true）
     * @param params 请求参数
     * @param wholeUrl 是否为完整的URL
     * @return 响应结果
     * @描述：执行网络请求
     */
    public static String post(String urlPath,
                              Map<String, Object> params, boolean wholeUrl) {
        // Returns the body as text on HTTP 200 and null in every other case. Exceptions are caught
        // and printed.
        String response = null;
        try {
            HttpURLConnection conn = getConnection(urlPath, wholeUrl);
            if (conn != null) {
                // Builds the body as "k1=v1&k2=v2". A null or empty map gives an empty body with
                // Content-Length 0.
                String param = getParams(params);
                byte[] b = param.getBytes();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                conn.setRequestProperty("Content-Length", String.valueOf(b.length));

                OutputStream outStream = conn.getOutputStream();
                outStream.write(b);
                outStream.flush();
                outStream.close();
                // Reading the response code sends the request and waits for the reply, limited by
                // the read timeout.
                int respCode = conn.getResponseCode();
                if (respCode == HttpURLConnection.HTTP_OK) {
                    response = readStream2(conn.getInputStream());
                } else {
                    LogUtil.logTemp("请求网络失败，服务端返回码：" + respCode);
                }
                // Runs only on the normal path. An exception thrown earlier skips it.
                conn.disconnect();
            } else {
                LogUtil.logTemp("获取HttpConnectTion失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.logTemp("请求url：" + urlPath + "----请求结果：" + response);

        return response;
    }

    /**
     * @param urlPath 接口请求地址
     * @param params 请求参数
     * @param resultClazz 响应实体类，可用于解析响应结果
     * @return 响应结果实体对象
     * @描述：执行网络请求，返回解析后的结果对象
     */
    public static <T> T get(String urlPath, Map<String, Object> params,
                            Class<T> resultClazz) {
        // Fetches the body with get, with wholeUrl false, then parses it. A null body or a parse
        // error gives null.
        String response = get(urlPath, params, false);
        if (resultClazz != null && response != null) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(response, resultClazz);
            } catch(Exception e) {
                e.printStackTrace();
                return null;
            }

        } else {
            return null;
        }
    }

    /**
     * @param urlPath 接口请求地址（如果是完整的URL，wholeUrl = true）
     * @param params 请求参数
     * @param wholeUrl 是否为完整的URL
     * @return 响应结果
     * @描述：执行网络请求
     */
    public static String get(String urlPath,
                             Map<String, Object> params, boolean wholeUrl) {
        // Same result rules as post: the body on 200 and null otherwise.
        String response = null;
        try {
            // Parameters go into the query string: {"a":"1"} turns "/x" into "/x?a=1". A non-null
            // empty map still adds a trailing "?".
            if (params != null) {
                String paramsString = getParams(params);
                urlPath += "?" + paramsString;
            }
            // An empty urlPath gives a null connection, so the next call throws. The catch below
            // then returns null.
            HttpURLConnection conn = getConnection(urlPath, wholeUrl);
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            int respCode = conn.getResponseCode();
            // The logged URL always has SERVER_HOST in front, even when wholeUrl is true.
            LogUtil.showMsg(TAG
                    + " get respCode:"
                    + respCode
                    + ",url:"
                    + (WebUrlConfig.SERVER_HOST + urlPath)
                    + ",args:"
                    + params);
            // Any non-200 code leaves the response null.
            if (respCode == HttpURLConnection.HTTP_OK)
                response = readStream2(conn.getInputStream());
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log(TAG +" get exception------------"+e.getMessage());
        }

        LogUtil.logTemp("请求url：" + urlPath + "----请求结果：" + response);

        return response;
    }

    /**
     * @param urlPath 请求的URL地址
     * @param wholeUrl 是否为完整的URL
     * @return 目标服务器的HttpURLConnection
     * @throws IOException
     * @描述：获取HttpURLConnection
     */
    public static HttpURLConnection getConnection(String urlPath,
                                                  boolean wholeUrl) throws IOException {
        // Returns null for a null or empty path. openConnection only creates the connection
        // object, and the network is reached later, when the response is read or the body is
        // written.
        HttpURLConnection conn = null;
        if (!TextUtils.isEmpty(urlPath)) {
            if (wholeUrl) {
                LogUtil.logE("url:"+urlPath);
                conn = (HttpURLConnection) (new URL(urlPath)).openConnection();
            } else {
                LogUtil.logE("url:"+WebUrlConfig.SERVER_HOST+urlPath);
                // SERVER_HOST and urlPath are joined as they are, so urlPath must begin with
                // whatever separator the host string lacks.
                conn = (HttpURLConnection) (new URL(WebUrlConfig.SERVER_HOST
                        + urlPath)).openConnection();
            }
        }
        return conn;
    }

    /**
     * @param params
     * @return 将请求参数转化为字符串
     * @描述：转化请求参数
     */
    private static String getParams(Map<String, Object> params) {
        // Only values are URL-encoded; keys are added as given. A null value becomes "key=". Order
        // follows the map's iteration order, which a HashMap does not define.
        String result = "";
        if (params != null && params.size() > 0) {
            Set<Map.Entry<String, Object>> set = params.entrySet();
            Iterator<Map.Entry<String, Object>> it = set.iterator();
            StringBuilder builder = new StringBuilder();
            while (it.hasNext()) {
                Map.Entry<String, Object> e = it.next();

                builder.append(e.getKey());
                Object value = e.getValue();
                String v = value != null ? value.toString() : "";
                builder.append("=").append(toURLEncoded(v)).append("&");
            }
            // Each pair is followed by '&', so removing the last '&' gives, for example, "a=1&b=2"
            // instead of "a=1&b=2&".
            int lastIndex = builder.lastIndexOf("&");
            builder.deleteCharAt(lastIndex);
            result = builder.toString();
        }
        return result;
    }

    /**
     * @param in
     * @return
     * @throws IOException
     * @描述：读取流中的数据
     */
    private static String readStream(InputStream in) throws IOException {
        // Each chunk is decoded to text on its own with the platform charset. readStream2 decodes
        // all bytes together instead.
        StringBuilder sb = new StringBuilder();
        if (in != null) {
            byte buff[] = new byte[10 * 1024];
            int len;
            while ((len = in.read(buff)) != -1)
                sb.append(new String(buff, 0, len));
            in.close();
        }
        return sb.toString();
    }

    /**
     * @param in
     * @return
     * @throws IOException
     * @描述：读取流中的数据
     */
    private static String readStream2(InputStream in) throws IOException {
        // Collects all bytes first and decodes them once, so a multibyte character split across
        // two reads stays intact.
        ByteArrayOutputStream outResutl = new ByteArrayOutputStream();
        int len = 0;
        if (in != null) {
            byte buff[] = new byte[100 * 1024];
            int length = 0;
            while ((len = in.read(buff)) != -1) {
                outResutl.write(buff, 0, len);
                length += len;
            }
            in.close();
            LogUtil.e(TAG, "数据长度："+length);
            // Decodes with the platform default charset. A null stream gives "" instead.
            return new String(outResutl.toByteArray());
        }
        return "";
    }

    /**
     * @描述：是否有网络
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context returns false. Unlike getNetworkType, this also requires isAvailable() on
        // the active network.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * @param s ，经过网络传轮的参数需要转化的字符串
     * @return 经过编码的字符串
     * @描述：字符串encode编码，用于网络请求参数转输
     */
    public static String toURLEncoded(String s) {
        // Null and "" both give "".
        if (s == null || s.equals("")) {
            return "";
        }

        try {
            // The bytes are first encoded, then decoded back into a String. URLEncoder then
            // encodes spaces as '+', so "a b&c" becomes "a+b%26c".
            String str = new String(s.getBytes(), "UTF-8");
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception ex) {
            // An encoding exception gives "", so that parameter is sent empty.
            return "";
        }
    }

    /**
     * @param context
     * @return
     * @描述 判断wifi是否可用
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks the Wi-Fi network itself, not the active one, so this can be true while another
        // network is the default.
        NetworkInfo wifiNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        boolean isAvailable = false;
        if (wifiNetworkInfo != null) {
            isAvailable = wifiNetworkInfo.isConnected();
        }

        return isAvailable;
    }

    /**
     * @param dir
     * @param file
     * @return
     * @描述：创建本地文件
     */
    public static File createFile(String dir, String file) {
        // Creates missing parent directories, replaces any existing file with a new empty one, and
        // returns null if creation throws an IOException.
        try {
            File path = new File(dir);
            if (!path.exists()) {
                path.mkdirs();
            }
            File mFile = new File(dir, file);

            if (mFile.exists()) {
                mFile.delete();
            }
            mFile.createNewFile();
            return mFile;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Blocks the calling thread while it writes the file at urlPath into downloadDir. IO errors
     * other than those caught in createFile propagate to the caller.
     */
    public static void downloadFile(String urlPath, String fileName, String downloadDir,
                                    IProgressListener listener) throws IOException {
        LogUtil.logE(TAG + "  下载文件：" + urlPath);

        // urlPath must be a full URL. A null connection, which comes from an empty path, reports
        // -1 and returns.
        HttpURLConnection con = getConnection(urlPath, true);
        if (con == null) {
            // 请求失败
            if (listener != null) {
                listener.onProgressChanged(-1);
            }
            return;
        }

        con.setConnectTimeout(CONNECT_TIMEOUT);
        con.setReadTimeout(READ_TIMEOUT);

        int respCode = con.getResponseCode();

        LogUtil.logE("downloadFile respCode:" + respCode);
        if (respCode == HttpURLConnection.HTTP_OK) {
            String fName = fileName;
            if (fName == null) {
                // With no file name given, the last path segment is used: ".../files/app.apk"
                // gives "app.apk".
                fName = urlPath.substring(urlPath.lastIndexOf("/") + 1);
            }

            File downloadFile = createFile(downloadDir, fName);
            // A failure to create the file is raised as an IOException, not reported as -1.
            if (downloadFile == null) throw new IOException("无法创建文件：" + fName);
            LogUtil.logE("下载路径：" + downloadFile.getPath());
            FileOutputStream outputStream = new FileOutputStream(downloadFile);
            InputStream in = con.getInputStream();
            int len = -1;
            byte[] buf = new byte[100 * 1024];
            // getContentLength returns -1 when the server sends no length. The ratio is then
            // negative, so no progress gets reported.
            int contentLength = con.getContentLength();// 总文件大小：byte
            LogUtil.logE(TAG + "  下载文件大小：" + contentLength);

            int total = 0;
            int percent = 0;
            int preProgress = -1;
            while ((len = in.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
                total += len;
                // For example, 51200 of 204800 bytes gives 25.
                percent = (int) (((float) total / (float) contentLength) * 100);
                LogUtil.logE(TAG + "   总长：" + total + "  下载：" + len + "  进度："
                        + percent);
                // Reports only when the integer percent rises, so each value is sent once and
                // small reads that leave it unchanged are not reported.
                if (percent > preProgress) {
                    if (listener != null) {
                        listener.onProgressChanged(percent);
                    }

                    preProgress = percent;
                }
            }

            // The streams are closed only on this normal path. An exception in the read loop
            // leaves them open.
            outputStream.flush();

            in.close();
            outputStream.close();
        } else if (listener != null) {
            // 请求失败
            listener.onProgressChanged(-1);
        }

        // Runs on the success and the non-200 paths, but is skipped if anything above throws.
        con.disconnect();
    }
}
