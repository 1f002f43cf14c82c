package com.zalneno.smw.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalneno.smw.TestSupport;
import com.zalneno.smw.stub.BackendStub;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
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

/** A web page asks for the app's login: the login screen takes the request once, and the page gets the ticket. */
@RunWith(RobolectricTestRunner.class)
public class DFHPluginTest {

    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = BackendStub.start();
        app = RuntimeEnvironment.getApplication();
        // Robolectric reports permissions as denied unless they are granted, so this is done
        // before any screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SpUtils.putValueToSp(app, "selected_city_code", "340500");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void pageLoginGoesThroughTheLoginScreenAndTheTicketReachesThePage() throws Exception {
        Intent intent = new Intent(app, PluginActivity.class);
        intent.putExtra("url", "http://h5.portal-a.example/service/s34050002.html");
        ActivityController<PluginActivity> page = Robolectric.buildActivity(PluginActivity.class, intent).setup();
        // The page's WebView is the first child of llMainContainer.
        WebView web = (WebView) ((ViewGroup) page.get().findViewById(ResUtil.getResofR(app).getId("llMainContainer")))
                .getChildAt(0);

        ((DFHPlugin) shadowOf(web).getJavascriptInterface("DFHPlugin")).login("onLogin");
        // Robolectric records the start without launching it, so the test builds LoginActivity
        // from this intent itself.
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The page is paused here so that its later resume is what delivers the ticket.
        page.pause();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((TextView) login.findViewById(ResUtil.getResofR(app).getId("etPhone"))).setText("13800000000");
        ((TextView) login.findViewById(ResUtil.getResofR(app).getId("etPassword"))).setText("abc123");
        login.findViewById(ResUtil.getResofR(app).getId("btnLogin")).performClick();
        TestSupport.waitFor("login", () -> login.isFinishing());

        // the login screen took the request (it is handed back once); the page gets the ticket on return
        assertNull(DFHPlugin.retriveCallback(next.getStringExtra("CallbackContext")));
        // Until the page resumes, the WebView still shows the page URL, so no ticket is delivered
        // during the login itself.
        assertEquals("http://h5.portal-a.example/service/s34050002.html", shadowOf(web).getLastLoadedUrl());
        // On resume the page loads a javascript: URL that calls onLogin with the current ticket in
        // quotes.
        page.resume();
        assertEquals("javascript:onLogin(\"" + SpUtils.getStringToSp(app, "current_access_ticket") + "\")",
                shadowOf(web).getLastLoadedUrl());
    }
}
