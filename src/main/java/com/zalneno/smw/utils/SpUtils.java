/*
 * Static getters and setters over the single private "smw_config" preferences file, looked up by
 * name on every call; puts write through commit, so each returns only after the write has been
 * attempted.
 */
package com.zalneno.smw.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class SpUtils {

    private static final String SP_NAME = "smw_config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putValueToSp(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    public static void putValueToSp(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static void putValueToSp(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }

    /** Never null: a missing key gives "". */
    public static String getStringToSp(Context context, String key) {
        // The "" default covers a missing key; reading a key stored under another type, such as a
        // boolean, throws ClassCastException.
        String value = getSp(context).getString(key, "");
        return value == null ? "" : value;
    }

    public static boolean getBooleanToSp(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static int getIntToSp(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void remove(Context context, String key) {
        // Removing a missing key is harmless; a later getStringToSp then reads "".
        getSp(context).edit().remove(key).commit();
    }
}
