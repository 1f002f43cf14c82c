/*
 * Posts and clears the app's status-bar notifications through a lazily created singleton;
 * showNotification turns a pushed NotificationModel into a notification whose tap reopens
 * MainActivity with that model.
 */
package com.zalneno.smw.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.model.NotificationModel;
import com.zalneno.smw.ui.activity.MainActivity;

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

    /**
     * Shows the pushed message in the status bar; opening it brings MainActivity up with the
     * model as "msg_data". One notification per thread (or per kind, for messages without one):
     * a newer message replaces the older.
     */
    public void showNotification(Context context, NotificationModel model) {
        MessageModel msg = model.getEvent();
        // The same id keys both the notification and the PendingIntent request code, so a second
        // message from one peer replaces the first on screen and, through FLAG_UPDATE_CURRENT, its
        // tap delivers the newer model's extras.
        int id = msg.getPeer() != null ? msg.getPeer().hashCode() : model.getType().ordinal();

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MainActivity.MSG_DATA, model);
        // NEW_TASK is needed because the context here may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the entry once it is tapped.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(ResUtil.getResofR(context).getDrawable("ic_notification"))
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getContent())
                .setWhen(msg.getCreateTime())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }

    public void cancelAllNotification(Context context) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll clears every notification of this app, not only those posted by
        // showNotification.
        manager.cancelAll();
    }
}
