/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): JAction */
package cn.jiguang.api;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import java.nio.ByteBuffer;

public interface JAction {
    void handleMessage(Context context, long recivedTimestamp, Object message);

    boolean isSupportedCMD(int cmd);

    long dispatchMessage(Context context, long rid, int command, Object content, ByteBuffer buffer);

    void dispatchTimeOutMessage(Context context, long rid, long timeout, int command);

    void onEvent(Context context, long rid, int eventType);

    IBinder getBinderByType(String service);

    void onActionRun(Context context, long rid, Bundle data, Object extra);

    String getSdkVersion();
}
