/*
 * Computes, once when the class loads, a base address for each backend: API, SSO and general host,
 * images, updates, payments, voice, app, statistics, weather, order and reward. Each base is
 * picked from a per-city table, using the current city's ordinal as the row and the deployment
 * type's ordinal as the column. The URL getters join one of these bases, usually the shared
 * SUFFIX_SERVICE prefix, and a fixed path segment into an endpoint string, so every endpoint
 * follows the chosen city and type. An Android context handed to init lets the XMPP port be read
 * from and written to private shared preferences, with a default port when no context is set.
 * Because the bases are static finals, reassigning the type or city after loading does not move
 * them; only getTempSSOUrl and getMobileOperationUrl test these values on each call.
 */
package com.zalneno.smw.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All members are static, so every caller shares one set of derived addresses and one stored
 * context.
 */
public class ServerConfig {

    /**
     * Selects the column in every table below. Its ordinal is read only while the class
     * initializes the derived fields, so reassigning this public field later changes no base
     * address. It still changes the result of getTempSSOUrl and getMobileOperationUrl, which
     * compare it on each call.
     */
    public static PROTYPE CURRENT_TYPE = PROTYPE.PRODUCTION;

    /**
     * The declaration order fixes the ordinals (TEST 0, INTEGRATION 1, PRODUCTION 2), and those
     * ordinals are the column indexes of every three-column table. Reordering the constants would
     * swap the addresses each type resolves to, and adding a fourth constant would index past the
     * end of each row.
     */
    public static enum PROTYPE {
        TEST, INTEGRATION, PRODUCTION
    }

    /**
     * Indexed by the type's ordinal alone, not by city. With PRODUCTION (ordinal 2) the third
     * entry is chosen.
     */
    private static String[] SUFFIX_ARRAY = new String[]{"/service/", "-", "-",
            "/service/"};
    /**
     * Static fields initialize in textual order, so this must stay below both CURRENT_TYPE and
     * SUFFIX_ARRAY. If it were moved above SUFFIX_ARRAY, the array would still be null when this
     * runs, and class loading would fail with a NullPointerException.
     */
    protected final static String SUFFIX = SUFFIX_ARRAY[CURRENT_TYPE
            .ordinal()];

    /**
     * Relative segment; getImageUri appends it directly to the image base with no separator added,
     * so the base must supply the slash.
     */
    protected static final String IMAGE_API = "image/";
    /**
     * Relative to the same image base as IMAGE_API; it ends in a slash so further path text can
     * follow directly.
     */
    protected static final String GET_AVATAR_API = "image/get/system/avatar/";
    /**
     * Appended by getUpdateUrl straight after PRODUCTION_UPDATE_SERVER, with no SUFFIX_SERVICE in
     * between.
     */
    protected static final String GET_UPDATE_FILE = "file/";

    /**
     * Returned by getXmppPort when no context has been set, or when the preferences hold no value
     * under the port key.
     */
    private final static int DEFAULT_XMPP_PORT = 5222;

    /**
     * Assigned only by init and null until then. While it is null, getPreferences returns null,
     * getXmppPort falls back to the default, and changeXmppPort writes nothing.
     */
    private static Context sContext;

    //天气服务器地址
    private static String[][] PRODUCTION_WEATHER_SERVER_ARRAY = new String[][] {
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-b.example/"},
            {"http://172.16.1.70/", "http://api.portal-c.example/", "http://api.portal-c.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.demo.portal-a.example/", "http://api.demo.portal-a.example/"},
            {"http://172.16.1.70/", "http://www.portal-d.example/", "http://www.portal-d.example/"}
    };


