/*
 * Logs the seeded user in through TestSupport.logIn to get a real ticket, then checks three
 * PayProxy calls in turn: payment types, a payment request and parsing a payment response. It ends
 * with the types call made with an unknown ticket, which must fail. answer wraps each callback
 * call, waits up to 10 s, and returns either the success value or "fail:" plus the rtnCode.
 */
package com.zalneno.smw.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import com.zalneno.smw.TestSupport;
import com.zalneno.smw.stub.BackendStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** PayProxy against the stand-in's pay platform (a billing stand-in: every order stays unpaid). */
@RunWith(RobolectricTestRunner.class)
public class PayProxyTest {

    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = BackendStub.start();
        app = RuntimeEnvironment.getApplication();
        // Granted before any proxy call, since Robolectric denies permissions that are not
        // granted.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        TestSupport.resetSingletons();
    }

    /**
     * A one-method interface, so each proxy call can be passed to answer as a lambda.
     */
    private interface Request {
        void send(PayProxy.DefaultRequestCallback cb);
    }

    /** What the proxy hands on: the success value, or "fail:" and the rtnCode. */
    private static String answer(Request request) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final String[] result = new String[1];
        request.send(new PayProxy.DefaultRequestCallback() {
            @Override
            public void onSuccess(String value) {
                result[0] = value;
                done.countDown();
            }

            @Override
            public void onFail(String rtnCode, String rtnMsg) {
                // The "fail:" prefix keeps failures apart from success values; rtnMsg is dropped
                // and only the code is compared.
                result[0] = "fail:" + rtnCode;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void paymentTypesRequestAndResultWithTheTicket() throws Exception {
        final String ticket = TestSupport.logIn(app);
        final PayProxy pay = PayProxy.getInstance(app);

        // The ticket from the login must be accepted: three payment types come back.
        JSONArray types = new JSONArray(answer(cb -> pay.getPaymentTypeList("M001", "APP", ticket, cb)));
        assertEquals(3, types.length());
        assertEquals("支付宝", types.getJSONObject(0).getString("payName"));

        // The order number NO-1 given among the many positional arguments must come back as
        // order_no.
        JSONObject order = new JSONObject(answer(cb -> pay.getPaymentRequest("M001", "APP", "NO-1", "水费", "12.00",
                "CNY", "20240101120000", "水费缴纳", "", "", "MD5", "", "01", "u1", null, ticket, cb)));
        assertEquals("NO-1", order.getString("order_no"));

        JSONObject result = new JSONObject(answer(cb -> pay.parsePaymentResponse(
                "{\"order_no\":\"NO-1\",\"pay_status\":\"PAID\"}", ticket, cb)));
        assertEquals("NO-1", result.getString("order_no"));
        assertEquals("UNPAID", result.getString("pay_status"));

        // The same types call with an unknown ticket must fail with 900902.
        assertEquals("fail:900902", answer(cb -> pay.getPaymentTypeList("M001", "APP", "no-such-ticket", cb)));
    }
}
