/*
 * Drives MainActivity under Robolectric against the backend started by BackendStub to check the
 * service tabs. Each test builds the activity through openTab, clicks a tab and waits until the
 * group list shows a row with the expected group title. The helpers view, child and row resolve
 * layout ids by name through ResUtil and read from the activity field, so openTab must run before
 * any of them. setUp stores the selected city and the guide flag in shared preferences before any
 * activity is built. tearDown stops the backend and resets singletons so cached groups and
 * accounts do not reach the next test. The tall screen qualifier lets more list rows be laid out
 * as children, and row searches only those.
 */
package com.zalneno.smw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalneno.smw.TestSupport.findText;
import static com.zalneno.smw.TestSupport.waitFor;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.TestSupport;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.stub.BackendStub;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.RealNameFragment;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/** Tabs 2 to 4 (service groups, carousel, more services, search, opening a service) through MainActivity and the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ServiceTabsTest {

    private BackendStub backend;
    private Application app;
    /**
     * Set by openTab and kept so moreArrowOpensTheWholeGroup can recreate the same activity.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Set by openTab; view and row dereference it, so they cannot be used before openTab.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = BackendStub.start();
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so every test starts with the permission already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Every group title the tests expect begins with the city name stored on the next line.
        SpUtils.putValueToSp(app, "selected_city_code", "340500");
        SpUtils.putValueToSp(app, "selected_city_name", "马鞍山");
        // Stored as true before launch; every test assumes this flag is already set when
        // MainActivity starts.
        SpUtils.putValueToSp(app, "guideisfinish", true);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        // Without this, singletons such as the accounts adapter behind getInstance could carry one
        // test's state into the next.
        TestSupport.resetSingletons();
    }

    @Test
    public void tabsShowTheCitysGroupsAndCacheThem() throws Exception {
        openTab("rlTab2", "马鞍山政务服务");
        View grid = row("马鞍山政务服务");
        // The first group lays out eight cells on the tab. The whole group behind the arrow holds
        // nine, as moreArrowOpensTheWholeGroup checks.
        assertEquals(8, ((ViewGroup) child(grid, "service_list_gridview")).getChildCount());
        assertEquals(View.VISIBLE, child(grid, "iv_more_service").getVisibility());
        // The info group's strip shows four cells, and the first is named 办事指南.
        ViewGroup strip = (ViewGroup) child(row("马鞍山政务资讯"), "service_list_gridview");
        assertEquals(4, strip.getChildCount());
        assertEquals("办事指南", ((TextView) child(strip.getChildAt(0), "tv_service_name")).getText().toString());
        // The fetched groups are also written under govern_service_list_key, the same key
        // cachedGroupsShowWithoutNetwork fills by hand.
        assertTrue(SpUtils.getStringToSp(app, "govern_service_list_key").contains("马鞍山政务资讯"));
        waitFor(() -> view("service_carousel_vp").getVisibility() == View.VISIBLE); // the ad of position 2
        // The carousel list is cached separately from the groups, under govern_carousel_list_key.
        assertTrue(SpUtils.getStringToSp(app, "govern_carousel_list_key").contains("ad3405002"));

        // Tabs 3 and 4 each load their own groups; the first row appearing shows that each tab's
        // list arrived.
        click("rlTab3");
        waitFor(() -> row("马鞍山生活服务") != null);
        click("rlTab4");
        waitFor(() -> row("马鞍山便民缴费") != null);
    }

    @Test
    public void cachedGroupsShowWithoutNetwork() throws Exception {
        // Seeds the cache with one group (isGroup 02) holding one service (isGroup 01), under the
        // key the first test sees filled from the network.
        SpUtils.putValueToSp(app, "govern_service_list_key", "{\"body\":[{\"contentName\":\"缓存分组\",\"isGroup\":\"02\","
                + "\"slidetype\":1,\"contents\":[{\"contentName\":\"缓存服务\",\"isGroup\":\"01\",\"accessAuthority\":1}]}]}");
        // With no active network, the cached JSON is the only place the group 缓存分组 can come from.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // There is no other assertion: openTab's wait for the row is the whole check.
        openTab("rlTab2", "缓存分组");
    }

    @Test
    public void moreArrowOpensTheWholeGroup() throws Exception {
        openTab("rlTab2", "马鞍山政务服务");
        child(row("马鞍山政务服务"), "iv_more_service").performClick();
        waitFor(() -> view("title_text") != null);
        assertEquals("马鞍山政务服务", ((TextView) view("title_text")).getText().toString());
        // The full page lists nine services, against the eight cells on the tab.
        assertEquals(9, ((GridView) child(view("fragment_container"), "service_list_gridview")).getAdapter().getCount());

        // rebuilt by the system (a rotation), the page shows the same group
        activity = controller.recreate().get();
        // Idling lets the recreated activity restore its fragment before the title and grid are
        // read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("马鞍山政务服务", ((TextView) view("title_text")).getText().toString());
        assertEquals(9, ((GridView) child(view("fragment_container"), "service_list_gridview")).getAdapter().getCount());
    }

    @Test
    public void searchFindsByPartOfTheNameOrShowsNoResult() throws Exception {
        openTab("rlTab2", "马鞍山政务服务");
        view("iv_search_service").performClick();
        // The search page fills its first grid with five entries before anything is typed.
        waitFor(() -> view("listview_group1") != null && ((GridView) view("listview_group1")).getAdapter().getCount() == 5);

        ((EditText) view("et_search_input")).setText("公积金");
        // Part of a name is enough: 公积金 matches 公积金查询, which is the only hit.
        view("iv_search").performClick();
        waitFor(() -> view("listview_group2").getVisibility() == View.VISIBLE);
        ListView results = (ListView) view("listview_group2");
        assertEquals(1, results.getAdapter().getCount());
        assertNotNull(findText(results, "公积金查询"));

        ((EditText) view("et_search_input")).setText("火星");
        view("iv_search").performClick();
        // With no match, listview_group3 is shown and the result list listview_group2 is hidden
        // again.
        waitFor(() -> view("listview_group3").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view("listview_group2").getVisibility());
    }

    @Test
    public void openServiceStartsPluginWithItsAddress() throws Exception {
        // The info group's first cell opens its page for a guest; no login runs in this test.
        openTab("rlTab2", "马鞍山政务资讯");
        ((ViewGroup) child(row("马鞍山政务资讯"), "service_list_gridview")).getChildAt(0).performClick();
        // The click starts PluginActivity at once, with the service's page address in the url
        // extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PluginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://h5.portal-a.example/service/s34050011.html", started.getStringExtra("url"));

        // the page: its address in the WebView, its name in the top bar
        PluginActivity page = Robolectric.buildActivity(PluginActivity.class, started).setup().get();
        // The WebView is taken as the first child of llMainContainer, so the page must have added
        // it there.
        WebView web = (WebView) ((ViewGroup) page.findViewById(ResUtil.getResofR(page).getId("llMainContainer"))).getChildAt(0);
        // Robolectric records the last URL passed to loadUrl, and it must equal the extra.
        assertEquals("http://h5.portal-a.example/service/s34050011.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(ResUtil.getResofR(page).getId("top_title")).getVisibility());
        // The top bar is visible and shows the name of the cell that was clicked.
        assertEquals("办事指南", ((TextView) page.findViewById(ResUtil.getResofR(page).getId("tv_toptitle"))).getText().toString());
    }

    /** Rule 2 sends a guest to the login screen; rule 3 asks a user without real name to verify it. */
    @Test
    public void accessRulesNeedLoginThenRealName() throws Exception {
        openTab("rlTab2", "马鞍山政务服务");
        GridView grid = (GridView) child(row("马鞍山政务服务"), "service_list_gridview");
        grid.performItemClick(grid.getChildAt(1), 1, 1); // 社保查询, rule 2
        // As a guest, the rule-2 cell starts LoginActivity instead of the page.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once logged in, the same cell opens PluginActivity.
        TestSupport.logIn(app);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(PluginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        grid.performItemClick(grid.getChildAt(2), 2, 2); // 违章查询, rule 3
        // Without a real name, the rule-3 cell starts nothing and shows a dialog instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The 立即去 button puts RealNameFragment in fragment_container and closes the dialog.
        findText(dialog.getWindow().getDecorView(), "立即去").performClick();
        waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentById(ResUtil.getResofR(activity).getId("fragment_container")) instanceof RealNameFragment);
        assertFalse(dialog.isShowing());

        // any real-name level of the 0201 to 0205 series opens it
        UserModel user = AccountsDbAdapter.getInstance(app).getActiveAccount();
        // Saving level 0202 on the active account is enough for the same rule-3 cell to open
        // PluginActivity.
        user.setmLevel("0202");
        AccountsDbAdapter.getInstance(app).saveActiveAccount(user);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(PluginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds and sets up a fresh MainActivity, stores it and its controller for the helpers, then
     * clicks the tab and waits until the named group's row is laid out.
     */
    private void openTab(String tab, String groupName) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        click(tab);
        waitFor(() -> row(groupName) != null);
    }

    private void click(String id) {
        view(id).performClick();
        // Idling runs posted work, such as fragment transactions, before the caller looks at
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(String id) {
        // Gives null when the activity holds no view with that id, which the waitFor conditions
        // rely on while a page is not yet shown.
        return activity.findViewById(ResUtil.getResofR(activity).getId(id));
    }

    private View child(View parent, String id) {
        // Searches only the parent's subtree, with the id resolved against the activity's
        // resources.
        return parent.findViewById(ResUtil.getResofR(activity).getId(id));
    }

    /** The shown row of the service list whose title is the group's name, or null. */
    private View row(String groupName) {
        // The null check on the next line makes row return null instead of throwing while the list
        // is absent, so waitFor can poll it.
        ListView list = (ListView) view("service_group_listview");
        // Only laid-out children are searched, so a group scrolled off the screen is not found.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView title = (TextView) child(list.getChildAt(i), "title_tv");
            // Rows without a title_tv are skipped rather than failing the cast.
            if (title != null && groupName.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
