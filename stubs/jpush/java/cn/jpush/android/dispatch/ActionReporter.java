/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): ActionReporter */
package cn.jpush.android.dispatch;

import android.content.Context;

public class ActionReporter {
    public static void report(String msgId, int code, String extra, Context context) {
        cn.jpush.android.log.Logger.d("ActionReporter", msgId + ":" + code);
    }
}
