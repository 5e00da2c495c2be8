/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): JCoreInterface */
package cn.jiguang.api;

import java.util.concurrent.atomic.AtomicLong;

/** Core values of the push runtime: app key, channel, request ids. */
public class JCoreInterface {
    private static final AtomicLong sRid = new AtomicLong(System.currentTimeMillis());
    private static boolean sCanLaunchedStoppedService;

    public static String getAppKey() {
        return "";
    }

    public static String getChannel() {
        return "";
    }

    public static long getNextRid() {
        return sRid.incrementAndGet();
    }

    public static String getDaemonAction() {
        return "cn.jpush.android.intent.DaemonService";
    }

    public static void setCanLaunchedStoppedService(boolean can) {
        sCanLaunchedStoppedService = can;
    }
}
