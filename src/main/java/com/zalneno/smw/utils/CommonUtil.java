/*
 * Static helpers that each stand alone and read only what they are given: package details through
 * the Context's PackageManager, the device id with a fallback, density conversion, emoji
 * stripping, a password strength count and the file path behind a picked image's Uri.
 */
package com.zalneno.smw.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class CommonUtil {

    /** The app's versionName, or "" when it has none. */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is optional in the manifest, so a missing one reads as an empty string
            // rather than null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The app key given in the manifest's meta-data "APP_KEY", or "" when there is none. */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.getString("APP_KEY") != null) {
                return ai.metaData.getString("APP_KEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The phone's device id; where the system withholds it, the Android id. */
    public static String getDeviceID(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reading the phone id needs a permission; without it the call throws
            // SecurityException, which is swallowed so the Android id is used instead.
            id = tm.getDeviceId();
        } catch (SecurityException e) {
        }
        if (id == null || id.isEmpty()) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static String getSdkVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative values: 16 dp
        // at density 2.0 gives 32.5 and so 32, and 15 dp at 1.5 gives 23.0 and so 23.
        return (int) (dpValue * scale + 0.5f);
    }

    /** Drops emoji: characters outside the basic plane and the pictographic symbol blocks. */
    public static String filterEmoji(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            // A code point above U+FFFF takes two chars, and stepping by charCount keeps such
            // pairs whole, so "a😀b" loses the pair after a and becomes "ab"; 0xFE0F and 0x200D are
            // the variation selector and zero-width joiner used inside emoji sequences.
            boolean emoji = Character.isSupplementaryCodePoint(cp)
                    || (cp >= 0x2600 && cp <= 0x27BF) || cp == 0xFE0F || cp == 0x200D;
            if (!emoji) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    /** Password strength: the number of kinds of characters used (digits, letters, others), 1 to 3. */
    public static int getPwdStrength(String pwd) {
        boolean digit = false, letter = false, other = false;
        // pwd must not be null; Chinese characters count as letters, since Character.isLetter
        // accepts them.
        for (char c : pwd.toCharArray()) {
            if (Character.isDigit(c)) {
                digit = true;
            } else if (Character.isLetter(c)) {
                letter = true;
            } else {
                other = true;
            }
        }
        int strength = (digit ? 1 : 0) + (letter ? 1 : 0) + (other ? 1 : 0);
        // An empty password finds no kind and would score 0, so the floor of 1 applies; "abc"
        // scores 1 and "a1!" scores 3.
        return Math.max(strength, 1);
    }

    /** The file path of a picked picture: a file uri's path, or the media store's data column. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // For any other scheme the media store is asked for the DATA column; a null cursor or an
        // empty result leaves the path null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
