/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): PushMessage2 */
package cn.jpush.android.data;

import android.text.TextUtils;

import java.io.Serializable;

/** A custom message as handed to the app. */
public class PushMessage2 implements Serializable {
    public String appKey;
    public String message;
    public String contentType;
    public String title;
    public String extras;
    public String messageId;
    public String attachmentPath;
    public String packageName;

    public boolean hasAttachment() {
        return !TextUtils.isEmpty(attachmentPath);
    }
}
