/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): PushAppChecker */
package cn.jpush.android;

import android.content.Context;

/** Remembers the application context and tells whether the push runtime may run. */
public class PushAppChecker {
    public static Context appContext;
    public static String category;

    public static boolean check(Context context) {
        if (context == null) {
            return false;
        }
        appContext = context.getApplicationContext();
        category = context.getPackageName();
        return true;
    }

    public static boolean isValid(Context context) {
        return appContext != null || check(context);
    }
}
