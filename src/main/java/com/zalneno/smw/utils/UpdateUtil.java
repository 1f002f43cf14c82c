/*
 * Runs an update check off the main thread and drives the rest through the caller's Handler: the
 * version file is fetched on a new thread, the dialog and the later toasts are posted to the
 * handler's thread, and the download goes to CTHttpDownloader, whose finish callback starts the
 * package installer. The handler must therefore be bound to a thread that can show UI.
 */
package com.zalneno.smw.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.serveragent.CTHttpClient;
import com.zalneno.smw.serveragent.CTHttpDownloader;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Asks the update server for the newest version (GET version.json) and offers it when its
 * versionCode is above the app's. Reports to the handler through what codes: 23443565 = check
 * started; 32153565 = check finished, nothing to offer (also when the check failed); 254653565 =
 * the user has answered the update dialog. One of the two finished codes always follows.
 * Every caller passes showNoUpdate false: nothing is shown when there is no newer version.
 */
public class UpdateUtil {

    private static final String TAG = "UpdateUtil";

    public static final int CHECK_STARTED = 23443565;
    public static final int CHECK_FINISHED = 32153565;
    public static final int UPDATE_ANSWERED = 254653565;

    /**
     * Applied separately to connecting and to reading, in milliseconds.
     */
    private static final int TIMEOUT = 20000;

    public UpdateUtil() {
    }

    public void checkVersion(final Activity activity, final boolean showNoUpdate, final Handler handler) {
        // Sent before the thread starts, so the caller sees the start code ahead of either
        // finished code.
        handler.obtainMessage(CHECK_STARTED).sendToTarget();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject version = null;
                try {
                    // Any failure, whether network, HTTP or malformed JSON, leaves version null
                    // and so ends as CHECK_FINISHED.
                    version = new JSONObject(get(ServerConfig.getUpdateUrl() + "version.json"));
                } catch (Exception e) {
                    Log.w(TAG, "version check failed: " + e);
                }
                // optInt gives 0 when versionCode is missing, which beats no installed code of 0
                // or more; with the server at 12 and the app at 11 the dialog is offered, at 11
                // and 11 it is not.
                if (version != null && version.optInt("versionCode") > getVersionCode(activity)) {
                    AppContext.haveNewVersion = true;
                    final JSONObject newVersion = version;
                    // The dialog must be built on the handler's thread, not on this worker.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showUpdateDialog(activity, newVersion, handler);
                        }
                    });
                } else {
                    handler.obtainMessage(CHECK_FINISHED).sendToTarget();
                }
            }
        }).start();
    }

    private void showUpdateDialog(final Activity activity, final JSONObject version, final Handler handler) {
        // A closing activity cannot host a dialog, but the answered code is still sent so the
        // caller is not left waiting.
        if (activity.isFinishing()) {
            handler.obtainMessage(UPDATE_ANSWERED).sendToTarget();
            return;
        }
        // Not cancelable, so back cannot close it and only the two buttons end it, each sending
        // UPDATE_ANSWERED.
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + version.optString("versionName"))
                .setMessage(version.optString("description"))
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(activity.getApplicationContext(), version.optString("url"), handler);
                        // The answered code goes out as soon as the download starts, not when it
                        // ends; its outcome shows only as the installer or a toast.
                        handler.obtainMessage(UPDATE_ANSWERED).sendToTarget();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.obtainMessage(UPDATE_ANSWERED).sendToTarget();
                    }
                })
                .show();
    }

    /** Downloads the new package in the background and hands it to the installer. */
    private void download(final Context context, String url, final Handler handler) {
        Toast.makeText(context, "正在下载新版本", Toast.LENGTH_SHORT).show();
        // The external cache is preferred, with the internal cache as fallback when
        // getExternalCacheDir gives null; the file is named update.apk on every download.
        File apk = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir()
                : context.getCacheDir(), "update.apk");
        CTHttpDownloader.getInstance().download(url, apk, new CTHttpDownloader.DownloadListener() {
            @Override
            public void onFinished(final File file) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        // The installer is started from the application context, which is why the
                        // intent needs NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailed() {
                showToast(context, handler, "新版本下载失败");
            }
        });
    }

    private static void showToast(final Context context, Handler handler, final String text) {
        // Posting through the handler shows the toast on its thread, whichever thread the
        // downloader calls back on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package counts as version 0, so any positive server code is offered.
            return 0;
        }
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            return CTHttpClient.readAll(conn.getInputStream());
        } finally {
            // The finally block disconnects even when reading throws, and the exception still
            // reaches the catch in checkVersion.
            conn.disconnect();
        }
    }
}
