package com.zalneno.smw.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class UIUtil {

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Image options that show the drawable of that name while loading, for an empty URI and on
     * failure, and cache in memory and on disk.
     */
    public static DisplayImageOptions imageOptions(Context context, String placeholder) {
        int image = ResUtil.getResofR(context).getDrawable(placeholder);
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(image)
                .showImageForEmptyUri(image)
                .showImageOnFail(image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
