package com.zalneno.smw.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.zalneno.smw.TestSupport;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.WeatherInfoRESModel;
import com.zalneno.smw.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The proxies talking to the backend stand-in as the app calls them. */
@RunWith(RobolectricTestRunner.class)
public class BackendProxyTest {

    private BackendStub backend;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        backend = BackendStub.start();
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        TestSupport.resetSingletons();
    }

    /** What one callback delivered, awaited on the test thread (the proxies call back on worker threads). */
    private static class Result implements ServiceProxy.ServiceCallback, PublicServiceProxy.WeatherInfoCallback,
            PayProxy.DefaultRequestCallback {
        /**
         * A latch of one, so await returns after the first callback of any kind.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * Written on a proxy worker thread and read on the test thread after the latch opens.
         */
        private volatile String value;

        private void set(String v) {
            value = v;
            done.countDown();
        }

        String await() throws InterruptedException {
            // If no callback arrives within 10 s, the test fails with "no callback" instead of
            // hanging.
            assertTrue("no callback", done.await(10, TimeUnit.SECONDS));
            return value;
        }

        @Override
        public void onSuccess(String resp) {
            set(resp);
        }

        /**
         * Two onFailed overloads, one taking an int and one a String, come from different
         * interfaces; both give the same text, so code 100401 reads "failed 100401" either way.
         */
        @Override
        public void onFailed(int errCode) {
            set("failed " + errCode);
        }

        @Override
        public void onFailed(String rtnCode) {
            set("failed " + rtnCode);
        }

        @Override
        public void onFail(String rtnCode, String rtnMsg) {
            set("failed " + rtnCode);
        }
    }

    private String serviceList(String positionCode, String city) throws InterruptedException {
        Result r = new Result();
        ServiceProxy.getInstance(ctx).getServiceList(positionCode, city, r);
        return r.await();
    }

    @Test
    public void serviceListHoldsTheGroupsOfTheCityAsked() throws Exception {
        // For 340500 the reply holds two groups; the first has slidetype 1 and more than 8
        // contents, and nothing of the other city appears.
        String maanshan = serviceList("2", "340500");
        QueryServiceGroupResponse groups = new Gson().fromJson(maanshan, QueryServiceGroupResponse.class);
        assertEquals(2, groups.body.size());
        assertEquals("马鞍山政务服务", groups.body.get(0).contentName);
        assertEquals(1, groups.body.get(0).slidetype);
        assertTrue(groups.body.get(0).contents.size() > 8);
        assertFalse(maanshan.contains("合肥"));

        // The same call with 340100 must hold only that city's groups, showing that the city
        // argument selects the data.
        String hefei = serviceList("2", "340100");
        assertTrue(hefei.contains("合肥政务服务"));
        assertFalse(hefei.contains("马鞍山"));
    }

    @Test
    public void fiveDayWeatherIsHandedOnAsJsonText() throws Exception {
        Result r = new Result();
        PublicServiceProxy.getInstance(ctx).getFiveDaysWeatherInfos("340100", r);
        WeatherInfoRESModel weather = new Gson().fromJson(r.await(), WeatherInfoRESModel.class);
        assertEquals("晴", weather.getToday().getWeather());
        assertEquals(5, weather.getForecast().size());
    }

    @Test
    public void refusedRequestsReachTheFailureCallbackWithTheBackendsCode() throws Exception {
        Result search = new Result();
        ServiceProxy.getInstance(ctx).searchService("", "340500", "1", search);
        assertEquals("failed 100401", search.await());

        Result pay = new Result();
        // An unknown ticket is refused with 900902.
        PayProxy.getInstance(ctx).getPaymentTypeList("m01", "1", "no-such-ticket", pay);
        assertEquals("failed 900902", pay.await());
    }
}
