/*
 * Drives SplashActivity under Robolectric through each launch path against a local BackendStub,
 * checking which screen it starts next and what it leaves in shared preferences. Each test seeds
 * preferences or the application's located city, builds the splash, and then polls with waitFor,
 * because the splash works asynchronously. The helpers take intents off the splash's shadow in the
 * order the splash starts them: the guide for a result, then the city list shown inside the
 * splash, then MainActivity. The backend field and the HTTP proxy system properties are what a
 * test can leave behind, so tearDown stops the backend, clears the properties and resets
 * TestSupport's singletons.
 */
package com.zalneno.smw.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalneno.smw.TestSupport.waitFor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.TestSupport;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.stub.BackendStub;
import com.zalneno.smw.ui.adapter.CityListAdapter;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import cn.jpush.android.api.JPushInterface;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

/** The start as the launcher runs it: splash, guide, city list or located city, main screen, splash ad. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Set only by the tests that need a server; the offline test leaves it null, so tearDown
     * checks before stopping it.
     */
    private BackendStub backend;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Granted before any SplashActivity is built, so every flow below runs with the
        // phone-state permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() throws Exception {
        if (backend != null) {
            backend.stop();
        }
        // The offline test routes HTTP through a closed local port with these properties; clearing
        // them keeps later tests in the same JVM off that dead proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        TestSupport.resetSingletons();
    }

    @Test
    public void firstStartGoesThroughGuideAndCityListToMainWithThePickedCity() throws Exception {
        // Started before the splash is built so that its first requests find a server.
        backend = BackendStub.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The guide's request has to be taken from the splash before finishGuide can build the
        // guide from its intent and hand the result back; only after that does the splash move on
        // to the city list.
        finishGuide(splash, waitForGuide(splash));

        ListView list = waitForCityList(splash);
        CityListAdapter adapter = (CityListAdapter) list.getAdapter();
        // The three cities come back ordered by section letter, H, M, N, so position 1 is 马鞍山, the
        // row clicked below.
        assertEquals("合肥", adapter.getCityListModel(0).getCityName());
        assertEquals("马鞍山", adapter.getCityListModel(1).getCityName());
        assertEquals("南京", adapter.getCityListModel(2).getCityName());
        assertEquals(Arrays.asList("H", "M", "N"), Arrays.asList(adapter.getSections()));
        // The pinned header shows the section of the first visible row, H for 合肥.
        TextView pinned = (TextView) splash.findViewById(ResUtil.getResofR(ctx).getId("city_list_header_text"));
        assertEquals("H", pinned.getText().toString());

        // Position 1 picks 马鞍山; the click goes through the list's item listener, so no row view is
        // needed.
        list.performItemClick(null, 1, 0);
        Intent main = waitForMain(splash);
        // No url extra: this is a plain start of the main screen, not one opened from an ad.
        assertNull(main.getStringExtra("url"));
        assertEquals("340500", SpUtils.getStringToSp(ctx, "selected_city_code"));
        assertEquals("马鞍山", SpUtils.getStringToSp(ctx, "selected_city_name"));
        // The push tags hold exactly one entry, the picked city's code.
        assertEquals(Collections.singleton("340500"), JPushInterface.getTags());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void knownLocatedCityGoesStraightToMain() throws Exception {
        // The located name carries the 市 suffix, yet the stored name is the list's 合肥, so a match
        // is found and the list is skipped.
        SplashActivity splash = startWithLocatedCity("合肥市");
        waitForMain(splash);
        assertEquals("340100", SpUtils.getStringToSp(ctx, "selected_city_code"));
        assertEquals("合肥", SpUtils.getStringToSp(ctx, "selected_city_name"));
        // The city list was never inflated, so the lookup finds no view.
        assertNull(splash.findViewById(ResUtil.getResofR(ctx).getId("city_list")));
    }

    @Test
    public void unknownLocatedCityFallsBackToTheList() throws Exception {
        SplashActivity splash = startWithLocatedCity("北京市");
        waitForCityList(splash);
        // With no match, nothing is picked and the stored code stays empty.
        assertEquals("", SpUtils.getStringToSp(ctx, "selected_city_code"));
    }

    @Test
    public void theStoredAdShowsOnTheNextStartAndOpensItsPage() throws Exception {
        backend = BackendStub.start();
        // With the guide done and a city chosen, the first start goes straight to main and leaves
        // the ad's picture path in preferences; the second start below is the one that shows the
        // ad.
        SpUtils.putValueToSp(ctx, SplashActivity.GUIDE_IS_FINISH, true);
        SpUtils.putValueToSp(ctx, "selected_city_code", "340500");
        SpUtils.putValueToSp(ctx, "selected_city_name", "马鞍山");
        SpUtils.putValueToSp(ctx, "last_head_datetime", DateUtil.getCurrentDateStr());
        waitForMain(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals("/ad/1.png", SpUtils.getStringToSp(ctx, "home_ad_pic_url"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final View ad = splash.findViewById(ResUtil.getResofR(ctx).getId("home_ad_img"));
        final View firstPanel = splash.findViewById(ResUtil.getResofR(ctx).getId("splash_first_screen"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ad.getVisibility() == View.VISIBLE;
            }
        });
        // While the ad shows, the first panel is hidden but still takes space, and the ad is as
        // tall as the content area.
        assertEquals(View.INVISIBLE, firstPanel.getVisibility());
        assertEquals(splash.findViewById(android.R.id.content).getHeight(), ad.getHeight());
        ad.performClick();
        // Clicking the ad starts the main screen with the ad's page as its url extra.
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("http://h5.portal-a.example/ad/340500.html", main.getStringExtra("url"));
    }

    @Test
    public void withTheBackendDownTheFirstStartStillReachesTheCityList() throws Exception {
        // Binding port 0 gets a free port; closing it leaves a port nothing listens on, so every
        // HTTP request sent through that proxy fails to connect.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        finishGuide(splash, waitForGuide(splash));
        // With the backend down, the city list shows its empty view in place of rows; reaching it
        // shows the failed requests did not stall the start.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View empty = splash.findViewById(ResUtil.getResofR(splash).getId("city_list_empty"));
                return empty != null && empty.getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * The guide is marked finished and the located city set before the build, so the splash sees
     * both as it starts.
     */
    private SplashActivity startWithLocatedCity(String city) throws Exception {
        backend = BackendStub.start();
        SpUtils.putValueToSp(ctx, SplashActivity.GUIDE_IS_FINISH, true);
        ((AppContext) ctx).locationCity = city;
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static ShadowActivity.IntentForResult waitForGuide(SplashActivity splash) throws Exception {
        final ShadowActivity shadow = shadowOf(splash);
        // A one-element array lets the anonymous Callable hand its find out, since it can only
        // capture final locals.
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll takes the next queued for-result start; a poll that finds nothing
                // consumes nothing.
                started[0] = shadow.getNextStartedActivityForResult();
                return started[0] != null;
            }
        });
        assertEquals(GuideActivity.class.getName(), started[0].intent.getComponent().getClassName());
        return started[0];
    }

    /** Pages through the guide the splash started, ends it and hands its result back. */
    private static void finishGuide(SplashActivity splash, ShadowActivity.IntentForResult started) {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, started.intent).setup().get();
        ResUtil res = ResUtil.getResofR(guide);
        ViewPager pager = (ViewPager) guide.findViewById(res.getId("guide_viewpager"));
        View start = guide.findViewById(res.getId("guide_start_btn"));
        assertEquals(View.GONE, start.getVisibility());
        // Jumps to the last page, the only one that shows the start button; idling the looper runs
        // the page-change callback before the check.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        ShadowLooper.idleMainLooper();
        // The click finishes the guide and sets GUIDE_IS_FINISH.
        assertTrue(guide.isFinishing());
        assertTrue(SpUtils.getBooleanToSp(guide, SplashActivity.GUIDE_IS_FINISH, false));
        // receiveResult delivers the guide's result code and intent to the splash, as the
        // framework would once the guide closes.
        shadowOf(splash).receiveResult(started.intent, shadowOf(guide).getResultCode(),
                shadowOf(guide).getResultIntent());
    }

    private static ListView waitForCityList(final SplashActivity splash) throws Exception {
        final ListView[] list = new ListView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                list[0] = (ListView) splash.findViewById(ResUtil.getResofR(splash).getId("city_list"));
                // Waits for all three rows in the adapter and at least one laid-out child, so the
                // pinned header has a first visible row to read.
                return list[0] != null && list[0].getCount() == 3 && list[0].getChildCount() > 0;
            }
        });
        return list[0];
    }

    /** Waits for the main screen to be started (the guide, started before, is passed over). */
    private static Intent waitForMain(SplashActivity splash) throws Exception {
        final ShadowActivity shadow = shadowOf(splash);
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes each intent it returns, so earlier starts such as
                // the guide are consumed and passed over until the first MainActivity intent comes
                // up.
                started[0] = shadow.getNextStartedActivity();
                return started[0] != null
                        && started[0].getComponent().getClassName().equals(MainActivity.class.getName());
            }
        });
        return started[0];
    }
}
