package com.zalneno.smw.utils;

public class FileUtil {

    /** Size index of a full-size picture. */
    public static final int INDEX_LARGE = 1;

    /** File name of a user's picture in the given size index, e.g. "13800000000_1.jpg". */
    public static String getImageName(String userName, int index) {
        return userName + "_" + index + ".jpg";
    }
}
