/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): TagAliasRequest */
package cn.jpush.android.api;

import java.util.Set;

/** One alias / tags request and how to answer it. */
public class TagAliasRequest {
    public int requestCode;
    public String alias;
    public Set<String> tags;
    public TagAliasCallback callback;
    public long time;
    public int requestType;
    public int event;

    public TagAliasRequest(int requestCode, String alias, long time, int requestType, int event) {
        this(alias, null, null, time, requestType, event);
        this.requestCode = requestCode;
    }

    public TagAliasRequest(int requestCode, Set<String> tags, long time, int requestType, int event) {
        this(null, tags, null, time, requestType, event);
        this.requestCode = requestCode;
    }

    public TagAliasRequest(String alias, Set<String> tags, TagAliasCallback callback, long time, int requestType, int event) {
        this.alias = alias;
        this.tags = tags;
        this.callback = callback;
        this.time = time;
        this.requestType = requestType;
        this.event = event;
    }
}
