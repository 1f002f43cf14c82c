package com.zalneno.smw.emoji;

import android.content.Context;

public class FaceConversionUtil {

    private static FaceConversionUtil sInstance;

    private FaceConversionUtil() {
    }

    public static synchronized FaceConversionUtil getInstace() {
        if (sInstance == null) {
            sInstance = new FaceConversionUtil();
        }
        return sInstance;
    }

    public void getFileText(Context context) {

    }
}
