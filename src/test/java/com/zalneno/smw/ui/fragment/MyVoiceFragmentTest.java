/*
 * Checks the home tab of MainActivity, its weather, notices, carousel, recommended services and
 * news and question cards, all filled from BackendStub for the city in preferences, and reloaded
 * when another city is picked. setUp seeds the city 340500, the guide flag and the phone
 * permission before any activity exists; each test then calls start, which builds MainActivity,
 * keeps MyVoiceFragment's view as root, cancels the carousel timer and advances the main looper.
 * Responses arrive asynchronously, so tests poll with waitFor and compare TestSupport.texts
 * output; tearDown destroys the activity, stops the stub and resets singletons.
 */
package com.zalneno.smw.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalneno.smw.TestSupport.texts;
import static com.zalneno.smw.TestSupport.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalneno.smw.TestSupport;
import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.stub.BackendStub;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.CityListAdapter;
import com.zalneno.smw.ui.adapter.VoiceCarouselPagerAdapter;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Tab 1 (MyVoiceFragment in MainActivity) filled from the backend stand-in for the selected city, with its forecast and notices. */
@RunWith(RobolectricTestRunner.class)
public class MyVoiceFragmentTest {

    private BackendStub backend;
    /**
     * Stays null when a test fails before start, so tearDown checks it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View root;

    @Before
    public void setUp() throws Exception {
        backend = BackendStub.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SpUtils.putValueToSp(app, "selected_city_code", "340500");
        SpUtils.putValueToSp(app, "selected_city_name", "马鞍山");
        SpUtils.putValueToSp(app, "guideisfinish", true);
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Taken once; every helper below looks its views up under this root.
        root = voiceFragment().getView();
        // the carousel's auto-advance runs on a real 5 s Timer; stopped so the pages stay put
        voiceFragment().cancelAD();
        // the carousel request waits 3 s after the cached screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        backend.stop();
        TestSupport.resetSingletons();
    }

    private MyVoiceFragment voiceFragment() {
        // The fragment in frContent is the one tab 1 shows.
        return (MyVoiceFragment) activity.getSupportFragmentManager().findFragmentById(id("frContent"));
    }

    private int id(String name) {
        return ResUtil.getResofR(activity).getId(name);
    }

    private String text(String name) {
        return ((TextView) root.findViewById(id(name))).getText().toString();
    }

    private String serviceName(int position) {
        GridView grid = (GridView) root.findViewById(id("service_list_gridview"));
        // The grid's items are GroupResponse objects, and contentName is the service name shown.
        return ((GroupResponse) grid.getAdapter().getItem(position)).contentName;
    }

    private String carouselElement(int page) {
        ViewPager pager = (ViewPager) root.findViewById(id("circle_carousle_info_vp"));
        // getElement takes a pager position; position 1 is the first real page, as the carousel
        // adds an extra page at each end.
        return ((ArticleBasicVo) ((VoiceCarouselPagerAdapter) pager.getAdapter()).getElement(page)).getName();
    }

    /** Waits until every part of the page shows the city's seed content. */
    private void awaitCity(final String city, final String temperature, final String detail, final String quality,
            final String special) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                GridView grid = (GridView) root.findViewById(id("service_list_gridview"));
                String news = texts(root.findViewById(id("active_view")));
                String questions = texts(root.findViewById(id("active_view2")));
                ViewPager carousel = (ViewPager) root.findViewById(id("circle_carousle_info_vp"));
                // All parts are checked in one poll, since each comes from its own request and
                // they finish in any order; carousel position 1 holds the third headline issue,
                // and the fourth service is the city's own.
                return carousel.getAdapter() != null && carouselElement(1).equals(city + "城市头条第3期")
                        && text("tv_notification").equals(city + "通知公告第4期")
                        && text("tv_tempreture").equals(temperature) && text("tv_detail").equals(detail)
                        && text("tv_quality").equals(quality)
                        && grid.getAdapter() != null && grid.getAdapter().getCount() == 4
                        && serviceName(3).equals(special)
                        && news.contains("城市头条|政策发布|通知公告|") && news.contains(city + "城市头条第4期")
                        && questions.contains("城市建设|民生服务|") && questions.contains(city + "城市建设问题3");
            }
        });
        // Read only after the wait, once the city's data has landed.
        assertEquals(city, text("city_textView"));
        assertNotNull(((ImageView) root.findViewById(id("tv_icon"))).getDrawable());
    }

    @Test
    public void showsTheCityAndReloadsAnotherPickedCity() throws Exception {
        start();
        awaitCity("马鞍山", "18℃", "多云 13~21℃  东风 2级", "优", "采石矶景区预约");
        assertEquals("马鞍山城市头条第3期", text("carousle_title_tv"));
        assertEquals("尾号1和6限行", text("tv_xianxing"));

        // the city table, as the start fills it
        final CountDownLatch cities = new CountDownLatch(1);
        // Loads the city table into UserProxy and waits for it, at most 10 seconds, before the
        // city screen below is opened from the label.
        UserProxy.getInstance(activity).getCityList(new UserProxy.getCaptchaCallback() {
            @Override
            public void onSuccess() {
                cities.countDown();
            }

            @Override
            public void onFailed(int errorCode) {
            }
        });
        assertTrue(cities.await(10, TimeUnit.SECONDS));
        root.findViewById(id("city_textView")).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) activity.findViewById(id("city_list"));
                return list != null && list.getCount() == 3;
            }
        });
        ListView list = (ListView) activity.findViewById(id("city_list"));
        assertEquals("合肥", ((CityListAdapter) list.getAdapter()).getCityListModel(0).getCityName());
        // Position 0 is 合肥; picking it reloads every part of the page for the new city.
        list.performItemClick(null, 0, 0);

        awaitCity("合肥", "21℃", "晴 16~24℃  东风 2级", "良", "合肥地铁乘车码");
        assertEquals("合肥城市头条第3期", text("carousle_title_tv"));
        // For 合肥 this line shows 违章查询 in place of a restriction.
        assertEquals("违章查询", text("tv_xianxing"));

        // the weather card opens the city's five-day forecast, the notice icon its notices, newest first
        ((View) root.findViewById(id("tv_tempreture")).getParent()).performClick();
        waitFor(() -> activity.findViewById(id("ll_forecast")) != null
                && texts(activity.findViewById(id("ll_forecast"))).startsWith(LocalDate.now() + "|晴|"));
        // Five rows, the first starting with today's date and 晴.
        assertEquals(5, ((ViewGroup) activity.findViewById(id("ll_forecast"))).getChildCount());
        assertEquals("合肥天气", ((TextView) activity.findViewById(id("tv_weather_title"))).getText().toString());
        // Back, then idle so the forecast closes before the notice icon is clicked.
        activity.findViewById(id("btn_weather_back")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(id("iv_notification_icon")).performClick();
        waitFor(() -> activity.findViewById(id("lv_notice")) != null
                && ((ListView) activity.findViewById(id("lv_notice"))).getAdapter() != null);
        ListAdapter notices = ((ListView) activity.findViewById(id("lv_notice"))).getAdapter();
        // Four notices, 第4期 first and 第1期 last.
        assertEquals(4, notices.getCount());
        assertEquals("合肥通知公告第4期", notices.getItem(0));
        assertEquals("合肥通知公告第1期", notices.getItem(3));
    }

    /** Cached news and questions longer than the server's first page give way to the server's rows. */
    @Test
    public void longerCachedListsGiveWayToTheServersRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The keys join the channel name or id with the city code; each cache holds four old rows.
        SpUtils.putValueToSp(app, "_NEWS_CACHE__headline_340500",
                "[{name:'旧文章1'},{name:'旧文章2'},{name:'旧文章3'},{name:'旧文章4'}]");
        SpUtils.putValueToSp(app, "_QUES_CACHE_340500-q1_340500", "{resultList:[{user_name:'旧甲',content:'旧问题1'},"
                + "{user_name:'旧乙',content:'旧问题2'},{user_name:'旧丙',content:'旧问题3'},{user_name:'旧丁',content:'旧问题4'}]}");
        start();
        awaitCity("马鞍山", "18℃", "多云 13~21℃  东风 2级", "优", "采石矶景区预约");
        // No old row survives in either card once the server's rows are in.
        assertFalse(texts(root.findViewById(id("active_view"))).contains("旧文章"));
        assertFalse(texts(root.findViewById(id("active_view2"))).contains("旧"));
    }

    /** A first start without network and caches still takes the loading view away. */
    @Test
    public void anOfflineFirstStartEndsTheLoading() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No active network; the proxy port points requests at a port where nothing answers.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        System.setProperty("http.proxyPort", "1"); // nothing answers
        start();
        // The loading view ends hidden but keeps its space.
        waitFor(() -> root.findViewById(id("whole_page_loading")).getVisibility() == View.INVISIBLE);
    }

    /** The extra pages at both ends of the carousel hand over to the real page they stand for. */
    @Test
    public void carouselGoesRound() throws Exception {
        start();
        final ViewPager pager = (ViewPager) root.findViewById(id("circle_carousle_info_vp"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        // Three articles make five pages: a copy of the last one before the first and of the first
        // one after the last.
        assertEquals(5, pager.getAdapter().getCount());
        // Jumping without animation to the extra page 4 lands, after idling, on real page 1,
        // counted "01".
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("01", text("cur_page_tv"));
        assertEquals("马鞍山城市头条第3期", text("carousle_title_tv"));
        // The extra page 0 hands over to page 3, the last article, 第1期.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals("03", text("cur_page_tv"));
        assertEquals("马鞍山城市头条第1期", text("carousle_title_tv"));
    }

    /** An open service starts PluginActivity; one needing a login sends a guest to the login screen. */
    @Test
    public void recommendedServicesOpenByTheirAccessRule() throws Exception {
        start();
        final GridView grid = (GridView) root.findViewById(id("service_list_gridview"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 4;
            }
        });
        // Position 0 is an open service, started in PluginActivity with its page as url; position
        // 1 needs a login no one has.
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PluginActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://h5.portal-a.example/service/s34050001.html", open.getStringExtra("url"));

        grid.performItemClick(null, 1, 1);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /** A logged-in user's question card starts with 我的提问, the user's own questions; a pull reloads the cards and ends. */
    @Test
    public void loggedInUserSeesTheirOwnQuestionsFirst() throws Exception {
        // logIn returns the ticket it stored, compared against below.
        final String ticket = TestSupport.logIn(RuntimeEnvironment.getApplication());
        start();
        // the main screen renews the ticket at its start; the pull asks again with the new one
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The ticket in preferences must have changed and the card must show 我的提问 before
                // the pull starts.
                return !SpUtils.getStringToSp(activity, "current_access_ticket").equals(ticket)
                        && texts(root.findViewById(id("active_view2"))).contains("问答互助|我的提问|城市建设|民生服务|");
            }
        });
        final PullToRefreshScrollView pull = (PullToRefreshScrollView) root.findViewById(id("pull_refresh_question_list"));
        // without the news page's cache its page, the questions and the notice line give the three results
        SpUtils.remove(activity, "_NEWS_CACHE__headline_340500");
        // Uptime when the pull starts, to time how long the refresh takes.
        long pulled = SystemClock.uptimeMillis();
        // The drag is 200 dp, converted to pixels with the screen density.
        float distance = 200 * activity.getResources().getDisplayMetrics().density;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at y 10, a 10-pixel move, then a move and release 200 dp below the start, with x
        // fixed at 100 and events 10 ms apart.
        float[] ys = {10, 20, 10 + distance, 10 + distance};
        for (int i = 0; i < actions.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], 100, ys[i], 0));
        }
        // Right after the release the view is refreshing.
        assertTrue(pull.isRefreshing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done when the refresh has ended and the question rows have been reloaded.
                return !pull.isRefreshing()
                        && texts(root.findViewById(id("active_view2"))).contains("马鞍山民生服务问题3");
            }
        });
        // Less than 30000 ms since the pull shows the results ended the refresh.
        assertTrue("ended before the 30 s fallback", SystemClock.uptimeMillis() - pulled < 30000);
    }
}
