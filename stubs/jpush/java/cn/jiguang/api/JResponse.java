/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): JResponse */
package cn.jiguang.api;

import java.nio.ByteBuffer;

/** A server response: command, request id and result code read from the head of the buffer. */
public class JResponse {
    public int code;
    protected int command;
    protected long rid;
    protected ByteBuffer buffer;

    public JResponse(Object head, ByteBuffer buffer) {
        this.buffer = buffer;
        if (head instanceof int[]) {
            int[] h = (int[]) head;
            command = h.length > 0 ? h[0] : 0;
            rid = h.length > 1 ? h[1] : 0;
        }
        if (buffer != null && buffer.remaining() >= 2) {
            code = buffer.getShort();
        }
    }

    public int getCommand() {
        return command;
    }

    public long getRid() {
        return rid;
    }

    @Override
    public String toString() {
        return "JResponse{command=" + command + ", rid=" + rid + ", code=" + code + "}";
    }
}
