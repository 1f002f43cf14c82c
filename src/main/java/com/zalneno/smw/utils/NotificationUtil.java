package com.zalneno.smw.utils;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtil {

    private static NotificationUtil sInstance;

    private NotificationUtil() {
    }

    public static synchronized NotificationUtil getInstance() {
        if (sInstance == null) {
            sInstance = new NotificationUtil();
        }
        return sInstance;
    }

    public void cancelAllNotification(Context context) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
