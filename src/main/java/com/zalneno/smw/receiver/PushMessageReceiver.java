package com.zalneno.smw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.model.NotificationModel;
import com.zalneno.smw.model.NotificationModel.NotificationType;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.utils.NotificationUtil;
import com.zalneno.smw.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the messages pushed to the app (JPush custom messages: title, message and an extra JSON
 * {"type": a NotificationType name, "url": the service code, "obligate": the article's JSON}). Each
 * goes to its thread (notices and articles to "88888888"+user id, replies to "99999999"+user id, a
 * service's messages to its code); reward and order messages count up instead. Then a notification
 * is posted and the unread count refreshed.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	private static final String TAG = "PushMessageReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationType type;
		MessageModel msg = new MessageModel();
		try {
			JSONObject extra = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			type = NotificationType.valueOf(extra.optString("type"));
			msg.setUrl(extra.optString("url"));
			msg.setObligate(extra.optString("obligate"));
		} catch (JSONException | IllegalArgumentException e) {
			Log.w(TAG, "Unknown push message: " + e);
			return;
		}
		msg.setTitle(intent.getStringExtra(JPushInterface.EXTRA_TITLE));
		msg.setContent(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		msg.setCreateTime(System.currentTimeMillis());

		AccountsDbAdapter dbAdapter = AccountsDbAdapter.getInstance(context);
		UserModel user = dbAdapter.getActiveAccount();
		String userId = user == null ? "" : user.getmUserid();
		switch (type) {
		case SYSTEM:
		case INFORMATION:
			msg.setPeer("88888888" + userId);
			break;
		case QUESTION:
		case NEWS:
			msg.setPeer("99999999" + userId);
			break;
		case SERVICE:
			msg.setPeer(msg.getUrl());
			break;
		case REWARDTASK:
		case GETTASK:
			String key = (type == NotificationType.REWARDTASK ? MainActivity.REWARDTASK : MainActivity.GETTASK)
					+ userId;
			SpUtils.putValueToSp(context, key, SpUtils.getIntToSp(context, key, 0) + 1);
			break;
		}
		if (msg.getPeer() != null) {
			msg.setId(dbAdapter.saveMessage(msg, type.name()));
		}

		NotificationUtil.getInstance().showNotification(context, new NotificationModel(type, msg));
		context.sendBroadcast(new Intent(MainActivity.UPDATE_UNREAD_COUNT));
	}
}
