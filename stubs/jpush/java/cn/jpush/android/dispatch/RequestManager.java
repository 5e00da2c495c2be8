/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): RequestManager */
package cn.jpush.android.dispatch;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** One pending tag request and one pending alias request at a time, by request id. */
public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    private static final Map<Long, Integer> pending = new HashMap<>();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public static synchronized boolean hasPendingRequest(Context context, int type, long rid) {
        return pending.containsKey(rid);
    }

    public synchronized boolean canAccept(int type) {
        return !pending.containsValue(type);
    }

    public synchronized void addRequest(int type, int action, long rid, ArrayList<String> tags, String alias) {
        pending.put(rid, type);
    }

    public synchronized Intent buildResultIntent(Context context, long rid, int code, JSONObject json, Intent intent) {
        pending.remove(rid);
        return intent;
    }
}
