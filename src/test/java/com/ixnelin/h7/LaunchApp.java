package com.ixnelin.h7;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.Deque;

import stubs.server.H7Server;

/**
 * Starts the app as Android would, under Robolectric: the server stand-in, the Application, the
 * manifest's launcher activity; answers permission requests as the system would, follows each
 * started activity, prints what comes to the front and saves a PNG of each screen into target/.
 * Run with: mvn test -Dtest=LaunchApp -Dlaunch.seconds=N
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        H7Server server = H7Server.start();
        System.out.println("server stand-in: " + server.url(H7Server.BASE));
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        stack.push(start(launch));
        long end = System.currentTimeMillis() + Long.getLong("launch.seconds", 10) * 1000;
        int shots = 0;
        Activity shown = null;
        Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
        while (!stack.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Activity top = stack.peek().get();
            ShadowActivity shadow = shadowOf(top);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                answer(app, top, request);
            }
            Intent next = shadow.getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                if (!top.isFinishing()) stack.peek().pause().stop();
                stack.push(start(next));
            } else if (top.isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) stack.peek().restart().resume();
            }
            if (!stack.isEmpty() && stack.peek().get() != shown) {
                shown = stack.peek().get();
                System.out.println("front: " + shown.getClass().getName());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                save(shown, ++shots);
            }
        }
        if (shown != null) save(shown, ++shots);
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Grants what a user allows; a signature permission is never granted to an ordinary app. */
    private static void answer(Application app, Activity activity, ShadowActivity.PermissionsRequest request) {
        String[] perms = request.requestedPermissions;
        int[] results = new int[perms.length];
        for (int i = 0; i < perms.length; i++) {
            boolean signature = perms[i].equals("android.permission.BLUETOOTH_PRIVILEGED");
            if (!signature) shadowOf(app).grantPermissions(perms[i]);
            results[i] = signature ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        activity.onRequestPermissionsResult(request.requestCode, perms, results);
    }

    private static void save(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen-" + n + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
