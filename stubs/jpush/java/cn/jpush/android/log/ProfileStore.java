/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): ProfileStore */
package cn.jpush.android.log;

import android.content.Context;

public class ProfileStore {
    public static String getString(Context context, String key, String def) {
        return context.getSharedPreferences("cn.jpush.preferences", Context.MODE_PRIVATE).getString(key, def);
    }
}
