/*
 * Exercises the news and question list screens and their article, question, publishing and
 * channel-choice screens against BackendStub for the city code 340500. Tests seed the chosen
 * channels through ContentCustomizedFragment.saveChoosen, build each activity through start so
 * that tearDown can pause, stop and destroy it, and follow every click by taking the next started
 * intent off the application's shadow and building that activity from it. Lists load
 * asynchronously, so assertions poll with waitFor against the flattened text that
 * TestSupport.texts gives for tabs and rows, each text followed by "|".
 */
package com.zalneno.smw.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalneno.smw.TestSupport.texts;
import static com.zalneno.smw.TestSupport.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dc.statistic.StatisticProxy;
import com.dc.statistic.bean.InitParameter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalneno.smw.TestSupport;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.stub.BackendStub;
import com.zalneno.smw.ui.fragment.ContentCustomizedFragment;
import com.zalneno.smw.ui.fragment.VoicePublicFragment;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** All news / all questions (channel tabs over lists), article and question detail, publishing, channel choice. */
@RunWith(RobolectricTestRunner.class)
public class VoiceListsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built by start, in order; tearDown takes each down, so a test that closes
     * one early removes it by index first to avoid destroying it twice.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendStub.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The city code every channel id and backend query below uses.
        SpUtils.putValueToSp(app, "selected_city_code", "340500");
        // the main screen starts the statistics before these screens open
        StatisticProxy.init(app, new InitParameter());
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        backend.stop();
        TestSupport.resetSingletons();
    }

    /** Chooses the city's channels as the channel screen saves them. */
    private void choose(boolean news, String json) {
        // Gson's fromJson(String) parses leniently, which lets the single-quoted, unquoted-key
        // literals in the tests through; the flag tells saveChoosen whether these are news or
        // question channels.
        List<ChannelItem> items = new Gson().fromJson(json, new TypeToken<List<ChannelItem>>(){}.getType());
        ContentCustomizedFragment.saveChoosen(items, news, app);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume; the controller is recorded
        // before the activity is returned.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    private <T extends Activity> T startNext(Class<T> type) {
        // The application's shadow records starts from any activity, so this gets the intent the
        // last click caused whichever screen fired it; the class is checked before the activity is
        // built.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    private static int id(String name) {
        return ResUtil.getResofR(RuntimeEnvironment.getApplication()).getId(name);
    }

    /** The list of the page the pager shows. */
    private static ListView page(Activity a) {
        ViewPager pager = (ViewPager) a.findViewById(id("pager"));
        // A page fragment has no view until it is created, so page returns null and the polling
        // callers simply try again.
        View v = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return v == null ? null : (ListView) v.findViewById(id("lv_voice_info"));
    }

    private static void awaitTabsAndPage(final Activity a, final String tabs, final String row) throws Exception {
        // Tabs must match exactly, but rows only by prefix, since the page may hold more rows than
        // a test names.
        waitFor(() -> texts(a.findViewById(id("hsv_content"))).equals(tabs) && texts(page(a)).startsWith(row));
    }

    @Test
    public void newsTabsListTheChosenChannelsAndOpenArticles() throws Exception {
        choose(true, "[{channelId:'340500-n2',channelName:'_policy',channelTitle:'政策发布'},"
                + "{channelId:'340500-n1',channelName:'_headline',channelTitle:'城市头条'}]");
        VoiceListActivity list = start(VoiceListActivity.class, null);
        awaitTabsAndPage(list, "政策发布|城市头条|", "马鞍山政策发布第4期|马鞍山政策发布第4期摘要|马鞍山政策发布第3期|");

        // newest first: 4, 3, the outer 2, the picture article 1
        page(list).performItemClick(null, 1, 1);
        // Position 1 is the third issue, a text article, so it opens the plain article detail.
        final VoiceInfoArticleDetailActivity text = startNext(VoiceInfoArticleDetailActivity.class);
        waitFor(() -> texts(text.findViewById(id("llMainContainer"))).startsWith("马鞍山政策发布第3期|2026-12-07 09:20:00|马鞍山政策发布第3期正文内容。"));

        // Position 2 is an outer link: PluginActivity opens it with its page as the url extra
        // instead of a detail screen.
        page(list).performItemClick(null, 2, 2);
        assertEquals("http://h5.portal-a.example/outer/a34050006.html",
                startNext(PluginActivity.class).getIntent().getStringExtra("url"));

        // Position 3, the picture article, opens its own detail screen with two images laid out.
        page(list).performItemClick(null, 3, 3);
        final VoiceInfoImageArticleDetailActivity pictures = startNext(VoiceInfoImageArticleDetailActivity.class);
        waitFor(() -> texts(pictures.findViewById(id("llMainContainer"))).contains("马鞍山政策发布第1期正文内容。"));
        assertEquals(2, ((ViewGroup) pictures.findViewById(id("ll_article_images"))).getChildCount());
    }

    @Test
    public void channelChoiceRebuildsTheTabs() throws Exception {
        choose(true, "[{channelId:'340500-n2',channelName:'_policy',channelTitle:'政策发布'},"
                + "{channelId:'340500-n1',channelName:'_headline',channelTitle:'城市头条'}]");
        VoiceListActivity list = start(VoiceListActivity.class, null);
        awaitTabsAndPage(list, "政策发布|城市头条|", "马鞍山政策发布第4期|");
        // Records what the listener is told as "old size, first chosen title, news flag".
        final List<String> told = new ArrayList<String>();
        ContentCustomizedFragment.ContentCustomeChangedListener listener = (old, chosen, isNews) ->
                told.add(old.size() + " " + chosen.get(0).channelTitle + " " + isNews);
        ContentCustomizedFragment.registerContentCustomeChangedListener(listener);

        // The order button starts the channel screen for a result; that screen is built here from
        // its intent and its result fed back by hand later.
        list.findViewById(id("btn_order")).performClick();
        ShadowActivity.IntentForResult order = shadowOf(list).getNextStartedActivityForResult();
        final ContentCustomizedActivty custom = start(ContentCustomizedActivty.class, order.intent);
        final ViewGroup chosen = (ViewGroup) custom.findViewById(id("ll_custom_chosen"));
        final ViewGroup others = (ViewGroup) custom.findViewById(id("ll_custom_others"));
        // Waits until the unchosen row holds the one remaining channel and its up arrow.
        waitFor(() -> texts(others).equals("通知公告|↑|"));
        chosen.getChildAt(0).performClick(); // 政策发布 out
        others.getChildAt(1).performClick(); // 通知公告 in, last
        // Moving the second chosen row up puts 通知公告 first.
        chosen.getChildAt(1).findViewById(id("btn_custom_up")).performClick();
        assertEquals("通知公告|↑|城市头条|↑|", texts(chosen));
        custom.findViewById(id("btn_custom_save")).performClick();
        // Removed right after the save so no later save adds to told.
        ContentCustomizedFragment.removeContentCustomeChangedListener(listener);
        assertTrue(custom.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(custom).getResultCode());
        // One call: two channels before, 通知公告 first now, news channels.
        assertEquals("[2 通知公告 true]", told.toString());

        // Delivered by hand, as the framework would when the channel screen finishes.
        shadowOf(list).receiveResult(order.intent, Activity.RESULT_OK, null);
        // the tab shown before is gone: the last one is shown
        awaitTabsAndPage(list, "通知公告|城市头条|", "马鞍山城市头条第4期|");
        // Tabs are tagged by their index; tag 0 is the first tab, 通知公告.
        list.findViewById(id("hsv_content")).findViewWithTag(0).performClick();
        awaitTabsAndPage(list, "通知公告|城市头条|", "马鞍山通知公告第4期|");
    }

    /** A second question list opened and closed over the first leaves the first one's channels to it. */
    @Test
    public void closingASecondListLeavesTheFirstWorking() throws Exception {
        choose(false, "[{channelId:'340500-q1',channelName:'urban',channelTitle:'城市建设'},"
                + "{channelId:'340500-q2',channelName:'livelihood',channelTitle:'民生服务'}]");
        // The lower list loads its tabs before the second list opens over it; the second is then
        // closed through its controller, removed from started at index 1.
        QuestionListActivity lower = start(QuestionListActivity.class, null);
        awaitTabsAndPage(lower, "城市建设|民生服务|", "");
        start(QuestionListActivity.class, null);
        started.remove(1).pause().stop().destroy();

        // Tag 1 switches the lower list to 民生服务, whose rows must still load after the other list
        // was destroyed.
        lower.findViewById(id("hsv_content")).findViewWithTag(1).performClick();
        waitFor(() -> texts(page(lower)).contains("马鞍山民生服务问题"));
    }

    @Test
    public void publishedQuestionShowsInTheUsersQuestions() throws Exception {
        choose(false, "[{channelId:'340500-q1',channelName:'urban',channelTitle:'城市建设'},"
                + "{channelId:'340500-q2',channelName:'livelihood',channelTitle:'民生服务'}]");
        // a guest is sent to the login
        start(QuestionListActivity.class, null).findViewById(id("right_imageButton")).performClick();
        // A guest's publish click goes to the login screen; the list is then closed and dropped
        // from started.
        startNext(LoginActivity.class);
        started.remove(0).pause().stop().destroy();

        // Logging in before building the list adds the 我的提问 tab in front of the channels.
        TestSupport.logIn(app);
        final QuestionListActivity list = start(QuestionListActivity.class, null);
        awaitTabsAndPage(list, "我的提问|城市建设|民生服务|", "市民小王||");
        list.findViewById(id("right_imageButton")).performClick();
        // Idling the main looper runs the fragment transaction that puts the publish form in
        // place.
        shadowOf(Looper.getMainLooper()).idle();
        View form = list.getSupportFragmentManager().findFragmentById(id("fragment_container")).getView();
        form.findViewById(id("btn_public_send")).performClick();
        // Empty content is refused with a toast.
        assertEquals("请输入问题内容", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(id("et_public_content"))).setText("小区门口的路灯坏了");
        ((Spinner) form.findViewById(id("sp_public_channel"))).setSelection(1); // 城市建设
        // The spinner's position 1 is 城市建设.
        form.findViewById(id("btn_public_send")).performClick();
        // Done once the form has left the container and the new question heads the user's own
        // list.
        waitFor(() -> !(list.getSupportFragmentManager().findFragmentById(id("fragment_container")) instanceof VoicePublicFragment)
                && texts(page(list)).startsWith("市民小王||小区门口的路灯坏了|"));

        // in its channel too, before the seeded ones; a seeded one opens with its answers
        list.findViewById(id("hsv_content")).findViewWithTag(1).performClick();
        // Tag 1 is 城市建设, since 我的提问 takes tag 0.
        awaitTabsAndPage(list, "我的提问|城市建设|民生服务|", "市民小王||小区门口的路灯坏了|");
        // Position 3 is a seeded question, which opens VoiceDetailActivity.
        page(list).performItemClick(null, 3, 3);
        final VoiceDetailActivity detail = startNext(VoiceDetailActivity.class);
        // The detail shows asker, state and time, the question, the answer heading, the answering
        // office and its reply, then another citizen's comment.
        waitFor(() -> texts(detail.findViewById(id("llMainContainer"))).equals("市民小王|已解决|2026-12-10 10:00:00|"
                + "马鞍山城市建设问题1：附近道路何时修好？|回答|马鞍山市住建局|您好，关于城市建设的问题已转交相关部门处理。|"
                + "市民老李|我也遇到过，可以打12345。|"));
    }
}
