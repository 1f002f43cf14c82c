/*
 * Plays the push service by broadcasting JPush message intents to the app, then checks where each
 * message ends up. It looks at threads in the accounts database with their unread counts, at the
 * notification posted, at the red dot on the 我 tab and at the list fragment shown when that
 * notification is opened. setUp logs in and builds MainActivity before each test, so messages
 * arrive with a live activity and an active account whose id keys the per-user data. open hands
 * the notification's saved intent to that same activity through newIntent, as a tap would. push
 * sleeps a few milliseconds after each message so their order by time is unambiguous.
 */
package com.zalneno.smw.ui.activity;

import static com.zalneno.smw.TestSupport.drawsRedBall;
import static com.zalneno.smw.TestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.TestSupport;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.model.NotificationModel;
import com.zalneno.smw.stub.BackendStub;
import com.zalneno.smw.ui.fragment.BroadcastListFragment;
import com.zalneno.smw.ui.fragment.ServiceMessageListFragment;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cn.jpush.android.api.JPushInterface;

/** Pushed messages (the test plays the push service): stored, notified, counted on the 我 tab, listed when opened. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PushMessageTest {

    private BackendStub backend;
    private Application app;
    private ActivityController<MainActivity> controller;
    /**
     * The logged-in user's id; the reply thread and the reward counter are keyed by it.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        backend = BackendStub.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SpUtils.putValueToSp(app, "selected_city_code", "340500");
        logIn(app);
        userId = AccountsDbAdapter.getInstance(app).getActiveAccount().getmUserid();
        // Built after logIn, so the activity starts with the account already active.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        TestSupport.resetSingletons();
    }

    private int id(String name) {
        return ResUtil.getResofR(app).getId(name);
    }

    /** The push service delivers a custom message to the app. */
    private void push(String type, String title, String content, String url) throws Exception {
        // This is the custom-message action, so the app's own receiver posts any notification the
        // tests later open.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.putExtra(JPushInterface.EXTRA_TITLE, title);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, content);
        // The type in the extra JSON picks where the message goes; for SERVICE messages the url
        // also names the thread.
        intent.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("type", type).put("url", url).toString());
        app.sendBroadcast(intent);
        // Idling runs the receiver before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(5); // the next message is newer
    }

    /** Opens the notification with the title as the user would: its intent comes to the running MainActivity. */
    private Fragment open(String title) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Matches by content title; if two notifications share a title, the first one found is
        // opened.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(shadowOf(n).getContentTitle().toString())) {
                // The intent saved in the notification's PendingIntent goes to the running
                // activity through onNewIntent.
                controller.newIntent(shadowOf(n.contentIntent).getSavedIntent());
                shadowOf(Looper.getMainLooper()).idle();
                // Every notification must be gone once one is opened, even when several were
                // posted.
                assertEquals(0, shadowOf(nm).size());
                return controller.get().getSupportFragmentManager().findFragmentById(id("fragment_container"));
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /**
     * Reads the MessageModel at a position in the fragment's lv_message adapter.
     */
    private static MessageModel row(Fragment list, int position) {
        return (MessageModel) ((ListView) list.getView().findViewById(
                ResUtil.getResofR(list.getActivity()).getId("lv_message"))).getAdapter().getItem(position);
    }

    @Test
    public void aPushedNoticeRaisesTheBadgeAndItsNotificationShowsItAndClearsTheBadge() throws Exception {
        View me = controller.get().findViewById(id("nivTab5"));
        // No red dot is drawn before any push.
        assertFalse(drawsRedBall(me));

        push("SYSTEM", "停水通知", "明日8时至18时停水", "");
        // A SYSTEM push raises the red dot on the 我 tab.
        assertTrue(drawsRedBall(me));

        Fragment list = open("停水通知");
        assertTrue(list instanceof BroadcastListFragment);
        assertEquals("停水通知", row(list, 0).getTitle());
        // The notice list shows the fixed title 市民网通知, not the message's own title.
        assertEquals("市民网通知", ((TextView) list.getView().findViewById(id("tv_list_title"))).getText().toString());
        // Opening the notices clears the dot again.
        assertFalse(drawsRedBall(me));
    }

    @Test
    public void aSystemNotificationWithoutItsMessageStillOpensTheNotices() throws Exception {
        // The model has type SYSTEM but a null message, and it still leads to
        // BroadcastListFragment.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra(MainActivity.MSG_DATA,
                new NotificationModel(NotificationModel.NotificationType.SYSTEM, null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(id("fragment_container"))
                instanceof BroadcastListFragment);
    }

    @Test
    public void aNoticePushedWhileLoggedOutIsNotCountedForTheUserWhoLogsInLater() throws Exception {
        AccountsDbAdapter db = AccountsDbAdapter.getInstance(app);
        // Deactivating the user leaves the app logged out when the notice arrives.
        db.setUserActiveStatus(userId, false);
        push("SYSTEM", "停电通知", "今晚检修", "");
        // The notice is still stored, and the unread count reads 1.
        assertEquals(1, db.getThreadUnreadCount());

        logIn(app);
        push("SYSTEM", "燃气检修", "周六上午检修", "");
        View me = controller.get().findViewById(id("nivTab5"));
        // After the second notice the count is still 1.
        assertEquals(1, db.getThreadUnreadCount());
        Fragment list = open("燃气检修");
        // Only the notice pushed after the new login is listed.
        assertEquals(1, ((ListView) list.getView().findViewById(id("lv_message"))).getAdapter().getCount());
        // Opening the list marks it read, taking the count to 0 and removing the dot.
        assertEquals(0, db.getThreadUnreadCount());
        assertFalse(drawsRedBall(me));
    }

    @Test
    public void repliesServiceMessagesAndRewardsGoToTheirPlaces() throws Exception {
        // Four types land in three places: QUESTION in the reply thread keyed by a fixed prefix
        // plus the user id, SERVICE in a thread named by its url, and REWARDTASK only as a
        // per-user counter in shared preferences.
        push("QUESTION", "回复我的", "有人回答了你的问题", "");
        push("SERVICE", "公积金查询", "您的公积金已到账", "s34050001");
        push("SERVICE", "公积金查询", "您的公积金账户已变更", "s34050001");
        push("REWARDTASK", "悬赏", "有新的悬赏任务", "");
        AccountsDbAdapter db = AccountsDbAdapter.getInstance(app);
        assertEquals(1, db.getSingleMessageThread("99999999" + userId).getUcount());
        // The two pushes to the same service thread count as 2 unread.
        assertEquals(2, db.getSingleMessageThread("s34050001").getUcount());
        assertEquals(1, SpUtils.getIntToSp(app, MainActivity.REWARDTASK + userId, 0));

        // the service's notification opens its messages, newest first; only that thread is read
        Fragment list = open("公积金查询");
        assertTrue(list instanceof ServiceMessageListFragment);
        // Newest first, which depends on the sleep in push giving the second message a later time.
        assertEquals("您的公积金账户已变更", row(list, 0).getContent());
        assertEquals("您的公积金已到账", row(list, 1).getContent());
        assertEquals(0, db.getSingleMessageThread("s34050001").getUcount());
        // Only the reply message is left unread.
        assertEquals(1, db.getThreadUnreadCount());
    }
}
