/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): ActionManager */
package cn.jpush.android.manager;

import android.content.Context;

/** Keeps whether the push connection is up. */
public class ActionManager {
    private static final ActionManager INSTANCE = new ActionManager();
    private boolean connected;

    public static ActionManager getInstance() {
        return INSTANCE;
    }

    public void handleRunAction(Context context) {
    }

    public void handleConnectionEvent(Context context) {
        connected = true;
    }

    public void refreshState(Context context) {
    }
}
