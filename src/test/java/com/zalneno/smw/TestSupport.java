package com.zalneno.smw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.UserAgent;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric gives every test a new application, while the app's singletons live in static
 * fields: this clears them after a test, so that the next one starts as a new process would.
 * Also what several tests do with the backend stand-in and the main screen.
 */
public class TestSupport {

    /** Posts to the stand-in through an agent. */
    public interface Call {
        void send(BaseAgent.AgentCallback cb);
    }

    /** Posts to the stand-in and waits for the reply, which must succeed. */
    public static JSONObject post(Call call) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final JSONObject[] reply = new JSONObject[1];
        call.send(new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject json) {
                reply[0] = json;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("000000", reply[0].getJSONObject("head").getString("rtnCode"));
        return reply[0];
    }

    /** Logs the seeded user in as the login screen does: SSO login, the ticket stored, the user's details saved. */
    public static String logIn(Context app) throws Exception {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", "13800000000");
        params.put("password", SHA1.getDigestOfString("abc123".getBytes()));
        params.put("siteid", "340500");
        JSONObject reply = post(cb -> new UserAgent().vertifyUserLoginInfo(params, cb));
        String ticket = reply.getJSONObject("body").getString("accessTicket");
        SpUtils.putValueToSp(app, "current_access_ticket", ticket);
        final CountDownLatch saved = new CountDownLatch(1);
        UserProxy.getInstance(app).getUserDetailInfo(ticket, new UserProxy.UserOperationCallback() {
            @Override
            public void onSuccess() {
                saved.countDown();
            }

            @Override
            public void onFailed(int errorCode) {
            }
        });
        assertTrue(saved.await(10, TimeUnit.SECONDS));
        return ticket;
    }

    /**
     * Runs the main looper (the app's callbacks come from worker threads), its clock going on 100 ms
     * a turn for the app's delayed steps, until the condition holds, 20 s at most.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor("the condition", condition);
    }

    /** Runs the main looper for a second, for what the app does after the awaited step. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The first view under v (v itself included) that shows the text, or null. */
    public static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** All texts shown under a view, each followed by "|". */
    public static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Whether the view draws the red ball (a red circle) over itself; needs GraphicsMode LEGACY. */
    public static boolean drawsRedBall(View v) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        ShadowCanvas sc = shadowOf(canvas);
        for (int i = 0; i < sc.getCirclePaintHistoryCount(); i++) {
            if (sc.getDrawnCircle(i).paint.getColor() == Color.RED) {
                return true;
            }
        }
        return false;
    }

    public static void resetSingletons() throws Exception {
        ImageLoader.getInstance().destroy();
        File root = new File("target/classes/com/zalneno/smw");
        clear(root, "com.zalneno.smw");
    }

    private static void clear(File dir, String pkg) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName();
            if (f.isDirectory()) {
                clear(f, pkg + "." + name);
            } else if (name.endsWith(".class")) {
                Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false,
                        TestSupport.class.getClassLoader());
                for (Field field : c.getDeclaredFields()) {
                    int m = field.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && field.getType() == c) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }
}
