/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): PopWinActivity */
package cn.jpush.android.ui;

import android.app.Activity;

public class PopWinActivity extends Activity {
}
