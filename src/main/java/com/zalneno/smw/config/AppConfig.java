package com.zalneno.smw.config;

/**
 * Which city build this is. The DEFAULT build serves many cities: the user picks one from the
 * list the backend sends. A single-city build sets its own city code and name here.
 */
public class AppConfig {

    public enum CITYLIST {
        DEFAULT, YANTIAN, NANTONG
    }

    public static CITYLIST CURRENT_CITY = CITYLIST.DEFAULT;

    /** The fixed city of a single-city build (stored as the selected city on its first start). */
    public static String localCityCode = "";
    public static String localCityName = "";

    /** This build's id at the statistics service. */
    public static String localStatisticId = "";
}
