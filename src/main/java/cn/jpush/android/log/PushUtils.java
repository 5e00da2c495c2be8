/*
 * Static helpers for a push client on Android. They build and send push broadcasts and
 * notification-click intents, probe the PackageManager for declared components and permissions,
 * report network and storage state, and decide from stored settings whether a message may be shown
 * now. Every method reads the shared strings table for intent actions, extra keys, preference keys
 * and log text. The static initializer fills that table on first class use, before any method can
 * run. Most methods catch their own exceptions and fall back to a default result, so a lookup
 * failure usually means false, an empty list or nothing sent, rather than a crash.
 */
package cn.jpush.android.log;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.MultiSpHelper;
import cn.jpush.android.PushConfig;
import cn.jpush.android.dispatch.ActionReporter;
import cn.jpush.android.data.PushMessage2;
import cn.jpush.android.service.DaemonService;
import cn.jpush.android.ui.PopWinActivity;
import cn.jpush.android.ui.PushActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and share one table, strings, which is filled by the static initializer
 * at the end of the class. The JVM runs that initializer before the first method call, so callers
 * need no setup order.
 */
public final class PushUtils {
    
    /**
     * Builds the intent that opens the push UI for a message. It carries the message as an extra
     * and a boolean extra set to false, uses the action at strings[27] with this app's package as
     * category, and is made explicit on older platforms by resolveIntentComponent. The last
     * parameter is not read here.
     */
    public static Intent buildPushIntent(Context context, PushMessage2 message, boolean flag) {
        Intent intent = new Intent();
        intent.putExtra(strings[26], false);
        intent.putExtra(strings[28], message);
        intent.setAction(strings[27]);
        intent.addCategory(context.getPackageName());
        // SINGLE_TOP reuses an activity that is already at the top of the stack instead of
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // isAppInForeground has no exception handling, so a failure inside it propagates out of
        // this method to the caller.
        if(!isAppInForeground(context)) {
            // When the app is not in the foreground, CLEAR_TASK is added so the target task is
            // reset before the push activity starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Must run after the action and category are set, because resolution queries activities
        // that match exactly this intent.
        resolveIntentComponent(context, intent);
        return intent;
    }

    /**
     * Collects device facts into one JSON object and returns it as a string: the OS release
     * combined with the SDK level, the model, a stored value, the device name, the channel, the
     * network type from getNetworkType and the caller's string s.
     */
    public static String buildDeviceInfoJson(Context context, String s) {
        String release = Build.VERSION.RELEASE + "" + Integer.toString(Build.VERSION.SDK_INT);
        String model = Build.MODEL;
        String accountId = ProfileStore.getString(context, strings[72], strings[68]);
        String device = Build.DEVICE;
        String channel = JCoreInterface.getChannel();
        // An empty or null channel is stored as a single space, so the key is always present with
        // a non-empty value.
        if (TextUtils.isEmpty(channel)) {
            channel = " ";
        }
        String type = getNetworkType(context);
        JSONObject json = new JSONObject();
        // If any put throws, the exception is ignored and the keys added so far are still
        // returned, so the output can be a partial object.
        try {
            json.put(strings[70], release);
            json.put(strings[67], model);
            json.put(strings[68], accountId);
            json.put(strings[71], device);
            json.put(strings[69], channel);
            json.put(strings[73], type);
            json.put(strings[66], s);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * Returns the class names of broadcast receivers that match intent, as resolved by the
     * PackageManager. When permission is non-empty, a receiver is kept only if its package has
     * been granted that permission. An empty permission skips the check. The result is never null.
     */
    public static List<String> getReceiverNames(Context context, Intent intent, String permission) {
        List<String> names = new ArrayList<String>();
        try {
            List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            PackageManager packageManager = context.getPackageManager();
            for (ResolveInfo info : receivers) {
                // Entries without activityInfo or with an empty class name are skipped, so every
                // returned name is non-empty.
                if (info.activityInfo != null) {
                    String name = info.activityInfo.name;
                    if (!TextUtils.isEmpty(name)) {
                        boolean hasPermission = true;
                        if (!TextUtils.isEmpty(permission) &&
                            packageManager.checkPermission(permission, info.activityInfo.packageName) != PackageManager.PERMISSION_GRANTED) {
                            hasPermission = false;
                        }
                        if (hasPermission) {
                            names.add(name);
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }
        return names;
    }

    /**
     * Below Lollipop, this sets the intent's component to the first matching activity that has a
     * non-empty class name, built against this app's package, which makes the intent explicit.
     * From Lollipop on, the intent is left implicit and the system resolves it at start. Lookup
     * failures leave the intent unchanged.
     */
    private static void resolveIntentComponent(Context context, Intent intent) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                List<ResolveInfo> activities =
                    context.getPackageManager().queryIntentActivities(intent, 0);
                for (ResolveInfo info : activities) {
                    if (null != info.activityInfo) {
                        String name = info.activityInfo.name;
                        if (!TextUtils.isEmpty(name)) {
                            intent.setComponent(new ComponentName(context, name));
                            // Returns at the first usable match, so later matches never override
                            // the component.
                            return;
                        }
                    }
                }
            } catch(Throwable t) {
            }
        }
    }

    /**
     * Sends one push message to the app that owns it, as a broadcast limited by category and
     * permission. Each field is copied into its own extra, and the attachment path is added only
     * when hasAttachment() is true. The category is the message's package name. Receivers must
     * hold a permission whose name is formatted from strings[2] and that package name.
     */
    public static void sendPushMessageBroadcast(Context context, PushMessage2 message) {
        try {
            Intent intent = new Intent(strings[20]);
            Logger.v(strings[7], new StringBuilder(strings[18]).append(message.appKey).append(strings[19]).append(message.message).append(strings[13]).append(message.contentType).append(strings[25]).append(message.title).append(strings[11]).append(message.extras).append(strings[12]).append(message.messageId).append(strings[21]).append(message.attachmentPath).append(strings[16]).append(message.packageName).toString());
            intent.putExtra(strings[5], message.appKey);
            intent.putExtra(strings[15], message.message);
            intent.putExtra(strings[24], message.contentType);
            intent.putExtra(strings[23], message.title);
            intent.putExtra(strings[17], message.extras);
            intent.putExtra(strings[9], message.messageId);
            if(message.hasAttachment()) {
                intent.putExtra(strings[14], message.attachmentPath);
            }
            intent.addCategory(message.packageName);
            // The permission name depends on the message's package, so each target app has its own
            // permission and other apps cannot receive this broadcast without it.
            String permission = String.format(Locale.ENGLISH, strings[2], new Object[] { message.packageName });
            context.sendBroadcast(intent, permission);
            Logger.i(strings[7], new StringBuilder(strings[10]).append(permission).toString());
            // The report runs only after sendBroadcast returns normally. If any earlier step
            // throws, control goes to the catch, nothing is reported and only an error is logged.
            ActionReporter.report(message.messageId, 1018, null, context);
        } catch(Throwable t) {
            Logger.e(strings[7], new StringBuilder(strings[22]).append(t.getMessage()).toString());
        }
    }

    /**
     * Broadcasts a caller-supplied bundle under the given action to this app's own package, with
     * the same category and formatted-permission scheme as sendPushMessageBroadcast. A null bundle
     * is logged and nothing is sent.
     */
    public static void sendBundleBroadcast(Context context, String action, Bundle bundle) {
        if (null == bundle) {
            Logger.ee(strings[7], strings[3]);
            return;
        }
        try {
            Intent intent = new Intent(action);
            // Writes the current app key into the caller's bundle under the same extra key that
            // sendPushMessageBroadcast uses, so the caller's bundle is changed by this call.
            bundle.putString(strings[5], JCoreInterface.getAppKey());
            intent.putExtras(bundle);
            String packageName = context.getPackageName();
            intent.addCategory(packageName);
            String permission = String.format(Locale.ENGLISH, strings[2], new Object[] { packageName });
            context.sendBroadcast(intent, permission);
        } catch(Exception e) {
            Logger.ww(strings[7], new StringBuilder(strings[6]).append(e.getMessage()).append(strings[4]).append(action).toString());
        }
    }

    /**
     * Sets up a WebView for push content. Pages get a wide viewport, overview fit, DOM storage and
     * JavaScript, with the text encoding taken from the table. Pinch zoom is on, the on-screen
     * zoom buttons are hidden, caching is disabled so each load goes to the network, and form data
     * and passwords are not saved.
     */
    public static void configureWebSettings(WebSettings webSettings) {
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName(strings[45]);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // setDisplayZoomControls exists only from Honeycomb on. On older versions the built-in
        // zoom buttons stay visible.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
    }

    /**
     * Removes three JavaScript interfaces, by the names held in the table, from the given WebView.
     * removeJavascriptInterface exists only from Honeycomb on, so on older versions the view is
     * left unchanged.
     */
    public static void removeJsInterfaces(WebView webView) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface(strings[78]);
            webView.removeJavascriptInterface(strings[77]);
            webView.removeJavascriptInterface(strings[79]);
        }
    }

    public static boolean isExternalStorageMounted() {
        // The storage state is compared against a value from the table. Any other state returns
        // false and writes a debug log line.
        boolean mounted = Environment.getExternalStorageState().equals(strings[80]);
        if(!mounted) {
            Logger.d(strings[7], strings[81]);
        }
        return mounted;
    }

    /**
     * Reports whether the active network exists and is connected. No active network gives false.
     * Any exception, including the system-service result failing the ConnectivityManager cast, is
     * printed and also gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(strings[0]);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return null != info && info.isConnected();
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks whether an explicit intent for cls resolves to at least one service, which is the
     * case only when the class is declared as a service in an installed manifest. Any exception is
     * logged at debug level and counts as not registered.
     */
    private static boolean isServiceRegistered(Context context, Class<?> cls) {
        try {
            List<ResolveInfo> services =
                context.getPackageManager().queryIntentServices(new Intent(context, cls), 0);
            return !services.isEmpty();
        } catch (Throwable t) {
            Logger.dd(strings[7], new StringBuilder(strings[38]).append(t.getMessage()).toString());
            return false;
        }
    }

    /**
     * Builds an implicit intent with the given action and this app's package as category, and
     * reports whether any receiver on the device matches it. The match is not limited to this
     * app's own receivers. The boolean parameter is not read. Errors are logged and count as
     * false.
     */
    public static boolean hasBroadcastReceiver(Context context, String action, boolean b) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(action);
            intent.addCategory(context.getPackageName());
            List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);
            return !receivers.isEmpty();
        } catch (Throwable t) {
            Logger.dd(strings[7], new StringBuilder(strings[47]).append(t.getMessage()).toString());
            return false;
        }
    }

    /**
     * Starts this app's launcher activity in a fresh task. NEW_TASK is required to start an
     * activity from a non-activity context, and CLEAR_TASK removes the activities already in that
     * task first. An empty package name or a missing launch intent only logs a warning. Any other
     * failure is logged at debug level and swallowed.
     */
    public static void launchApp(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getApplicationContext().getPackageName();
            if(true == packageName.isEmpty()) {
                Logger.ww(strings[7], strings[75]);
                return;
            }
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if(null != intent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            } else {
                Logger.ww(strings[7], strings[76]);
            }
        } catch(Throwable t) {
            Logger.dd(strings[7], new StringBuilder(strings[74]).append(t.getMessage()).toString());
        }
    }

    /**
     * Sends intent once to each matching receiver, as an explicit broadcast, but only when its
     * action equals strings[49] or strings[52]. Intents with any other action are ignored without
     * a log line. Receivers come from getReceiverNames using the same permission filter, so a
     * receiver whose package lacks the permission gets nothing.
     */
    public static void dispatchBroadcast(Context context, Intent intent, String permission) {
        String action = intent.getAction();
        if (strings[49].equals(action) ||
            strings[52].equals(action)) {
            List<String> receivers = getReceiverNames(context, intent, permission);
            if (!receivers.isEmpty()) {
                for (String receiver : receivers) {
                    try {
                        // Each receiver gets its own clone, so setting the component never changes
                        // the caller's intent or the copies sent to other receivers.
                        Intent newIntent = (Intent) intent.clone();
                        // The component uses this app's package name with the resolved class name,
                        // so delivery targets that class inside this app.
                        newIntent.setComponent(new ComponentName(context.getPackageName(),
                            receiver));
                        // An empty permission sends without a receiver-permission requirement.
                        // Otherwise receivers must hold that permission.
                        if (TextUtils.isEmpty(permission)) {
                            context.sendBroadcast(newIntent);
                        } else {
                            context.sendBroadcast(newIntent, permission);
                        }
                    } catch (Exception e) {
                        Logger.ww(strings[7], new StringBuilder(strings[51]).append(e.getMessage()).append(strings[50]).append(intent.getAction()).toString());
                    }
                }
            } else {
                // No matching receiver is treated as a configuration problem and logged with the
                // action.
                Logger.ww(strings[7], new StringBuilder(strings[48]).append(intent.getAction()).toString());
            }
        }
    }

    /**
     * Checks whether an explicit intent for cls resolves to an activity, meaning the class is
     * declared as an activity in the manifest. Any exception is logged at debug level and gives
     * false.
     */
    private static boolean isActivityRegistered(Context context, Class<?> cls) {
        try {
            List<ResolveInfo> activities =
                context.getPackageManager().queryIntentActivities(new Intent(context, cls), 0);
            return !activities.isEmpty();
        } catch (Throwable t) {
            Logger.dd(strings[7], new StringBuilder(strings[8]).append(t.getMessage()).toString());
            return false;
        }
    }

    /**
     * Returns true only when this app's own package has been granted permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean res = false;
        try {
            // A null context or an empty permission throws inside the try block. It is caught and
            // printed right away, so callers simply get false.
            if (null == context || TextUtils.isEmpty(permission)) {
                throw new IllegalArgumentException(strings[1]);
            }
            PackageManager packageManager = context.getPackageManager();
            if (packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                res = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return res;
    }

    /**
     * Checks whether a service in any package answers an implicit intent with the given action and
     * this app's package as category. An empty or null action gives false without a query. The
     * boolean parameter is not read.
     */
    private static boolean isServiceActionRegistered(Context context, String action, boolean b) {
        try {
            if (TextUtils.isEmpty(action)) {
                return false;
            }
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(action);
            intent.addCategory(context.getPackageName());
            List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
            return !services.isEmpty();
        } catch (Throwable t) {
            Logger.dd(strings[7], new StringBuilder(strings[38]).append(t.getMessage()).toString());
            return false;
        }
    }

    /**
     * Decides whether pushes may be shown at the current local time. A stored flag read with
     * default true can turn pushes off entirely. With no configured push time, every moment is
     * allowed. Otherwise the time string is split into a day part, where each character is a
     * weekday digit, and an hour part, parsed into a start hour and an end hour.
     */
    public static boolean isInPushWindow(Context context) {
        try {
            if (!MultiSpHelper.getBoolean(context, strings[43], true)) {
                Logger.ii(strings[7], strings[41]);
                return false;
            }
            String pushTime = PushConfig.getPushTime(context);
            if (TextUtils.isEmpty(pushTime)) {
                Logger.i(strings[7], strings[44]);
                return true;
            }
            Logger.i(strings[7], new StringBuilder(strings[39]).append(pushTime).toString());
            // Any parsing problem (missing part, non-digit day, missing hour bound) throws. The
            // catch at the end turns every such exception into true, so a malformed setting never
            // blocks pushes.
            String[] parts = pushTime.split("");
            String days = parts[0];
            String hours = parts[1];
            char[] charArray = days.toCharArray();
            String[] hourRange = hours.split(strings[42]);
            Calendar calendar = Calendar.getInstance();
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            for (char c : charArray) {
                // Calendar numbers Sunday as 1, so digit d matches DAY_OF_WEEK d+1. For example,
                // digit 0 is Sunday and digit 1 is Monday (DAY_OF_WEEK 2).
                if (dayOfWeek == Integer.valueOf(String.valueOf(c)) + 1) {
                    int startHour = Integer.valueOf(hourRange[0]);
                    int endHour = Integer.valueOf(hourRange[1]);
                    // Both ends are inclusive. With hours 8 and 22, the times 22:00 to 22:59 still
                    // pass, because only HOUR_OF_DAY is compared and minutes are ignored.
                    if (hour >= startHour && hour <= endHour) {
                        return true;
                    }
                }
            }
            // Reached when no listed day is today, or today's hour is outside the range. The
            // configured value is logged and pushes are refused.
            Logger.ii(strings[7], new StringBuilder(strings[40]).append(pushTime).toString());
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * getReceiverInfo throws when no receiver with this class name is declared in this app's
     * package. That exception, like any other, gives false, and success gives true.
     */
    public static boolean isReceiverDeclared(Context context, String className) {
        try {
            context.getPackageManager().getReceiverInfo(new ComponentName(context.getPackageName(), className), PackageManager.GET_META_DATA);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns true when the current time falls inside a stored quiet period. The period is a JSON
     * object holding start hour, start minute, end hour and end minute. An empty setting,
     * unparsable JSON, or any field missing or outside 0..23 or 0..59 gives false. Missing fields
     * default to -1 and so fail the range check.
     */
    public static boolean isInSilentTime(Context context) {
        String silentTime = MultiSpHelper.getString(context, strings[53], "");
        if(TextUtils.isEmpty(silentTime)) {
            return false;
        } else {
            try {
                JSONObject json = new JSONObject(silentTime);
                int startHour = json.optInt(strings[54], -1);
                int startMinute = json.optInt(strings[64], -1);
                int endHour = json.optInt(strings[65], -1);
                int endMinute = json.optInt(strings[59], -1);
                if(startHour >= 0 && startMinute >= 0 && endHour >= 0 && endMinute >= 0 && startMinute <= 59 && endMinute <= 59 && endHour <= 23 && startHour <= 23) {
                    Calendar calendar = Calendar.getInstance();
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    Logger.v(strings[7], new StringBuilder(strings[63]).append(hour).append(strings[56]).append(minute).append(strings[55]).append(startHour).append(strings[61]).append(startMinute).append(strings[62]).append(endHour).append(strings[57]).append(endMinute).toString());
                    // Same-day window with inclusive ends. For 01:30 to 06:15, the time 01:20 is
                    // outside (earlier minute in the start hour), 03:00 is inside, 06:10 is inside
                    // and 06:20 is outside.
                    if(startHour < endHour) {
                        if((hour <= startHour || hour >= endHour) && (hour != startHour || minute < startMinute) && (hour != endHour || minute > endMinute)) {
                            return false;
                        }
                    } else if(startHour == endHour) { 
                        if(startMinute >= endMinute) {
                            if(hour == startHour && minute > endMinute && minute < startMinute) {
                                return false;
                            }
                        } else if(hour != startHour || minute < startMinute || minute > endMinute) {
                            return false;
                        }
                    } else if(startHour > endHour) { 
                       if((hour <= startHour || hour > 23) && (hour < 0 || hour >= endHour) && (hour != startHour || minute < startMinute) && (hour != endHour || minute > endMinute)) {
                            return false;
                       }
                    }
                    // Reached only when no branch above returned false, so the current time is in
                    // the quiet period. The period is logged before returning true.
                    Logger.ii(strings[7], new StringBuilder(strings[60]).append(startHour).append("").append(startMinute).append(strings[58]).append(endHour).append("").append(endMinute).toString());
                    return true;
                }
            } catch(JSONException e) {
                return false;
            }
            // Reached when a field is missing or out of range. The setting is then treated as
            // having no quiet period.
            return false;
        }
    }

    /**
     * Checks whether any activity on the device matches an implicit intent with this action and
     * this app's package as category. Unlike the other probes, an exception is logged and then
     * gives true, so a failed lookup is not reported as a missing activity.
     */
    private static boolean hasActivityForAction(Context context, String action) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(action);
            intent.addCategory(context.getPackageName());
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            return !activities.isEmpty();
        } catch (Throwable t) {
            Logger.dd(strings[7], new StringBuilder(strings[29]).append(t.getMessage()).toString());
        }
        return true;
    }

    /**
     * Checks the app's manifest setup for push. Its first part sets, in the core library, whether
     * a stopped service may be launched. Only DaemonService being declared and the daemon action
     * resolving to a service gives true there, and every other case gives false. The return value
     * covers only the activity checks. It becomes false when PushActivity is missing, or when no
     * activity handles the action that buildPushIntent uses.
     */
    public static boolean ensureServicesRunning(Context context) {
        boolean result = true;
        Logger.dd(strings[7], strings[34]);
        if(!isServiceRegistered(context, DaemonService.class)) {
            Logger.ww(strings[7], new StringBuilder(strings[33]).append(DaemonService.class.getCanonicalName()).toString());
            JCoreInterface.setCanLaunchedStoppedService(false);
        } else if(isServiceActionRegistered(context, JCoreInterface.getDaemonAction(), true)) {
            JCoreInterface.setCanLaunchedStoppedService(true);
        } else {
            Logger.ww(strings[7], new StringBuilder(strings[32]).append(JCoreInterface.getDaemonAction()).toString());
            JCoreInterface.setCanLaunchedStoppedService(false);
        }
        // A missing PushActivity ends the activity checks, so the PopWinActivity and action checks
        // run only when it is present.
        if(!isActivityRegistered(context, PushActivity.class)) {
            Logger.ee(strings[7], new StringBuilder(strings[31]).append(PushActivity.class.getCanonicalName()).toString());
            result = false;
        } else {
            // PopWinActivity is optional. Its absence writes two warnings but keeps the result
            // true.
            if(!isActivityRegistered(context, PopWinActivity.class)) {
                Logger.ww(strings[7], new StringBuilder(strings[35]).append(PopWinActivity.class.getCanonicalName()).toString());
                Logger.ww(strings[7], strings[30]);
            }
            // strings[27] is the action set on intents from buildPushIntent, so this confirms that
            // such intents can resolve to an activity.
            if(!hasActivityForAction(context, strings[27])) {
                Logger.ee(strings[7], strings[36]);
                result = false;
            }
        }
        return result;
    }

    /**
     * Describes the active network as its type name, followed by its subtype name when that is
     * non-empty. When there is no active network, the type name is null or an exception occurs, it
     * returns the fallback at strings[37]. The result is never null.
     */
    private static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(strings[0]);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if(null == info)  {
                return strings[37];
            } else {
                String type = info.getTypeName();
                String subType = info.getSubtypeName();
                if(null == type) {
                    type = strings[37];
                } else if (!TextUtils.isEmpty(subType)) {
                    type = type + "" + subType;
                }
                return type;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return strings[37];
    }

    /**
     * Reports whether a running process whose name equals this app's package is at
     * IMPORTANCE_FOREGROUND. Processes with other names, such as an app's secondary processes,
     * never match. A null process list counts as background.
     */
    private static boolean isAppInForeground(Context context) {
        List processes =
            ((ActivityManager) context.getSystemService(strings[46])).getRunningAppProcesses();
        if (null == processes) {
            return false;
        }
        Iterator iterator = processes.iterator();
        while (iterator.hasNext()) {
            RunningAppProcessInfo info = (RunningAppProcessInfo) iterator.next();
            if (info.processName.equals(context.getPackageName())
                    && info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    
    }

    // Decodes the string table: each character is XOR-ed with a five-value rolling key
    static {
        // Holds 82 slots, the size of the table, filled in order from index 0 to 81.
        String[] decoded = new String[82];
        String s = "";
        // step starts at -1 so the first pass falls to the default case, which stores at index 0
        // and moves on to step 0 and index 1.
        int step = -1;
        int index = 0;
        decode:
        while(true) {
            char[] charArray = s.toCharArray();
            int length = charArray.length;
            int pos = 0;
            do {
                // The key position cycles every five characters. For example, characters 0, 5 and
                // 10 all use the first key value, and character 7 uses the third one (7 % 5 = 2).
                int keyIndex = pos % 5;
                charArray[pos] = (char) (charArray[pos] ^ (keyIndex == 0 ? 95 : (keyIndex == 1 ? 124 : (keyIndex == 2 ? 107 : (keyIndex == 3 ? 22 : 117)))));
                pos++;
            } while(pos < length);
            // intern returns the canonical pooled instance, so equal entries in the table share
            // one String object.
            String value = new String(charArray).intern();
            // Each case k stores the value at index k+1, resets s, and sets the step and index for
            // the next entry. The step value alone therefore decides both where a value goes and
            // which case runs next.
            switch(step) {
            case 0:
                decoded[index] = value;
                s = "";
                step = 1;
                index = 2;
                break;
            case 1:
                decoded[index] = value;
                s = "";
                step = 2;
                index = 3;
                break;
            case 2:
                decoded[index] = value;
                s = "";
                step = 3;
                index = 4;
                break;
            case 3:
                decoded[index] = value;
                s = "";
                step = 4;
                index = 5;
                break;
            case 4:
                decoded[index] = value;
                s = "";
                step = 5;
                index = 6;
                break;
            case 5:
                decoded[index] = value;
                s = "";
                step = 6;
                index = 7;
                break;
            case 6:
                decoded[index] = value;
                s = "";
                step = 7;
                index = 8;
                break;
            case 7:
                decoded[index] = value;
                s = "";
                step = 8;
                index = 9;
                break;
            case 8:
                decoded[index] = value;
                s = "";
                step = 9;
                index = 10;
                break;
            case 9:
                decoded[index] = value;
                s = "";
                step = 10;
                index = 11;
                break;
            case 10:
                decoded[index] = value;
                s = "";
                step = 11;
                index = 12;
                break;
            case 11:
                decoded[index] = value;
                s = "";
                step = 12;
                index = 13;
                break;
            case 12:
                decoded[index] = value;
                s = "";
                step = 13;
                index = 14;
                break;
            case 13:
                decoded[index] = value;
                s = "";
                step = 14;
                index = 15;
                break;
            case 14:
                decoded[index] = value;
                s = "";
                step = 15;
                index = 16;
                break;
            case 15:
                decoded[index] = value;
                s = "";
                step = 16;
                index = 17;
                break;
            case 16:
                decoded[index] = value;
                s = "";
                step = 17;
                index = 18;
                break;
            case 17:
                decoded[index] = value;
                s = "";
                step = 18;
                index = 19;
                break;
            case 18:
                decoded[index] = value;
                s = "";
                step = 19;
                index = 20;
                break;
            case 19:
                decoded[index] = value;
                s = "";
                step = 20;
                index = 21;
                break;
            case 20:
                decoded[index] = value;
                s = "";
                step = 21;
                index = 22;
                break;
            case 21:
                decoded[index] = value;
                s = "";
                step = 22;
                index = 23;
                break;
            case 22:
                decoded[index] = value;
                s = "";
                step = 23;
                index = 24;
                break;
            case 23:
                decoded[index] = value;
                s = "";
                step = 24;
                index = 25;
                break;
            case 24:
                decoded[index] = value;
                s = "";
                step = 25;
                index = 26;
                break;
            case 25:
                decoded[index] = value;
                s = "";
                step = 26;
                index = 27;
                break;
            case 26:
                decoded[index] = value;
                s = "";
                step = 27;
                index = 28;
                break;
            case 27:
                decoded[index] = value;
                s = "";
                step = 28;
                index = 29;
                break;
            case 28:
                decoded[index] = value;
                s = "";
                step = 29;
                index = 30;
                break;
            case 29:
                decoded[index] = value;
                s = "";
                step = 30;
                index = 31;
                break;
            case 30:
                decoded[index] = value;
                s = "";
                step = 31;
                index = 32;
                break;
            case 31:
                decoded[index] = value;
                s = "";
                step = 32;
                index = 33;
                break;
            case 32:
                decoded[index] = value;
                s = "";
                step = 33;
                index = 34;
                break;
            case 33:
                decoded[index] = value;
                s = "";
                step = 34;
                index = 35;
                break;
            case 34:
                decoded[index] = value;
                s = "";
                step = 35;
                index = 36;
                break;
            case 35:
                decoded[index] = value;
                s = "";
                step = 36;
                index = 37;
                break;
            case 36:
                decoded[index] = value;
                s = "";
                step = 37;
                index = 38;
                break;
            case 37:
                decoded[index] = value;
                s = "";
                step = 38;
                index = 39;
                break;
            case 38:
                decoded[index] = value;
                s = "";
                step = 39;
                index = 40;
                break;
            case 39:
                decoded[index] = value;
                s = "";
                step = 40;
                index = 41;
                break;
            case 40:
                decoded[index] = value;
                s = "";
                step = 41;
                index = 42;
                break;
            case 41:
                decoded[index] = value;
                s = "";
                step = 42;
                index = 43;
                break;
            case 42:
                decoded[index] = value;
                s = "";
                step = 43;
                index = 44;
                break;
            case 43:
                decoded[index] = value;
                s = "";
                step = 44;
                index = 45;
                break;
            case 44:
                decoded[index] = value;
                s = "";
                step = 45;
                index = 46;
                break;
            case 45:
                decoded[index] = value;
                s = "";
                step = 46;
                index = 47;
                break;
            case 46:
                decoded[index] = value;
                s = "";
                step = 47;
                index = 48;
                break;
            case 47:
                decoded[index] = value;
                s = "";
                step = 48;
                index = 49;
                break;
            case 48:
                decoded[index] = value;
                s = "";
                step = 49;
                index = 50;
                break;
            case 49:
                decoded[index] = value;
                s = "";
                step = 50;
                index = 51;
                break;
            case 50:
                decoded[index] = value;
                s = "";
                step = 51;
                index = 52;
                break;
            case 51:
                decoded[index] = value;
                s = "";
                step = 52;
                index = 53;
                break;
            case 52:
                decoded[index] = value;
                s = "";
                step = 53;
                index = 54;
                break;
            case 53:
                decoded[index] = value;
                s = "";
                step = 54;
                index = 55;
                break;
            case 54:
                decoded[index] = value;
                s = "";
                step = 55;
                index = 56;
                break;
            case 55:
                decoded[index] = value;
                s = "";
                step = 56;
                index = 57;
                break;
            case 56:
                decoded[index] = value;
                s = "";
                step = 57;
                index = 58;
                break;
            case 57:
                decoded[index] = value;
                s = "";
                step = 58;
                index = 59;
                break;
            case 58:
                decoded[index] = value;
                s = "";
                step = 59;
                index = 60;
                break;
            case 59:
                decoded[index] = value;
                s = "";
                step = 60;
                index = 61;
                break;
            case 60:
                decoded[index] = value;
                s = "";
                step = 61;
                index = 62;
                break;
            case 61:
                decoded[index] = value;
                s = "";
                step = 62;
                index = 63;
                break;
            case 62:
                decoded[index] = value;
                s = "";
                step = 63;
                index = 64;
                break;
            case 63:
                decoded[index] = value;
                s = "";
                step = 64;
                index = 65;
                break;
            case 64:
                decoded[index] = value;
                s = "";
                step = 65;
                index = 66;
                break;
            case 65:
                decoded[index] = value;
                s = "";
                step = 66;
                index = 67;
                break;
            case 66:
                decoded[index] = value;
                s = "";
                step = 67;
                index = 68;
                break;
            case 67:
                decoded[index] = value;
                s = "";
                step = 68;
                index = 69;
                break;
            case 68:
                decoded[index] = value;
                s = "";
                step = 69;
                index = 70;
                break;
            case 69:
                decoded[index] = value;
                s = "";
                step = 70;
                index = 71;
                break;
            case 70:
                decoded[index] = value;
                s = "";
                step = 71;
                index = 72;
                break;
            case 71:
                decoded[index] = value;
                s = "";
                step = 72;
                index = 73;
                break;
            case 72:
                decoded[index] = value;
                s = "";
                step = 73;
                index = 74;
                break;
            case 73:
                decoded[index] = value;
                s = "";
                step = 74;
                index = 75;
                break;
            case 74:
                decoded[index] = value;
                s = "";
                step = 75;
                index = 76;
                break;
            case 75:
                decoded[index] = value;
                s = "";
                step = 76;
                index = 77;
                break;
            case 76:
                decoded[index] = value;
                s = "";
                step = 77;
                index = 78;
                break;
            case 77:
                decoded[index] = value;
                s = "";
                step = 78;
                index = 79;
                break;
            case 78:
                decoded[index] = value;
                s = "";
                step = 79;
                index = 80;
                break;
            case 79:
                decoded[index] = value;
                s = "";
                step = 80;
                index = 81;
                break;
            // The last entry goes to index 81, and the labeled break leaves the outer loop. This
            // is the only exit.
            case 80:
                decoded[index] = value;
                break decode;
            // Runs once, for the initial step of -1. It fills index 0 and starts the numbered
            // sequence.
            default:
                decoded[index] = value;
                s = "";
                step = 0;
                index = 1;
                break;
            }
        }
        // Published only after every slot is written, so methods never see a partially filled
        // table.
        strings = decoded;
    }
    
    /**
     * The shared table of action names, extra and preference keys, and log text. Every method
     * indexes into it by fixed position, so changing the order of entries changes what every
     * method reads.
     */
    private static final String[] strings;
}
