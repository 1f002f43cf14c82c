/*
 * Thin wrappers over android.util.Log at info and debug level; String.valueOf writes a null
 * message as "null".
 */
package com.zalneno.smw.utils;

import android.util.Log;

public class LogUtil {

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
