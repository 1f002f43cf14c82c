package com.zalneno.smw.utils;

import android.content.Context;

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

    public void setTag(String tag) {

    }

    public void setAlias(String alias) {

    }
}
