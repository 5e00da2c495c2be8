/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): MultiSpHelper */
package cn.jiguang.api;

import android.content.Context;

/** Preferences of the push runtime. */
public class MultiSpHelper {
    private static android.content.SharedPreferences sp(Context context) {
        return context.getSharedPreferences("cn.jpush.preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }
}
