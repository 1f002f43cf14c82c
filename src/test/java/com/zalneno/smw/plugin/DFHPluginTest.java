package com.zalneno.smw.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalneno.smw.TestSupport;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.utils.ResUtil;

import org.apache.cordova.CallbackContext;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A web page asks for the app's login: the login screen gets the request once and the page gets the ticket. */
@RunWith(RobolectricTestRunner.class)
public class DFHPluginTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void pageLoginRequestIsHandedBackOnceAndAnsweredWithTheTicket() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginActivity.class);
        intent.putExtra("url", "http://h5.portal-a.example/service/s34050002.html");
        ActivityController<PluginActivity> controller = Robolectric.buildActivity(PluginActivity.class, intent).setup();
        PluginActivity page = controller.get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(ResUtil.getResofR(page).getId("llMainContainer"))).getChildAt(0);

        ((DFHPlugin) shadowOf(web).getJavascriptInterface("DFHPlugin")).login("onLogin");
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        String key = login.getStringExtra("CallbackContext");
        CallbackContext callback = DFHPlugin.retriveCallback(key);
        assertEquals("onLogin", callback.getCallbackId());
        assertNull(DFHPlugin.retriveCallback(key));
        assertNull(DFHPlugin.retriveCallback(null));

        // back from the login screen without an answer the page is not called; with one it is
        controller.pause().resume();
        assertEquals("http://h5.portal-a.example/service/s34050002.html", shadowOf(web).getLastLoadedUrl());
        callback.success("ticket-1");
        controller.pause().resume();
        assertEquals("javascript:onLogin(\"ticket-1\")", shadowOf(web).getLastLoadedUrl());
    }
}
