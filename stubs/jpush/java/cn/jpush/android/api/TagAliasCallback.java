/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): TagAliasCallback */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
