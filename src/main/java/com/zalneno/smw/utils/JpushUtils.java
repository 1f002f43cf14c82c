package com.zalneno.smw.utils;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

public class JpushUtils {

    private static JpushUtils sInstance;

    private Context mContext;

    private JpushUtils(Context context) {
        mContext = context;
    }

    public static synchronized JpushUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new JpushUtils(context);
        }
        return sInstance;
    }

    /** Pushes to this device go by its tag (the city code): the tag replaces any earlier one. */
    public void setTag(String tag) {
        Set<String> tags = new HashSet<String>();
        tags.add(tag);
        JPushInterface.setTags(mContext, tags);
    }

    /** Pushes meant for one user go by the alias (the user id). */
    public void setAlias(String alias) {
        JPushInterface.setAlias(mContext, alias);
    }
}
