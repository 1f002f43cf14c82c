/*
 * Launches MainActivity under Robolectric against the backend started by BackendStub and checks
 * what the main screen does with the server's answers. That covers the city's tab names and the
 * fragment each tab shows, the daily login-points popup with its ticket refresh, a cancelled
 * ticket, the user-status broadcast and the two-press back exit. Each test seeds shared
 * preferences, and logs in through TestSupport where it needs to, before the activity is built,
 * because the checks happen during start-up. The helpers resolve ids by name through ResUtil and
 * read text from the decor view or from a popup found in Robolectric's window manager.
 */
package com.zalneno.smw.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalneno.smw.TestSupport.findText;
import static com.zalneno.smw.TestSupport.logIn;
import static com.zalneno.smw.TestSupport.post;
import static com.zalneno.smw.TestSupport.settle;
import static com.zalneno.smw.TestSupport.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.TestSupport;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.PointDetailModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.serveragent.UserAgent;
import com.zalneno.smw.stub.BackendStub;
import com.zalneno.smw.ui.fragment.GovernmentListFragment;
import com.zalneno.smw.ui.fragment.LifeListFragment;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.fragment.MyVoiceFragment;
import com.zalneno.smw.ui.fragment.PaymengListFragment;
import com.zalneno.smw.utils.DateUtil;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.HashMap;

