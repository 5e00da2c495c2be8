/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): ServiceController */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public class ServiceController {
    private static ServiceController sInstance;

    public static synchronized ServiceController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ServiceController();
        }
        return sInstance;
    }

    public void handleEvent() {
    }

    public void run(Bundle data, Handler handler) {
    }
}
