/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): ServiceInterface */
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.api.TagAliasRequest;

import java.util.Set;

/** No push server stands behind this: requests fail with an internal error. */
public class ServiceInterface {
    public static boolean isPushPaused(Context context) {
        return false;
    }

    public static boolean isPushStopped(Context context) {
        return false;
    }

    public static void sendTagAliasRequest(Context context, String alias, Set<String> tags, long rid, TagAliasRequest request) {
        ServiceDispatcher.getInstance().onRequestFailed(context, cn.jpush.android.api.JPushInterface.ResultCode.INTERNAL_ERROR, rid, request);
    }
}
