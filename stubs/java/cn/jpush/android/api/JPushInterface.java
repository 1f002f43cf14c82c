package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which no registry serves.
 * It keeps, per process, what the app hands to the push service: the tags and the alias. Pushed messages are delivered by the host (the push
 * service's part), which a test plays by calling the app's receiver: it broadcasts
 * ACTION_MESSAGE_RECEIVED with the message in the EXTRA_* extras, as the SDK does for a custom
 * message.
 */
public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static Set<String> sTags;
	private static String sAlias;

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setTags(Context context, Set<String> tags) {
		sTags = tags;
	}

	public static void setAlias(Context context, String alias) {
		sAlias = alias;
	}

	public static Set<String> getTags() {
		return sTags;
	}
}
