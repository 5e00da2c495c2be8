/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): ServiceDispatcher */
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.api.TagAliasRequest;

import java.util.HashMap;
import java.util.Map;

/** Keeps pending tag/alias requests by request id and answers their callbacks. */
public class ServiceDispatcher {
    private static final ServiceDispatcher INSTANCE = new ServiceDispatcher();
    private final Map<Long, TagAliasRequest> requests = new HashMap<>();

    public static ServiceDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void registerRequest(Context context, Long rid, TagAliasRequest request) {
        requests.put(rid, request);
    }

    public synchronized void onRequestFailed(Context context, int code, long rid, TagAliasRequest request) {
        requests.remove(rid);
        if (request != null && request.callback != null) {
            request.callback.gotResult(code, request.alias, request.tags);
        }
    }

    public void prepare(Context context) {
    }
}
