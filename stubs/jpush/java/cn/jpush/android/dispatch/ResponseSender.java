/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): ResponseSender */
package cn.jpush.android.dispatch;

import android.content.Context;

import cn.jiguang.api.JResponse;

public class ResponseSender {
    public static long send(Context context, long rid, JResponse response) {
        return response.getRid();
    }
}
