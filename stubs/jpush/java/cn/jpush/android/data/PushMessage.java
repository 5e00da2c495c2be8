/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): PushMessage */
package cn.jpush.android.data;

/** A push message parsed for the app. */
public class PushMessage {
    public String messageId;
    public String appId;
    public String senderId;
    public String content;
    public boolean fromIntent;
}
