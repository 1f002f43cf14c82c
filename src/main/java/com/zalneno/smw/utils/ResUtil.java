/*
 * Resolves resource ids by type and name, memoizing each answer in one static map shared by every
 * instance, so getResofR can make a fresh instance on each call cheaply.
 */
package com.zalneno.smw.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks resources up by name, so that the code needs no generated R class.
 */
public class ResUtil {

    private static final Map<String, Integer> sCache = new HashMap<String, Integer>();

    private final Context mContext;

    private ResUtil(Context context) {
        mContext = context;
    }

    public static ResUtil getResofR(Context context) {
        return new ResUtil(context);
    }

    public int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public int getId(String name) {
        return getIdentifier(name, "id");
    }

    public int getDrawable(String name) {
        return getIdentifier(name, "drawable");
    }

    public int getColor(String name) {
        return getIdentifier(name, "color");
    }

    public int getAnim(String name) {
        return getIdentifier(name, "anim");
    }

    private int getIdentifier(String name, String type) {
        // Keys look like "id/title_text"; a name that does not exist resolves to 0, and that 0 is
        // cached too, so it is not looked up again.
        String key = type + "/" + name;
        // Lookups can come from any thread, so the map is read and filled under its own lock.
        synchronized (sCache) {
            Integer id = sCache.get(key);
            if (id == null) {
                id = mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
                sCache.put(key, id);
            }
            return id;
        }
    }
}
