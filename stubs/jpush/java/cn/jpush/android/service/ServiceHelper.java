/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): ServiceHelper */
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

public class ServiceHelper {
    private static final ServiceHelper INSTANCE = new ServiceHelper();

    public static ServiceHelper getInstance() {
        return INSTANCE;
    }

    /** Hands the intent on to the app's own package. */
    public static void handleIntent(Context context, Intent intent) {
        Intent copy = new Intent(intent);
        copy.setPackage(context.getPackageName());
        context.sendBroadcast(copy);
    }
}
