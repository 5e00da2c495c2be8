/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): MessageFactory */
package cn.jpush.android.dispatch;

import android.content.Context;

import cn.jpush.android.data.PushMessage;

public class MessageFactory {
    public static PushMessage parse(Context context, String messageId, String content, String source, String appId) {
        PushMessage message = new PushMessage();
        message.messageId = messageId;
        message.content = content;
        message.senderId = source;
        message.appId = appId;
        return message;
    }

    public static void process(Context context, PushMessage message) {
    }
}
