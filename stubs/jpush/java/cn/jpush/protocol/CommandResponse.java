/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): CommandResponse */
package cn.jpush.protocol;

import cn.jiguang.api.JResponse;

import java.nio.ByteBuffer;

public class CommandResponse extends JResponse {
    public CommandResponse(Object head, ByteBuffer buffer) {
        super(head, buffer);
    }
}
