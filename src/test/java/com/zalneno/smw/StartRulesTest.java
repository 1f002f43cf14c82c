package com.zalneno.smw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.proxy.QuestionProxy;
import com.zalneno.smw.stub.BackendStub;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UpdateUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rules the start rests on: the event-service head, and the update: a newer version is offered,
 * downloaded and handed to the installer (a failed check is part of StartFlowTest's start with the backend down).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    private BackendStub backend;

    @After
    public void tearDown() throws Exception {
        if (backend != null) {
            backend.stop();
        }
        // haveNewVersion is static and the update test sets it to true, so without this reset a
        // later test in the same JVM would still see an update.
        AppContext.haveNewVersion = false;
        // These are JVM-wide system properties, cleared so that no HTTP proxy setting carries into
        // the next test.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        TestSupport.resetSingletons();
    }

    @Test
    public void headNeedsTheSelectedCityInTheTableAndRecordsToday() {
        Context ctx = RuntimeEnvironment.getApplication();
        CityListModel city = new CityListModel();
        city.setCityCode("340500");
        city.setCityName("马鞍山");
        city.setAppID("app340500");
        city.setAppKey("key340500");
        // Only 340500 is saved, with an appID and appKey; the code 110000 used below is never in
        // the table.
        CityListDbAdapter.getInstance(ctx).iUCityList(Arrays.asList(city));
        final List<String> results = new ArrayList<String>();
        QuestionProxy.QuestionProxyCallback cb = new QuestionProxy.QuestionProxyCallback() {
            public void onSuccess() {
                results.add("ok");
            }

            public void onFailed(int errorCode) {
                results.add("failed");
            }
        };

        // No city is selected yet, so this first call fails, giving the first "failed" in the
        // expected list.
        QuestionProxy.getInstance(ctx).getHttpHead(cb);
        SpUtils.putValueToSp(ctx, "selected_city_code", "110000");
        // 110000 is selected but not in the table, so the call fails again and no date is stored;
        // the check below expects the empty value.
        QuestionProxy.getInstance(ctx).getHttpHead(cb);
        assertEquals("", SpUtils.getStringToSp(ctx, "last_head_datetime"));

        SpUtils.putValueToSp(ctx, "selected_city_code", "340500");
        // The selected code now matches the saved city, so the call succeeds and records today.
        QuestionProxy.getInstance(ctx).getHttpHead(cb);
        assertEquals(Arrays.asList("failed", "failed", "ok"), results);
        assertTrue(DateUtil.isSameDay(SpUtils.getStringToSp(ctx, "last_head_datetime")));
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        backend = BackendStub.start();
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionCode = 0;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // checkVersion returns as soon as the dialog shows, so by then the only code posted is
        // CHECK_STARTED.
        List<Integer> codes = checkVersion(activity);
        assertEquals(Arrays.asList(UpdateUtil.CHECK_STARTED), codes);
        assertTrue(AppContext.haveNewVersion);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting posts UPDATE_ANSWERED to the main-looper handler; idling the looper delivers
        // it into codes.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(UpdateUtil.CHECK_STARTED, UpdateUtil.UPDATE_ANSWERED), codes);

        // The download runs off the main thread, so the looper is pumped until a start is
        // recorded; peek leaves the intent in place for the getNext call that follows.
        TestSupport.waitFor("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] served = Files.readAllBytes(Paths.get(getClass().getClassLoader().getResource("file/smw.apk").toURI()));
        assertArrayEquals(served, Files.readAllBytes(Paths.get(install.getData().getPath())));
    }

    /** Runs the check and collects the codes posted until a finished one arrives or a dialog shows. */
    private static List<Integer> checkVersion(Activity activity) throws Exception {
        final List<Integer> codes = new ArrayList<Integer>();
        // The handler runs on the main looper, so a message lands in codes only when the looper is
        // idled, which waitFor does on each turn.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        };
        new UpdateUtil().checkVersion(activity, false, handler);
        // Stops either when the check finishes without an offer or when a dialog appears,
        // whichever comes first.
        TestSupport.waitFor(() -> codes.contains(UpdateUtil.CHECK_FINISHED) || ShadowAlertDialog.getLatestDialog() != null);
        return codes;
    }
}
