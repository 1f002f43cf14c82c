/*
 * Runs POST requests through one shared client whose four-thread pool takes requests off an
 * unbounded queue, so extra requests wait instead of being refused. Each task opens a connection
 * and registers it in a shared set that abortAllRequests() also reaches. It then sends the JSON
 * body as UTF-8 with the given headers, reads the reply text, unregisters and disconnects. Only
 * after that does it call the handler, on the worker thread.
 */
package com.zalneno.smw.serveragent;

import android.content.ContentValues;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Posts requests on worker threads with HttpURLConnection. abortAllRequests() drops the waiting
 * requests and cuts the running ones, whose handlers then get status 0.
 */
public class CTHttpClient {

    private static final String TAG = "CTHttpClient";
    /**
     * Applied to both connecting and reading, in milliseconds, so a silent server ends a request
     * with status 0 after about 20 seconds in either phase.
     */
    private static final int TIMEOUT = 20000;

    private static CTHttpClient sInstance;

    /**
     * Core and maximum size are both 4, so at most four requests run at once; the 30-second
     * keep-alive only matters because the constructor lets core threads time out.
     */
    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    private CTHttpClient() {
        // Lets all four threads die after 30 idle seconds, so an idle app keeps no workers alive.
        mExecutor.allowCoreThreadTimeOut(true);
    }
    /**
     * Shared by the worker threads and abortAllRequests(); every access locks on the set itself.
     */
    private final Set<HttpURLConnection> mConnections = new HashSet<HttpURLConnection>();

    public interface ResponseHandler {
        void onResponse(int status, String body);
    }

    /**
     * Synchronized lazy creation gives every agent the same pool and connection set, so one abort
     * reaches all their requests.
     */
    public static synchronized CTHttpClient getInstance() {
        if (sInstance == null) {
            sInstance = new CTHttpClient();
        }
        return sInstance;
    }

    /**
     * body must not be null (BaseAgent sends at least "{}"); handler is called unconditionally, so
     * it must not be null either.
     */
    public void post(final String url, final String body, final ContentValues headers, final ResponseHandler handler) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                String text = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Registered before any connect or write, so an abort can cut a request that
                    // is still connecting or sending.
                    synchronized (mConnections) {
                        mConnections.add(conn);
                    }
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    if (headers != null) {
                        // Each header value is turned into text with String.valueOf, so a null
                        // value is sent as "null".
                        for (Map.Entry<String, Object> e : headers.valueSet()) {
                            conn.setRequestProperty(e.getKey(), String.valueOf(e.getValue()));
                        }
                    }
                    OutputStream os = conn.getOutputStream();
                    os.write(body.getBytes("UTF-8"));
                    os.close();
                    status = conn.getResponseCode();
                    // A status of 400 or above reads the error stream, so a 404 or 500 still
                    // delivers the server's text with its real status; that stream may be null,
                    // giving null text.
                    InputStream is = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    text = is == null ? null : readAll(is);
                } catch (IOException e) {
                    Log.w(TAG, "request to " + url + " failed: " + e);
                    // Reset even when getResponseCode() had succeeded: a reply that fails while
                    // being read after a 200 is reported as 0, not 200.
                    status = 0;
                } finally {
                    if (conn != null) {
                        synchronized (mConnections) {
                            // Removed before disconnecting, so the set only holds connections
                            // still in use.
                            mConnections.remove(conn);
                        }
                        conn.disconnect();
                    }
                }
                handler.onResponse(status, text);
            }
        });
    }

    public void abortAllRequests() {
        // Queued tasks are thrown away before they start, so their handlers are never called.
        mExecutor.getQueue().clear();
        synchronized (mConnections) {
            // Disconnecting makes the blocked read or write of each running request fail with an
            // IOException.
            for (HttpURLConnection conn : mConnections) {
                conn.disconnect();
            }
            mConnections.clear();
        }
    }

    /** The stream's text (UTF-8), read to its end; the stream is closed. */
    public static String readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read() returns -1 at the end of the stream, which ends the loop.
        while ((n = is.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        is.close();
        // Decoding the whole buffer at once keeps a multi-byte character that was split across two
        // 4096-byte reads intact.
        return out.toString("UTF-8");
    }
}
