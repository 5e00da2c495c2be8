/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): PushMessage */
package cn.jpush.protocol;

/** A request to the push server. */
public class PushMessage {
    public final int version;
    public final int command;
    public final long rid;
    public final String appKey;
    public final String json;

    public PushMessage(int version, int command, long rid, String appKey, String json) {
        this.version = version;
        this.command = command;
        this.rid = rid;
        this.appKey = appKey;
        this.json = json;
    }

    @Override
    public String toString() {
        return "PushMessage{command=" + command + ", rid=" + rid + ", json=" + json + "}";
    }
}
