/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): MessageResponse */
package cn.jpush.protocol;

import cn.jiguang.api.JResponse;

import java.nio.ByteBuffer;

/** A push message response; its status follows the code. */
public class MessageResponse extends JResponse {
    private int status;

    public MessageResponse(Object head, ByteBuffer buffer) {
        super(head, buffer);
        if (buffer != null && buffer.remaining() >= 1) {
            status = buffer.get();
        }
    }

    public int getStatus() {
        return status;
    }
}
