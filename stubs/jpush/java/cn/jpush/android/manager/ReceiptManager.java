/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): ReceiptManager */
package cn.jpush.android.manager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Keeps the outcome of each receipt by request id. */
public class ReceiptManager {
    private static final ReceiptManager INSTANCE = new ReceiptManager();
    private final Map<Long, Integer> results = new HashMap<>();

    public static ReceiptManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onSuccess(Context context, long rid) {
        results.put(rid, 0);
    }

    public synchronized void onFailure(Context context, long rid, int code) {
        results.put(rid, code);
    }

    public synchronized void onTimeout(Context context, long rid) {
        results.put(rid, -1);
    }
}
