/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): PushResponse */
package cn.jpush.protocol;

import cn.jiguang.api.JResponse;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/** A response whose rest is a UTF-8 body. */
public class PushResponse extends JResponse {
    private String body;

    public PushResponse(Object head, ByteBuffer buffer) {
        super(head, buffer);
        if (buffer != null) {
            byte[] b = new byte[buffer.remaining()];
            buffer.get(b);
            body = new String(b, Charset.forName("UTF-8"));
        }
    }

    public String getBody() {
        return body;
    }
}