/** The main screen with the backend stand-in: tabs and their names, the login check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = BackendStub.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Default city for every test; tabNamesComeFromTheBackendAndTheTabsSwitch overrides it
        // before launching.
        SpUtils.putValueToSp(app, "selected_city_code", "340500");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        // Singletons such as the accounts adapter are reset, so a logged-in account does not carry
        // into the next test.
        TestSupport.resetSingletons();
    }

    private int id(String name) {
        return ResUtil.getResofR(app).getId(name);
    }

    /**
     * Casts to TextView, so the id must name a TextView inside root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(MainActivity a, int id) {
        // Reads from the decor view, so views in both the tab bar and the current fragment can be
        // reached.
        return text(a.getWindow().getDecorView(), id);
    }

    private static MainActivity launch() {
        // setup runs create, start and resume in order, so start-up work has begun when this
        // returns; anything asynchronous still needs waitFor.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The content of the popup window open over the activity, or null. */
    private View popup(MainActivity a) {
        // A popup window is attached to the window manager, not to the activity's view tree, so
        // every view Robolectric's window manager holds is scanned for the one containing
        // tv_point_num.
        ShadowWindowManagerImpl wm = Shadow.extract(a.getWindowManager());
        for (View v : wm.getViews()) {
            if (v.findViewById(id("tv_point_num")) != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void tabNamesComeFromTheBackendAndTheTabsSwitch() throws Exception {
        // Overrides the default city; the tab names below are what the test expects the backend to
        // answer for this code.
        SpUtils.putValueToSp(app, "selected_city_code", "320100");
        MainActivity a = launch();
        // Waits on tab 2 only, because the names arrive asynchronously; once it matches, the other
        // four are checked without waiting.
        waitFor("the city's tab names", () -> text(a, id("tvTab2")).equals("南京政务"));
        assertEquals("南京之声", text(a, id("tvTab1")));
        assertEquals("南京生活", text(a, id("tvTab3")));
        assertEquals("南京缴费", text(a, id("tvTab4")));
        assertEquals("我的南京", text(a, id("tvTab5")));

        // The order 2, 3, 4, 5 and then 1 makes every click change the tab, ending back on tab 1.
        String[] tabs = {"rlTab2", "rlTab3", "rlTab4", "rlTab5", "rlTab1"};
        Class<?>[] shown = {GovernmentListFragment.class, LifeListFragment.class, PaymengListFragment.class,
                MyHomePageFragment.class, MyVoiceFragment.class};
        // null for the last two tabs means only the fragment class is checked there, not a title.
        String[] titles = {"南京政务", "南京生活", "南京缴费", null, null};
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(id(tabs[i])).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment f = a.getSupportFragmentManager().findFragmentById(id("frContent"));
            assertEquals(shown[i], f.getClass());
            if (titles[i] != null) {
                // findText searches the fragment's own view, so the title must appear inside the
                // fragment, not only on the tab bar.
                assertNotNull(titles[i], findText(f.getView(), titles[i]));
            }
        }
    }

    @Test
    public void aCityWithFewerThanFiveTabsKeepsTheOtherTabsNames() throws Exception {
        // Today's date as the last channel fetch, together with a cached list of name,code pairs
        // for only two tabs, gives the names the asserts below expect.
        SpUtils.putValueToSp(app, "last_channel_datetime", DateUtil.getCurrentDateStr());
        SpUtils.putValueToSp(app, "sp_channel_name", "城市之声,01,城市政务,02");
        MainActivity a = launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("城市之声", text(a, id("tvTab1")));
        assertEquals("城市政务", text(a, id("tvTab2")));
        // Tabs missing from the cached list keep their own names, here 我的生活 and 我.
        assertEquals("我的生活", text(a, id("tvTab3")));
        assertEquals("我", text(a, id("tvTab5")));
    }

    @Test
    public void aUserStatusBroadcastShowsTheChangedUserOnTheMeTab() throws Exception {
        // logIn stores an active account and returns its ticket.
        logIn(app);
        SpUtils.remove(app, "current_access_ticket"); // no login check at the start
        MainActivity a = launch();
        a.findViewById(id("rlTab5")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The nickname is changed only in the local account store, so the new text on tvNickname
        // has to come from the activity re-reading that store after the broadcast.
        UserModel user = AccountsDbAdapter.getInstance(app).getActiveAccount();
        user.setmNickname("改过的昵称");
        AccountsDbAdapter.getInstance(app).saveActiveAccount(user);
        // Idling the main looper delivers the USER_STATUS_SUCCESS broadcast to the activity.
        app.sendBroadcast(new Intent(MainActivity.USER_STATUS_SUCCESS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("改过的昵称", text(a, id("tvNickname")));
    }

    @Test
    public void loggedInUserGetsTheDaysLoginPointsOnceAndIsRefreshed() throws Exception {
        // The nickname is first changed on the server, with the ticket sent in the header, so the
        // later wait can see the activity fetch fresh user details.
        final String ticket = logIn(app);
        final HashMap<String, Object> nick = new HashMap<String, Object>();
        nick.put("nickname", "新昵称");
        final ContentValues header = new ContentValues();
        header.put("current_access_ticket", ticket);
        post(cb -> new UserAgent().changeUserInfo(nick, cb, header));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity a = controller.get();
        // The popup is awaited, not asserted at once, because it appears only after the
        // asynchronous login check.
        waitFor("the login points popup", () -> popup(a) != null);
        View popup = popup(a);
        assertEquals("+5积分", text(popup, id("tv_point_num")));
        // Today's date is stored under LOGIN_PRODUCE_POINT; after the same-day restart below, no
        // second popup appears.
        assertEquals(DateUtil.getCurrentDateStr(), SpUtils.getStringToSp(app, "LOGIN_PRODUCE_POINT"));
        final String refreshed = SpUtils.getStringToSp(app, "current_access_ticket");
        // The login check swaps in a new ticket, kept here to compare against after the restart.
        assertNotEquals(ticket, refreshed);
        waitFor("the user's details", () -> "新昵称".equals(
                AccountsDbAdapter.getInstance(app).getActiveAccount().getmNickname()));

        // the task button closes the popup, which opens the point records, newest first
        popup.findViewById(id("btn_point_task")).performClick();
        // Idling lets the click close the popup and start the next activity before either is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(popup(a));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PointActivity.class.getName(), next.getComponent().getClassName());
        // PointActivity is built from the captured intent, as the system would start it.
        PointActivity points = Robolectric.buildActivity(PointActivity.class, next).setup().get();
        final ListView list = (ListView) points.findViewById(id("lv_point"));
        // Four records in all; the newest is today's +5, and item 3 is named 注册.
        waitFor("the point records", () -> list.getAdapter().getCount() == 4);
        PointDetailModel newest = (PointDetailModel) list.getAdapter().getItem(0);
        assertTrue(newest.getPoints_createtime().startsWith(DateUtil.getCurrentDateStr()));
        assertEquals("+5", newest.getPoints_exchange());
        assertEquals("注册", ((PointDetailModel) list.getAdapter().getItem(3)).getPoints_name());

        // coming back the same day (onRestart and onStart both check the login): the ticket is
        // refreshed once, the user stays logged in, no second popup
        controller.pause().stop().restart().resume();
        // Waits until the ticket differs from the one refreshed at launch.
        waitFor("the ticket refreshed again",
                () -> !SpUtils.getStringToSp(app, "current_access_ticket").equals(refreshed));
        // settle lets remaining background work finish, so the negative asserts below do not pass
        // too early.
        settle();
        assertNotNull(AccountsDbAdapter.getInstance(app).getActiveAccount());
        // No LoginActivity was started, so the refreshed ticket was accepted.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(popup(a));
    }

    @Test
    public void anInvalidTicketDeactivatesTheAccountAndOpensLogin() throws Exception {
        final String ticket = logIn(app);
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessTicket", ticket);
        // The ticket is cancelled on the server but stays stored locally, so the login check at
        // launch fails.
        post(cb -> new UserAgent().cancelAccessTicket(params, cb));

        final MainActivity a = launch();
        // peek leaves the intent queued, so getNextStartedActivity below can still read it.
        waitFor("the login screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The failed check clears both the active account and the stored ticket, which then reads
        // back as an empty string.
        assertNull(AccountsDbAdapter.getInstance(app).getActiveAccount());
        assertEquals("", SpUtils.getStringToSp(app, "current_access_ticket"));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        MainActivity a = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Only the down event is sent; the first press is consumed and only shows the toast.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

        a.mExitTime -= 2001; // the next press comes more than two seconds later: it only asks again
        ShadowToast.reset();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Robolectric records the kill rather than ending the test process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // This press follows the previous one at once, within two seconds of the time it recorded,
        // so the process is killed.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
