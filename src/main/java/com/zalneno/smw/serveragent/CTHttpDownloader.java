/*
 * Downloads files through one shared downloader whose single worker thread runs them one at a
 * time, in call order. A volatile flag shared by all downloads is checked between chunks.
 * abortAllRequests() sets it, and each download() call clears it again. The listener is called on
 * the worker thread with either the finished file or a failure.
 */
package com.zalneno.smw.serveragent;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Downloads files on a worker thread. abortAllRequests() drops the waiting downloads and stops the
 * running one, which then reports failure.
 */
public class CTHttpDownloader {

    private static final String TAG = "CTHttpDownloader";

    private static CTHttpDownloader sInstance;

    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    /**
     * Volatile, so the worker sees an abort set from another thread at its next chunk.
     */
    private volatile boolean mAborted;

    public interface DownloadListener {
        void onFinished(File file);

        void onFailed();
    }

    public static synchronized CTHttpDownloader getInstance() {
        if (sInstance == null) {
            sInstance = new CTHttpDownloader();
        }
        return sInstance;
    }

    public void download(final String url, final File target, final DownloadListener listener) {
        // Each new download clears the flag, so downloads requested after an abort run normally.
        mAborted = false;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream is = conn.getInputStream();
                    FileOutputStream os = new FileOutputStream(target);
                    byte[] buf = new byte[8192];
                    int n;
                    // The flag is checked before each read, so an abort stops the copy at most one
                    // 8192-byte chunk later.
                    while (!mAborted && (n = is.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                    os.close();
                    is.close();
                    conn.disconnect();
                    // An aborted download deletes its partial file, so onFailed() never leaves a
                    // truncated file in place.
                    if (mAborted) {
                        target.delete();
                        listener.onFailed();
                    } else {
                        listener.onFinished(target);
                    }
                } catch (IOException e) {
                    Log.w(TAG, "download of " + url + " failed: " + e);
                    // Any IOException, from connecting, reading or writing the file, ends in
                    // onFailed().
                    listener.onFailed();
                }
            }
        });
    }

    public void abortAllRequests() {
        mExecutor.getQueue().clear();
        mAborted = true;
    }
}
