/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): PushSender */
package cn.jpush.android.dispatch;

import android.content.Context;

import cn.jpush.protocol.PushMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the messages waiting for the push server until they time out. */
public class PushSender {
    private static PushSender sInstance;
    private final Map<Long, PushMessage> pending = new LinkedHashMap<>();

    public static synchronized PushSender getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushSender();
        }
        return sInstance;
    }

    public synchronized void send(PushMessage message, int timeout) {
        pending.put(message.rid, message);
    }

    public synchronized void onTimeout(long rid) {
        pending.remove(rid);
    }
}
