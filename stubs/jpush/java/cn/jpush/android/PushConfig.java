/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): PushConfig */
package cn.jpush.android;

import android.content.Context;

public class PushConfig {
    public static String getPushTime(Context context) {
        return context.getSharedPreferences("cn.jpush.preferences", Context.MODE_PRIVATE).getString("push_time", "");
    }
}
