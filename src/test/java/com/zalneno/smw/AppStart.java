package com.zalneno.smw;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zalneno.smw.stub.BackendStub;
import com.zalneno.smw.ui.activity.SplashActivity;

import org.junit.After;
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
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start example (not part of the plain test run; run it with `mvn test -Dtest=AppStart`):
 * does the host's part of starting the app. It starts the backend stand-in, launches the
 * launcher activity under Robolectric, lets the main looper run for a few seconds, follows the
 * activities the app starts, then prints the activity on screen and writes its picture to
 * target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private BackendStub backend;

    @After
    public void tearDown() throws Exception {
        backend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void start() throws Exception {
        backend = BackendStub.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        ActivityController<? extends Activity> current = Robolectric.buildActivity(SplashActivity.class).setup();
        // activities waiting for a result from the one above them, with the request that started it
        Deque<Object[]> callers = new ArrayDeque<>();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            ShadowActivity shown = shadowOf(current.get());
            ShadowActivity.IntentForResult next = shown.getNextStartedActivityForResult();
            if (next != null) {
                Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                if (next.requestCode >= 0) {
                    callers.push(new Object[] {current, next.intent});
                }
                current = Robolectric.buildActivity(cls, next.intent).setup();
            } else if (current.get().isFinishing() && !callers.isEmpty()) {
                Object[] caller = callers.pop();
                @SuppressWarnings("unchecked")
                ActivityController<? extends Activity> back = (ActivityController<? extends Activity>) caller[0];
                shadowOf(back.get()).receiveResult((android.content.Intent) caller[1], shown.getResultCode(),
                        shown.getResultIntent());
                current = back;
            }
        }

        Activity activity = current.get();
        System.out.println("On screen: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
