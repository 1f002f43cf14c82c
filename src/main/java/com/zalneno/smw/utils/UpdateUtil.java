package com.zalneno.smw.utils;

import android.app.Activity;
import android.os.Handler;

/**
 * Reports to the handler through what codes: 23443565 = check started, 32153565 / 254653565 =
 * check finished. No version query is made yet, so checkVersion reports the check finished at
 * once.
 */
public class UpdateUtil {

    public UpdateUtil() {
    }

    public void checkVersion(Activity activity, boolean showNoUpdate, Handler handler) {
        if (handler != null) {
            handler.obtainMessage(32153565).sendToTarget();
        }
    }
}
