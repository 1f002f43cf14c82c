package com.zalneno.smw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalneno.smw.TestSupport.findText;
import static com.zalneno.smw.TestSupport.settle;
import static com.zalneno.smw.TestSupport.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalneno.smw.TestSupport;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.serveragent.UserAgent;
import com.zalneno.smw.stub.BackendStub;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.LoginFragment;
import com.zalneno.smw.ui.fragment.NicknameFragment;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.fragment.SearchFragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The account screens as the app reaches them from MainActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private BackendStub backend;
    private Application app;
    /**
     * Built in setUp only after the permissions, device id and city are in place, so MainActivity
     * sees them from its first start.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        backend = BackendStub.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        // a phone has a device id, which the device upload sends; Robolectric gives none
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        SpUtils.putValueToSp(app, "selected_city_code", "340500");
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        TestSupport.resetSingletons();
    }

    /**
     * The id is looked up by its resource name at run time, so the helpers take names as they
     * appear in the layouts.
     */
    private static <T extends View> T view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    private static void click(Activity a, String id) {
        view(a, id).performClick();
        // Idling after the click runs whatever the click posted to the main looper, such as
        // fragment transactions, before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Follows the LoginActivity start to the login screen, with MainActivity stopped behind it. */
    private ActivityController<LoginActivity> openLogin() {
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is paused and stopped, as it would be behind another screen; backToMain's
        // restart depends on it being stopped.
        main.pause().stop();
        return Robolectric.buildActivity(LoginActivity.class, next).setup();
    }

    /** Back on the main screen, which refreshes the new ticket and fetches the user again. */
    private void backToMain(ActivityController<LoginActivity> login) throws Exception {
        waitFor("login screen closes", () -> login.get().isFinishing());
        login.pause().stop().destroy();
        // The ticket stored before main restarts, so the wait below can tell when main has
        // replaced it with a refreshed one.
        String ticket = SpUtils.getStringToSp(app, "current_access_ticket");
        main.restart().resume();
        waitFor("ticket refreshed", () -> !SpUtils.getStringToSp(app, "current_access_ticket").equals(ticket));
        // Gives main a further second of looper turns for the user fetch that follows the refresh.
        settle();
    }

    private String activeNickname() {
        UserModel user = AccountsDbAdapter.getInstance(app).getActiveAccount();
        // Null when there is no active account, which is the state the logout checks expect.
        return user == null ? null : user.getmNickname();
    }

    @Test
    public void registerLogOutAndLogInAgainOnTheMeTab() throws Exception {
        MainActivity m = main.get();
        click(m, "rlTab5");
        // Logged out: only the login button shows on the Me tab.
        assertEquals(View.VISIBLE, view(m, "btnToLogin").getVisibility());
        assertEquals(View.GONE, view(m, "btnLogout").getVisibility());
        waitFor("weather of the city", () -> ((TextView) view(m, "tvWeather")).getText().toString().startsWith("多云"));

        // register: phone, SMS code, password, then the NicknameFragment
        click(m, "btnToLogin");
        ActivityController<LoginActivity> login = openLogin();
        LoginActivity l = login.get();
        click(l, "tvRegist");
        type(l, "etPhone", "13800000000");
        click(l, "btnGetCode");
        // The seeded user's number is already registered, so asking for a code for it is refused
        // with a toast and no code is sent.
        waitFor("refusal of a registered number", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        String phone = "13912345678";
        type(l, "etPhone", phone);
        click(l, "btnGetCode");
        waitFor("SMS code", () -> backend.smsCode(phone) != null);
        type(l, "etCode", backend.smsCode(phone));
        type(l, "etPassword", "pass1234");
        click(l, "btnNext");
        // Registration moves on once the fragment in llMain is a NicknameFragment.
        waitFor("nickname screen", () -> l.getSupportFragmentManager().findFragmentById(
                l.getResources().getIdentifier("llMain", "id", l.getPackageName())) instanceof NicknameFragment);
        // the avatar menu: its close button, and the back key, which goes to the popup first
        click(l, "rivHeadPhoto");
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        findText(menu.getContentView(), "取消").performClick();
        assertFalse(menu.isShowing());
        click(l, "rivHeadPhoto");
        // onKeyDown returns true because the back key closes the open popup instead of leaving the
        // screen.
        assertTrue(l.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        type(l, "etNickName", "新市民");
        click(l, "btnSave");
        backToMain(login);
        // The flag becomes non-empty once the device info, including the id set in setUp, has been
        // uploaded.
        waitFor("device uploaded", () -> !SpUtils.getStringToSp(app, "HAVE_UPLOADED_DEVICE_INFO").isEmpty());
        waitFor("registration points", () -> ShadowToast.showedToast("注册获得积分 +20"));
        assertEquals("新市民", activeNickname());
        assertEquals("新市民", ((TextView) view(m, "tvNickname")).getText().toString());
        assertEquals(View.VISIBLE, view(m, "btnLogout").getVisibility());
        assertEquals(View.GONE, view(m, "btnToLogin").getVisibility());

        // log out: the ticket is cancelled at the server and forgotten here
        String ticket = SpUtils.getStringToSp(app, "current_access_ticket");
        click(m, "btnLogout");
        assertNull(activeNickname());
        assertEquals("", SpUtils.getStringToSp(app, "current_access_ticket"));
        assertEquals(View.VISIBLE, view(m, "btnToLogin").getVisibility());
        AtomicReference<String> rtnCode = new AtomicReference<>();
        ContentValues header = new ContentValues();
        header.put("current_access_ticket", ticket);
        // Asks for user details directly with the old ticket; the rtnCode must become 900902, the
        // same code given for an unknown ticket.
        new UserAgent().getUserDetailInfo(header, (status, json) -> rtnCode.set(json.optJSONObject("head").optString("rtnCode")));
        waitFor("old ticket refused", () -> "900902".equals(rtnCode.get()));

        // a wrong password is refused and leaves the user logged out; the right one logs in
        boolean[] told = new boolean[1];
        // The callback records whether LoginFragment reports a login: it must stay false after the
        // wrong password and become true after the right one.
        LoginFragment.OnLoginCallback callback = () -> told[0] = true;
        LoginFragment.registerLoginCallback(callback);
        click(m, "btnToLogin");
        ActivityController<LoginActivity> again = openLogin();
        LoginActivity a = again.get();
        type(a, "etPhone", phone);
        // Differs from the registered password in its last character.
        type(a, "etPassword", "pass1235");
        click(a, "btnLogin");
        waitFor("failure shown", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after the refusal, and no ticket or active account is left behind.
        assertFalse(a.isFinishing());
        assertFalse(told[0]);
        assertEquals("", SpUtils.getStringToSp(app, "current_access_ticket"));
        assertNull(activeNickname());

        type(a, "etPassword", "pass1234");
        click(a, "btnLogin");
        backToMain(again);
        // The callback is removed before the asserts so that the static registration does not
        // outlive this test.
        LoginFragment.removeLoginCallback(callback);
        assertTrue(told[0]);
        assertFalse(SpUtils.getStringToSp(app, "current_access_ticket").isEmpty());
        assertEquals("新市民", ((TextView) view(m, "tvNickname")).getText().toString());
        assertEquals(View.VISIBLE, view(m, "btnLogout").getVisibility());
    }

    @Test
    public void realNameVerificationOpensARealNameService() throws Exception {
        // The ticket and user details are stored before the search screen is shown.
        TestSupport.logIn(app);

        MainActivity m = main.get();
        // SearchFragment is put into fragment_container directly; the idle that follows commits
        // the transaction.
        m.getSupportFragmentManager().beginTransaction()
                .replace(m.getResources().getIdentifier("fragment_container", "id", m.getPackageName()), new SearchFragment())
                .addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> grid = view(m, "listview_group1");
        waitFor("recommended services", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        int position = -1;
        // Keeps the last item whose accessAuthority is "3"; the same position is clicked again
        // after verification.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("3".equals(((ServiceInfo) grid.getAdapter().getItem(i)).accessAuthority)) {
                position = i;
            }
        }
        assertTrue(position >= 0);

        // refused before: the real-name question instead of the service
        grid.performItemClick(null, position, position);
        // Before verification no activity starts; a dialog asks instead.
        assertNull(shadowOf(m).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's button leads to RealNameFragment in the same container.
        findText(dialog.getWindow().getDecorView(), "立即去").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(m.getSupportFragmentManager().findFragmentById(
                m.getResources().getIdentifier("fragment_container", "id", m.getPackageName())) instanceof RealNameFragment);

        type(m, "etRealName", "王小明");
        // This ID number differs from the accepted one only in its last digit; the refusal leaves
        // the account level at "01".
        type(m, "etIdCard", "340500199001011234");
        click(m, "btnSubmit");
        waitFor("wrong check digit refused", () -> "姓名或身份证号无效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("01", AccountsDbAdapter.getInstance(app).getActiveAccount().getmLevel());

        type(m, "etIdCard", "340500199001011235");
        click(m, "btnSubmit");
        // Done once the level is "0201" and the search screen's grid is back.
        waitFor("verified and back on the search screen", () -> "0201".equals(
                AccountsDbAdapter.getInstance(app).getActiveAccount().getmLevel())
                && view(m, "listview_group1") != null);

        // opened after (back on the search screen, whose views are new)
        AdapterView<?> shown = view(m, "listview_group1");
        waitFor("recommended services", () -> shown.getAdapter() != null && shown.getAdapter().getCount() > 0);
        // The same item at the same position now starts PluginActivity.
        shown.performItemClick(null, position, position);
        Intent started = shadowOf(m).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PluginActivity.class.getName(), started.getComponent().getClassName());
    }
}
