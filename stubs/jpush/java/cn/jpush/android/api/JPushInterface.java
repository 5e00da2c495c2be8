/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): JPushInterface */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** init gives this install a registration id and keeps it; getRegistrationID answers it. */
public class JPushInterface {
    private static final String SP = "cn.jpush.preferences";
    private static final String KEY_RID = "registration_id";
    private static boolean sDebug;

    public static class ResultCode {
        public static final int INTERNAL_ERROR = 6000;
        public static final int EMPTY_INPUT = 6001;
        public static final int TOO_FREQUENT = 6002;
        public static final int PAYLOAD_TOO_LONG = 6003;
        public static final int ALIAS_BUSY = 6004;
        public static final int TAG_BUSY = 6005;
        public static final int CLOCK_ERROR = 6006;
        public static final int REQUEST_PENDING = 6007;
        public static final int PUSH_STOPPED = 6008;
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        if (sp.getString(KEY_RID, "").isEmpty()) {
            sp.edit().putString(KEY_RID, UUID.randomUUID().toString().replace("-", "").substring(0, 19)).commit();
        }
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(SP, Context.MODE_PRIVATE).getString(KEY_RID, "");
    }
}
