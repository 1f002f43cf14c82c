package com.zalneno.smw.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalneno.smw.TestSupport;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        TestSupport.resetSingletons();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void withTheBackendDownTheFirstStartStillReachesTheGuide() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ShadowActivity shadow = shadowOf(splash);
        final ShadowActivity.IntentForResult[] guide = new ShadowActivity.IntentForResult[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                guide[0] = shadow.getNextStartedActivityForResult();
                return guide[0] != null;
            }
        });
        assertEquals(GuideActivity.class.getName(), guide[0].intent.getComponent().getClassName());
        finishGuide(splash, guide[0]);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View empty = splash.findViewById(ResUtil.getResofR(splash).getId("city_list_empty"));
                return empty != null && empty.getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Pages through the guide the splash started, ends it and hands its result back. */
    static void finishGuide(SplashActivity splash, ShadowActivity.IntentForResult started) throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, started.intent).setup().get();
        ResUtil res = ResUtil.getResofR(guide);
        ViewPager pager = (ViewPager) guide.findViewById(res.getId("guide_viewpager"));
        View start = guide.findViewById(res.getId("guide_start_btn"));
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(guide.isFinishing());
        assertTrue(SpUtils.getBooleanToSp(guide, SplashActivity.GUIDE_IS_FINISH, false));
        shadowOf(splash).receiveResult(started.intent, shadowOf(guide).getResultCode(),
                shadowOf(guide).getResultIntent());
    }
}
