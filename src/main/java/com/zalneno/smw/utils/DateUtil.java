package com.zalneno.smw.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /** Today as yyyy-MM-dd. */
    public static String getCurrentDateStr() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date());
    }

    /** True when the date (yyyy-MM-dd, as getCurrentDateStr writes it) is today; empty is never today. */
    public static boolean isSameDay(String dateStr) {
        return dateStr != null && !dateStr.isEmpty() && dateStr.equals(getCurrentDateStr());
    }
}