    /**
     * 每个城市对应的正式服务器地址
     */
    private static String[][] PRODUCTION_HTTP_SERVER_ARRAY = new String[][] {
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-b.example/"},
            {"http://172.16.1.70/", "http://api.portal-c.example/", "http://api.portal-c.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://portal-a.example/"},
            {"http://172.16.1.70/", "http://api.demo.portal-a.example/", "http://api.demo.portal-a.example/"},
            {"http://172.16.1.70/", "http://www.portal-d.example/", "http://www.portal-d.example/"}
    };
    /**
     * The row comes from AppConfig.CURRENT_CITY's ordinal and the column from CURRENT_TYPE's
     * ordinal. For example, PRODUCTION (2) with a city of ordinal 0 picks the third entry of the
     * first row. This table has twenty rows, so a city ordinal of 20 or more throws
     * ArrayIndexOutOfBoundsException during class initialization. The SSO, app and operation
     * getters use this host, and so does getMobileOperationUrl in one case.
     */
    public final static String PRODUCTION_HTTP_SERVER = PRODUCTION_HTTP_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE
            .ordinal()];

    /**
     * 每个城市对应图片服务器地址
     */
    private static String[][] PRODUCTION_HTTP_IMG_SERVER_ARRAY = new String[][] {
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-b.example/"},
            {"http://172.16.1.70/", "http://api.portal-c.example/", "http://api.portal-c.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.demo.portal-a.example/", "http://api.demo.portal-a.example/"},
            {"http://172.16.1.70/", "http://www.portal-d.example/", "http://www.portal-d.example/"}
    };
    /**
     * Same city-row, type-column lookup, over the image table. getImageUri and getAvatarUrl both
     * append their segment to this value.
     */
    public final static String PRODUCTION_HTTP_IMG_SERVER = PRODUCTION_HTTP_IMG_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE
            .ordinal()];

    /**
     * 每个城市对应自动更新服务器地址
     */
    private static String[][] PRODUCTION_UPDATE_SERVER_ARRAY = new String[][] {
            {"http://172.16.1.70/home/android", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/home/android", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/home/android", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/home/android", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/home/android", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/home/android", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/home/android", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/home/android", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/home/android", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/home/android", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/home/android", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/home/android", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/home/android", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/home/android", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/home/android", "http://api.jc.portal-a.example/", "http://api.portal-b.example/"},
            {"http://172.16.1.70/home/android", "http://api.portal-c.example/", "http://api.portal-c.example/"},
            {"http://172.16.1.70/home/android", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/home/android", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/home/android", "http://api.demo.portal-a.example/", "http://api.demo.portal-a.example/"},
            {"http://172.16.1.70/home/android", "http://www.portal-d.example/", "http://www.portal-d.example/"}
    };
    /**
     * Same lookup, over the update table. getUpdateUrl appends the file segment directly, so
     * whether a slash separates the two depends on how the chosen entry ends.
     */
    public final static String PRODUCTION_UPDATE_SERVER = PRODUCTION_UPDATE_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE
            .ordinal()];

    /**
     * 每个城市对应http api服务器地址
     */
    private static String[][] PRODUCTION_HTTP_API_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-b.example/"},
            {"http://172.16.1.70/", "http://api.portal-c.example/", "http://api.portal-c.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.demo.portal-a.example/", "http://api.demo.portal-a.example/"},
            {"http://172.16.1.70/", "http://www.portal-d.example/", "http://www.portal-d.example/"}
    };
    /**
     * Same lookup, over the API table. This is the base for the verify, point, user, push, search,
     * complain, ad, mobile service and third-party URLs. Each of those puts SUFFIX_SERVICE between
     * this base and its own path.
     */
    public final static String PRODUCTION_HTTP_API_SERVER = PRODUCTION_HTTP_API_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE
            .ordinal()];

    /**
     * 每个城市对应http 语音 api服务器地址
     */
    private static String[][] PRODUCTION_HTTP_VOICE_API_SERVER_ARRAY = new String[][] {
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-b.example/"},
            {"http://172.16.1.70/", "http://api.portal-c.example/", "http://api.portal-c.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.demo.portal-a.example/", "http://api.demo.portal-a.example/"},
            {"http://172.16.1.70/", "http://www.portal-d.example/", "http://www.portal-d.example/"}
    };

    /**
     * Same lookup, over the voice table. getQuestionUrl, getVoiceInfoCommonUrl and
     * getVoiceInfoBissnessUrl build on this base, each adding SUFFIX_SERVICE and a hyphen-ended
     * name.
     */
    public final static String PRODUCTION_HTTP_VOICE_API_SERVER = PRODUCTION_HTTP_VOICE_API_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE
            .ordinal()];


    /**
     * 每个城市对应的应用服务器地址
     */
    private static String[][] PRODUCTION_HTTP_APP_SERVER_ARRAY = new String[][] {
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://api.portal-b.example/"},
            {"http://172.16.1.70/", "http://api.portal-c.example/", "http://api.portal-c.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.jc.portal-a.example/", "http://app.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.demo.portal-a.example/", "http://api.demo.portal-a.example/"},
            {"http://172.16.1.70/", "http://www.portal-d.example/", "http://www.portal-d.example/"}
    };

    /**
     * Resolved by the same city-row, type-column lookup as the other bases, from the app table.
     */
    public final static String PRODUCTION_HTTP_APP_SERVER = PRODUCTION_HTTP_APP_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE
            .ordinal()];

    /**
     * 每个城市对应的统计分析服务器地址
     */
    private static String[][] PRODUCTION_HTTP_STATISTIC_SERVER_ARRAY = new String[][] {
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.portal-a.example/analy/upload", "http://uas.portal-a.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.portal-a.example/analy/upload", "http://uas.portal-a.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.portal-a.example/analy/upload", "http://uas.portal-a.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.portal-a.example/analy/upload", "http://uas.portal-a.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.portal-a.example/analy/upload", "http://uas.portal-a.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.portal-a.example/analy/upload", "http://uas.portal-a.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.portal-a.example/analy/upload", "http://uas.portal-a.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.portal-a.example/analy/upload", "http://uas.portal-a.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.portal-a.example/analy/upload", "http://uas.portal-a.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.portal-a.example/analy/upload", "http://uas.portal-a.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.portal-a.example/analy/upload", "http://uas.portal-a.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.portal-a.example/analy/upload", "http://uas.portal-a.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.portal-a.example/analy/upload", "http://uas.portal-a.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.portal-a.example/analy/upload", "http://uas.portal-a.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.portal-a.example/analy/upload", "http://uas.portal-a.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.portal-a.example/analy/upload", "http://uas.portal-a.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.portal-a.example/analy/upload", "http://uas.portal-a.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.portal-a.example/analy/upload", "http://uas.portal-a.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.portal-a.example/analy/upload", "http://uas.portal-a.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.portal-a.example/analy/upload", "http://uas.portal-a.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "",""}
    };

    /**
     * Unlike the other tables, each entry here is a complete upload endpoint that already includes
     * its path, not a base that a getter extends. The value is still picked with the same city and
     * type ordinals.
     */
    public final static String PRODUCTION_HTTP_STATISTIC_SERVER = PRODUCTION_HTTP_STATISTIC_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE
            .ordinal()];

    /**
     * 每个城市对应的支付服务器地址
     */
    private static String[][] PRODUCTION_PAY_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://203.0.113.10:21080/", "http://pay.portal-a.example/"},
            {"http://172.16.1.70/", "http://203.0.113.10:21080/", "http://pay.portal-a.example/"},
            {"http://172.16.1.70/", "http://203.0.113.10:21080/", "http://pay.portal-a.example/"},
            {"http://172.16.1.70/", "http://203.0.113.10:21080/", "http://pay.portal-a.example/"},
            {"http://172.16.1.70/", "http://203.0.113.10:21080/", "http://pay.portal-a.example/"},
            {"http://172.16.1.70/", "http://203.0.113.10:21080/", "http://pay.portal-a.example/"},
            {"http://172.16.1.70/", "http://203.0.113.10:21080/", "http://pay.portal-a.example/"},
            {"http://172.16.1.70/", "http://203.0.113.10:21080/", "http://pay.portal-a.example/"},
            {"http://172.16.1.70/", "http://203.0.113.10:21080/", "http://pay.portal-a.example/"},
            {"http://172.16.1.70/", "http://203.0.113.10:21080/", "http://pay.portal-a.example/"},
            {"http://172.16.1.70/", "http://203.0.113.10:21080/", "http://pay.portal-a.example/"},
            {"http://172.16.1.70/", "http://203.0.113.10:21080/", "http://pay.portal-a.example/"},
            {"http://172.16.1.70/", "http://203.0.113.10:21080/", "http://pay.portal-a.example/"},
            {"http://172.16.1.70/", "http://203.0.113.10:21080/", "http://pay.portal-a.example/"},
            {"http://172.16.1.70/", "http://203.0.113.10:21080/", "http://api.portal-b.example/"},
            {"http://172.16.1.70/", "http://api.portal-c.example/", "http://api.portal-c.example/"},
            {"http://172.16.1.70/", "http://203.0.113.10:21080/", "http://pay.portal-a.example/"},
            {"http://172.16.1.70/", "http://203.0.113.10:21080/", "http://pay.portal-a.example/"},
            {"http://172.16.1.70/", "http://api.demo.portal-a.example/", "http://api.demo.portal-a.example/"},
            {"http://172.16.1.70/", "http://www.portal-d.example/","http://www.portal-d.example/"}
    };
    /**
     * Same lookup, over the pay table. getPayUrl adds its path directly after this base and does
     * not insert SUFFIX_SERVICE.
     */
    public final static String PRODUCTION_HTTP_PAY_SERVER = PRODUCTION_PAY_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE
            .ordinal()];

    /**
     * Placed well below its array. The weather table is declared first, so it is already set when
     * this initializer reads it; moving this above the table would read a null array.
     */
    public final static String PRODUCTION_WEATHER_SERVER = PRODUCTION_WEATHER_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE
            .ordinal()];

    /**
     * Same twenty-row, three-column shape as the other address tables. getOrderUrl returns the
     * entry picked from it without adding any prefix or path.
     */
    private static String[][] PRODUCTION_ORDER_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-b.example/"},
            {"http://172.16.1.70/", "http://h5.portal-c.example/", "http://h5.portal-c.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://demo.portal-a.example/", "http://demo.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-d.example", "http://h5.portal-d.example"}
    };
    /**
     * Resolved with the same ordinals; getOrderUrl returns this value as it stands.
     */
    public final static String PRODUCTION_ORDER_SERVER = PRODUCTION_ORDER_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE
            .ordinal()];

    /**
     * Same shape and indexing as the order table. getRewardUrl returns the resolved entry as it
     * stands.
     */
    private static String[][] PRODUCTION_REWARD_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://h5.jc.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-b.example/"},
            {"http://172.16.1.70/", "http://h5.portal-c.example/", "http://h5.portal-c.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-a.example/", "http://h5.portal-a.example/"},
            {"http://172.16.1.70/", "http://demo.portal-a.example/", "http://demo.portal-a.example/"},
            {"http://172.16.1.70/", "http://h5.portal-d.example", "http://h5.portal-d.example"}
    };
    /**
     * Resolved with the same city and type ordinals as every other base.
     */
    public final static String PRODUCTION_REWARD_SERVER = PRODUCTION_REWARD_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE
            .ordinal()];

    /**
     * Holds the piece placed between a base address and a service path, per city and type. Editing
     * a cell changes every URL built with SUFFIX_SERVICE for that city and type, whichever base
     * the URL uses.
     */
    private static String[][] SUFFIX_SERVICE_ARRAY = new String[][]{
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", ""},
            {"center_", "", ""},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"}
    };
    /**
     * Worked example for getUserUrl with PRODUCTION and a city of ordinal 0: take the API table's
     * row 0, column 2 entry, then this table's row 0, column 2 cell "center_", then
     * "userservice/service/". The three strings are concatenated in that order.
     */
    public final static String SUFFIX_SERVICE = SUFFIX_SERVICE_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE
            .ordinal()];

    /**
     * Must run before getXmppPort or changeXmppPort if the stored port is to be used. It only
     * keeps the reference, and a later call replaces it.
     */
    public static void init(Context context) {
        sContext = context;
    }

    /**
     * Starts from the default and replaces it with the stored value only when preferences are
     * reachable. getInt also returns the default when the key is absent. For example, with nothing
     * stored the result is 5222; after changeXmppPort(5223) with a context set, the result is
     * 5223.
     */
    public static int getXmppPort() {
        int xmppPort = DEFAULT_XMPP_PORT;
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            // This key must match the one changeXmppPort writes, or a stored port would never be
            // read back.
            xmppPort = sp.getInt("prop_xmpp_server_port", xmppPort);
        }
        return xmppPort;
    }

    /**
     * Writes only when init has supplied a context. Otherwise the new port is dropped without any
     * signal, and getXmppPort keeps returning the default.
     */
    public static void changeXmppPort(int port) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            // commit applies the change synchronously on the calling thread and returns a success
            // flag, which this call does not check.
            sp.edit().putInt("prop_xmpp_server_port", port).commit();
        }
    }

    /**
     * Fetches the preferences handle on every call rather than caching it. It returns null when
     * init has not run, and both port methods check for that before using it.
     */
    private static SharedPreferences getPreferences() {
        SharedPreferences sPreferences = null;
        if (sContext != null) {
            // The file name must stay exactly as written, because changing it would point both
            // port methods at a different, empty store. MODE_PRIVATE limits the file to this app.
            sPreferences = sContext.getSharedPreferences("amsg_prefrence",
                    Context.MODE_PRIVATE);
        }
        return sPreferences;
    }

    // 项目服务器验证接口
    public static String getVerifyUrl() {
        String prefix = "verifyserver/service/";
        // The API base supplies the trailing slash, so no separator is added between it and
        // SUFFIX_SERVICE.
        return PRODUCTION_HTTP_API_SERVER + SUFFIX_SERVICE + prefix;
    }


    // 下单接口
    public static String getPayUrl() {
        // Goes straight from the pay base to the path, without the SUFFIX_SERVICE piece that most
        // service URLs include.
        String prefix = "payPlatform/service/";
        return PRODUCTION_HTTP_PAY_SERVER + prefix;
    }

    // 积分接口
    public static String getPointUrl() {
        // Ends with a hyphen rather than a slash, unlike the path-style prefixes, so the result is
        // joined to further text rather than a new path segment.
        String prefix = "points-";
        return PRODUCTION_HTTP_API_SERVER + SUFFIX_SERVICE + prefix;
    }

    public static String getWeatherUrl() {
        String prefix = "weatherservice/service/";
        // Uses the weather base, not the API base, but still inserts SUFFIX_SERVICE before the
        // path.
        return PRODUCTION_WEATHER_SERVER + SUFFIX_SERVICE + prefix;
    }

    // 用户管理
    public static String getUserUrl() {
        String prefix = "userservice/service/";
        // API base, then SUFFIX_SERVICE, then the user service path.
        return PRODUCTION_HTTP_API_SERVER + SUFFIX_SERVICE + prefix;
    }

    // 推送
    public static String getPushUrl() {
        // Hyphen-ended like the point prefix, so the returned string does not end at a path
        // boundary.
        String prefix = "pushserver-";
        return PRODUCTION_HTTP_API_SERVER + SUFFIX_SERVICE + prefix;
    }

    // 服务列表
    public static String getSearchUrl() {
        String prefix = "mservicemodel/service/";
        // Builds exactly the same string as getMobileServiceUrl, because both use the API base,
        // SUFFIX_SERVICE and the same path.
        return PRODUCTION_HTTP_API_SERVER + SUFFIX_SERVICE + prefix;
    }


    // SSO服务器
    public static String getSSOUrl() {
        String prefix = "sso/service/";
        // Uses PRODUCTION_HTTP_SERVER and leaves out SUFFIX_SERVICE, so the SSO path sits directly
        // under that host.
        return PRODUCTION_HTTP_SERVER + prefix;
    }

    // 下单
    public static String getOrderUrl() {
        // Returns the resolved order base with nothing appended.
        return PRODUCTION_ORDER_SERVER;
    }

    public static String getRewardUrl() {
        // Returns the resolved reward base with nothing appended.
        return PRODUCTION_REWARD_SERVER;
    }


    /**
     * Same as getSSOUrl except under INTEGRATION, where only the path segment changes.
     * CURRENT_TYPE is compared at call time, but the base was fixed at class load. Reassigning
     * CURRENT_TYPE after loading would therefore pair the new path choice with the old base.
     */
    public static String getTempSSOUrl() {
        String prefix = "sso/service/";
        if (CURRENT_TYPE == PROTYPE.INTEGRATION) {
            prefix = "sso_temp/service/";
        }
        return PRODUCTION_HTTP_SERVER + prefix;
    }

    // 问题投诉
    public static String getComplainUrl() {
        String prefix = "complain/service/";
        // API base, then SUFFIX_SERVICE, then the complaint path.
        return PRODUCTION_HTTP_API_SERVER + SUFFIX_SERVICE + prefix;
    }

    // 应用信息
    public static String getAppUrl() {
        String prefix = "appservice/service/";
        // Unlike most service URLs, this builds on PRODUCTION_HTTP_SERVER rather than the API
        // base, and it keeps the SUFFIX_SERVICE piece.
        return PRODUCTION_HTTP_SERVER + SUFFIX_SERVICE + prefix;
    }

    // 广告接口
    public static String getAdUrl() {
        String prefix = "adservice/service/";
        // API base, then SUFFIX_SERVICE, then the ad service path.
        return PRODUCTION_HTTP_API_SERVER + SUFFIX_SERVICE + prefix;
    }

    // 热线，号码本
    public static String getOperationUrl() {
        String prefix = "operationservice/service/";
        // Like getAppUrl, this uses PRODUCTION_HTTP_SERVER plus SUFFIX_SERVICE.
        return PRODUCTION_HTTP_SERVER + SUFFIX_SERVICE + prefix;
    }

    // 热线，号码本
    public static String getMobileOperationUrl() {
        // Both the path and the host change together when the special case below applies. For
        // example, city YANTIAN under INTEGRATION gives PRODUCTION_HTTP_SERVER, then
        // SUFFIX_SERVICE, then "mobileoperationservice/service/". The same city under PRODUCTION
        // gives the API base, then SUFFIX_SERVICE, then "moperationservice/service/".
        String prefix = "moperationservice/service/";
        // Always overwritten by one of the two branches below.
        String url = "";
        // 默认城市和盐田的集成环境使用另一个服务地址
        if ((AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT || AppConfig.CURRENT_CITY == AppConfig.CITYLIST.YANTIAN)
                && CURRENT_TYPE == PROTYPE.INTEGRATION) {
            // Both sides of the condition are checked on every call, since AppConfig.CURRENT_CITY
            // and CURRENT_TYPE are read here rather than fixed at load.
            prefix = "mobileoperationservice/service/";
            url = PRODUCTION_HTTP_SERVER + SUFFIX_SERVICE + prefix;
        } else {
            url = PRODUCTION_HTTP_API_SERVER + SUFFIX_SERVICE + prefix;
        }
        return url;
    }

    public static String getMobileServiceUrl() {
        // Same path and base as getSearchUrl, so the two getters return identical strings.
        String prefix = "mservicemodel/service/";
        return PRODUCTION_HTTP_API_SERVER + SUFFIX_SERVICE + prefix;
    }

    // 问题查询
    public static String getQuestionUrl() {
        String prefix = "event-";
        // Voice base, then SUFFIX_SERVICE, then a hyphen-ended name, so the result does not end
        // with a slash.
        return PRODUCTION_HTTP_VOICE_API_SERVER + SUFFIX_SERVICE + prefix;

    }

    // 更新地址
    public static String getUpdateUrl() {
        // Joins the update base and the file segment with no SUFFIX_SERVICE between them.
        return PRODUCTION_UPDATE_SERVER + GET_UPDATE_FILE;
    }

    // 图片服务器地址
    public static String getImageUri() {
        // Image base plus the image segment; no SUFFIX_SERVICE is involved.
        return PRODUCTION_HTTP_IMG_SERVER + IMAGE_API;
    }

    // 头像图片地址
    public static String getAvatarUrl() {
        // Shares the image base with getImageUri and differs only in the appended segment.
        return PRODUCTION_HTTP_IMG_SERVER + GET_AVATAR_API;
    }

    /**
     * 技术提示 生活提示
     */
    public static String getVoiceInfoCommonUrl() {
        // Voice base, then SUFFIX_SERVICE, then a hyphen-ended name kept exactly as written.
        return PRODUCTION_HTTP_VOICE_API_SERVER + SUFFIX_SERVICE
                + "informationt-";
    }


    public static String getThirdUrl() {
        String prefix = "thirdservice/service/";
        // API base, then SUFFIX_SERVICE, then the third-party service path.
        return PRODUCTION_HTTP_API_SERVER + SUFFIX_SERVICE + prefix;
    }

    /**
     * 业务推送
     */
    public static String getVoiceInfoBissnessUrl() {
        // Mirrors getVoiceInfoCommonUrl: same voice base and SUFFIX_SERVICE, with only the
        // hyphen-ended name different.
        return PRODUCTION_HTTP_VOICE_API_SERVER + SUFFIX_SERVICE
                + "informationbusiness-";
    }
}
