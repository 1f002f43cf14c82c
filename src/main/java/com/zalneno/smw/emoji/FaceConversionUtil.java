/*
 * Loads assets/emoji.txt into a map from code to emoji when getFileText is called; the map stays
 * empty until then. Parsing fills a local map first, then swaps it into emojiMap under that map's
 * lock.
 */
package com.zalneno.smw.emoji;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * The emoji table the app ships (assets/emoji.txt, one "[code]=emoji" a line): the codes the
 * texts carry and the emoji each stands for.
 */
public class FaceConversionUtil {

    private static final String TAG = "FaceConversionUtil";
    private static final String EMOJI_FILE = "emoji.txt";

    private static FaceConversionUtil sInstance;

    /** 表情代码 → 表情 */
    private final HashMap<String, String> emojiMap = new HashMap<String, String>();

    private FaceConversionUtil() {
    }

    /**
     * Lazily builds the one instance; synchronized so concurrent first calls share it.
     */
    public static synchronized FaceConversionUtil getInstace() {
        if (sInstance == null) {
            sInstance = new FaceConversionUtil();
        }
        return sInstance;
    }

    /**
     * 读取表情文件
     */
    public void getFileText(Context context) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(EMOJI_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Splits at the first '=', so the emoji may itself contain '='. index > 0 skips
                // lines with no '=' or an empty code, and a repeated code keeps its last line.
                int index = line.indexOf('=');
                if (index > 0) {
                    map.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
                }
            }
            reader.close();
        } catch (IOException e) {
            Log.w(TAG, "read " + EMOJI_FILE + " failed: " + e);
        }
        // Runs even after a read error, in which case the map holds only the lines read before it.
        synchronized (emojiMap) {
            emojiMap.clear();
            emojiMap.putAll(map);
        }
    }
}
