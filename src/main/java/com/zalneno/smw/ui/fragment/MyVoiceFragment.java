/*
 * Builds a city home page with a carousel of articles, a swipeable weather and notification strip,
 * two tabbed channel panels (news and questions) and a grid of up to four services. Each part is
 * first filled from SharedPreferences and then from the network. Network callbacks post their
 * results to mHandler, which updates the views on the looper thread. A full-page loading animation
 * stays up until cancelLoadingView has been called five times. A pull-to-refresh ends after three
 * onRequest reports or a 30-second fallback. Picking a new city through CityListFragment's message
 * to voiceHandler wipes the cached keys and reruns every request with forced network queries.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.ChannelItemResponse;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.model.WeatherInfoRESModel;
import com.zalneno.smw.model.WeatherVo;
import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.PublicServiceProxy;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.CTHttpClient;
import com.zalneno.smw.serveragent.CTHttpDownloader;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.ui.activity.ContentCustomizedActivty;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.QuestionListActivity;
import com.zalneno.smw.ui.activity.VoiceInfoArticleDetailActivity;
import com.zalneno.smw.ui.activity.VoiceInfoImageArticleDetailActivity;
import com.zalneno.smw.ui.activity.VoiceListActivity;
import com.zalneno.smw.ui.adapter.ActiveAdapter;
import com.zalneno.smw.ui.adapter.NewCarouselPagerAdapter;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.ui.adapter.VoiceCarouselPagerAdapter;
import com.zalneno.smw.ui.widget.ActiveView;
import com.zalneno.smw.ui.widget.AnimaLoadingView;
import com.zalneno.smw.ui.widget.CircleViewPager;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.ui.widget.SingleScrollView;
import com.zalneno.smw.utils.CityListCache;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.ThreadsPool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as the pull-to-refresh request sink for ActiveAdapter and as a listener for login and
 * channel-customisation changes; it registers itself with LoginFragment and
 * ContentCustomizedFragment in onCreateView and removes itself in onDestroyView.
 */
public class MyVoiceFragment extends BaseFragment implements OnClickListener, ActiveAdapter.OnRequestCallback,
        LoginFragment.OnLoginCallback, ContentCustomizedFragment.ContentCustomeChangedListener
{
    private SingleScrollView scrollView;
    private WeatherHolder weatherView;

    /**
     * Holds the views of the inflated weather strip and keeps two completion flags and one tinted
     * bitmap, so the cached and network paths can fill the same widgets.
     */
    private class WeatherHolder{
        View fl_content;
        TextView tv_tempreture;
        TextView tv_detail;
        TextView tv_quality;
        TextView tv_xianxing;
        TextView tv_xianxing_title;
        ImageView tv_icon;
        Paint paint;
        View root;

        /**
         * Resolves every child by name through ResUtil, so the layout must define all seven ids; a
         * missing one leaves that field null.
         */
        public WeatherHolder(View view) {
            root = view;
            tv_tempreture = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("tv_tempreture"));
            tv_detail = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("tv_detail"));
            tv_xianxing = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("tv_xianxing"));
            tv_quality = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("tv_quality"));
            tv_icon = (ImageView) view.findViewById(ResUtil.getResofR(mContext).getId("tv_icon"));
            tv_xianxing_title = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("tv_xianxing_title"));
            fl_content = view.findViewById(ResUtil.getResofR(mContext).getId("fl_content"));
        }

        /**
         * Joins the two summary parts with two spaces, for example "Sunny 10~20" and "North 3"
         * become "Sunny 10~20  North 3".
         */
        public void setInfo12(String info1, String info2) {
            tv_detail.setText(info1+"  "+info2);
        }

        public void setInfo3(String info3) {
            tv_quality.setText(info3);
        }

        /**
         * Switches the right-hand slot between showing a vehicle limit and acting as a link to the
         * violation query page.
         */
        public void setXianxing(String xinxing) {
            // The literal text "null", which can come back from stored or JSON values, is treated
            // the same as no limit.
            if (xinxing.equals("null")) {
                xinxing = "";
            }
            Log.d("Picker", "setXianxing: " + xinxing);
            // With a limit, the slot is informational only, so its click handler is removed and it
            // is made unclickable.
            if (xinxing.length() > 0) {
                tv_xianxing.setText(xinxing);
                tv_xianxing.setPadding(0, 0,CommonUtil.dip2px(mContext,15), 0);
                tv_xianxing_title.setVisibility(View.VISIBLE);
                fl_content.setOnClickListener(null);
                fl_content.setClickable(false);
            }else{
                tv_xianxing.setText("违章查询");
                tv_xianxing.setPadding(0, 0, 0, 0);
                tv_xianxing_title.setVisibility(View.GONE);
                // With no limit, the whole slot opens PluginActivity on the violation query page,
                // with no top bar and not as a micro topic.
                fl_content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, PluginActivity.class);
                        i.putExtra("url", "http://h5.portal.example/trafficApp#00002005");
                        i.putExtra("title", "交通违章查询");
                        i.putExtra("is_micro_topic", false);
                        i.putExtra("display_top_bar", false);
                        i.putExtra("serviceid", "c602dbbbcaca2e4f3e23e80f613516f5");
                        mContext.startActivity(i);
                    }
                });

            }
        }

        public void setTemperature(String string) {
            tv_tempreture.setText(string);
        }

        /**
         * weather_done1 is set after five-day data is filled, and weather_done2 after cached
         * current weather is shown; ADD_WEATHER_VIEW is sent only by whichever of the two finishes
         * second.
         */
        boolean weather_done1;
        boolean weather_done2;
        /**
         * Resource id of the icon now drawn into weather_image; it starts at 0 for each new
         * holder, so the first non-zero icon is always drawn.
         */
        private int last_res;
        /**
         * Draws a weather icon resource tinted into the shared weather_image; 0 clears the image,
         * and asking again for the same resource does nothing.
         */
        public void setIcon(int res){
            if (res==0)
            {
                tv_icon.setImageBitmap(null);
            }else if(last_res != res){
                // The source bitmap is decoded fresh for each change and recycled after it has
                // been drawn into weather_image.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), res);
                // weather_image and the tinting paint are created once, sized to the first icon;
                // later icons are drawn into the same bitmap at (0,0), so icons are expected to
                // share that size.
                if (weather_image == null) {
                    weather_image = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
                    paint = new Paint();
                    paint.setAntiAlias(true);
                    ColorMatrix cm = new ColorMatrix();
                    // Scales red, green and blue and keeps alpha, so a white pixel becomes about
                    // (253, 129, 52) and a transparent pixel stays transparent.
                    cm.setScale(0.99215686f, 0.50588235f, 0.20392157f, 1);
                    paint.setColorFilter(new ColorMatrixColorFilter(cm));
                }
                Canvas canvas = new Canvas(weather_image);
                // Clears the reused bitmap to transparent first, otherwise the previous icon would
                // show through the new one.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.drawBitmap(bmp, 0, 0, paint);

                tv_icon.setImageBitmap(weather_image);
                // Safe to recycle here because only weather_image, not bmp, is handed to the
                // ImageView.
                bmp.recycle();
                last_res = res;
            }
        }
    }

    /**
     * Page-indicator dots are created in initPointImages and recycled in onDestroyView;
     * setupPoints and setSelectedPoint swap them between the dots.
     */
    private Bitmap gray_image;
    private Bitmap white_image;
    /**
     * Owned by the fragment rather than by WeatherHolder, so it is recycled and nulled in
     * onDestroyView and rebuilt by the next setIcon call.
     */
    private Bitmap weather_image;

    private View contentView = null;
    private static final String TAG = "MyVoiceFragment";
    //消息常量
    private static final int UPDATE_CAROUSEL_MSG = 1;
    /**
     * All these codes share mHandler's single switch together with REFRESH_IMAGE_MSG, so every
     * value has to stay distinct.
     */
    private static final int GET_SERVICE_LIST_SUCCESS = 1003;
    private static final int GET_SERVICE_LIST_FAIL = 1004;
    private static final int GET_NEWS_ITEM_LIST = 1005;
    private static final int GET_QUESTION_ITEM_LIST = 1006;
    private static final int GET_WEATHER_INFO_LIST = 1007;
    private static final int ADD_WEATHER_VIEW=1008;
    private static final int GET_WEATHER_SUCCESS = 1009;
    private static final int GET_WEATHER_FAILD = 1010;
    private static final int UPDATE_NOTIFICATION_MSG = 1011;
    /**
     * Also posted with a 30-second delay when a pull starts, as the fallback that ends the refresh
     * if fewer than three results arrive.
     */
    private static final int ON_REFRESH_COMPLETE = 10012;
    private static final int GET_NEWS_ITEM_FAIL = 10013;
    private static final int GET_QUESTION_ITEM_FAIL = 10014;
    /**
     * Request codes for the channel customisation screens; onActivityResult reloads the matching
     * panel from storage when either returns RESULT_OK.
     */
    private static final int REQUEST_NEWS_CODE = 10086;
    private static final int REQUEST_QUES_CODE = 10087;

    //sharedPreferences文件的name
    public static final String SHARE_KEY = "VOICE_INFORMATION_SP_KEY";
    /**
     * Key under SHARE_KEY for the city id that checkVoiceInfoCache compares with the selected city
     * before trusting the cached carousel.
     */
    public static final String SHARE_CITY_ID_KEY = "city_id";
    /**
     * Prefix combined with the city code, so the last notification title is stored per city, for
     * example "_LAST_NOTIFICATION_MSG_" plus the code.
     */
    private static final String LAST_NOTIFICATION_MSG = "_LAST_NOTIFICATION_MSG_";

    /**
     * Keys for the three formatted weather summary strings, written after a network weather reply
     * and read back on the same-day cached path.
     */
    private static final String CAHCE_INFO1 = "_CAHCE_INFO1_";
    private static final String CAHCE_INFO2 = "_CAHCE_INFO2_";
    private static final String CAHCE_INFO3 = "_CAHCE_INFO3_";

    //sharedPreferences轮播文件的key
    public static final String CAROUSEL_LIST_KEY = "VOICE_INFORMATION_CAROUSEL_KEY";

    //sharedPreferences服务文件的key
    public static final String VOICE_RECOMMEND_SERVICE_LIST_KEY = "voice_recommend_service_list_key";

    /**
     * When true, onCreateView empties the image caches and the carousel is fed one extra article
     * from dataSource on each request instead of the parsed reply.
     */
    private static boolean LOOPING_TEST = false;
    /**
     * Used only in LOOPING_TEST mode; created in onCreateView, it holds articles not yet shown in
     * the carousel.
     */
    private List<ArticleBasicVo> dataSource;

    public LinearLayout topContainer;

    /**
     * Filled in initCarouselView; carouselViewPager must be set before updateCarouselView or
     * setupPoints run.
     */
    private CarouselViewHolder carouselViewHolder = new CarouselViewHolder();
    private VoiceCarouselPagerAdapter carouselPagerAdapter = null;

    private ActiveView activeView1;
    private ActiveView activeView2;

    /**
     * Issues the carousel and notification article requests; its callbacks convert replies into
     * UPDATE_CAROUSEL_MSG and UPDATE_NOTIFICATION_MSG.
     */
    private VoiceInformationAgent voiceInformationAgent = new VoiceInformationAgent();

    // 轮播
    private final List<ArticleBasicVo> carouselArticleBasicVoList = new ArrayList<ArticleBasicVo>();
    private ExtendGridview serviceGridview;
    /**
     * Shared by reference with the service adapter and the grid click listener, so
     * parseServiceList clears and refills it in place instead of replacing it.
     */
    private List<GroupResponse> grouplList = new ArrayList<GroupResponse>();
    private ServiceGridViewAdapter mServiceAdapter = null;

    private TextView mTopTitle;
    private String title;
    private DisplayMetrics dm;
    private int screenWidth;
    private int screenheight;
    private Gson gson = new Gson();
    private ImageButton selectCityBtn;
    private Timer timer;
    /**
     * Chooses between a java.util.Timer for carousel auto-advance (startAD/cancelAD) and a
     * self-reposting handler message.
     */
    private final static boolean USE_TIMER_REFRESH = GovernmentListFragment.USE_TIMER_REFRESH;
    /**
     * True while no carousel timer runs; startAD and cancelAD check it so that at most one Timer
     * exists at a time.
     */
    private boolean timerCanceled = true;
    private final int carouselInterval = 5; //轮播间隔时间
    /**
     * carouseSize and carousel record the last successful carousel reply; isCarouselResponseOk
     * goes false when a carousel request starts and true once any outcome is handled.
     */
    private int carouseSize = 0;
    private boolean carousel = false;
    private boolean isCarouselResponseOk = false;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    /**
     * startPullRefresh gates onRequest counting; refreshCount counts results since the pull began
     * and ends the pull when it reaches 3.
     */
    private boolean startPullRefresh;
    private int refreshCount;

    private AnimaLoadingView loadingView;

    /**
     * Number of completion reports since startLoaingView reset it; the overlay hides on exactly
     * the fifth.
     */
    private int loadingCount;
    private TextView citytextView;
    private View selectCityButton;
    private TextView tv_notification;

    /**
     * Only inflates the layout and measures the screen; views are looked up later in findView,
     * which relies on contentView and dm set here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The dot bitmaps are rebuilt each time the view is created, because onDestroyView
        // recycles them.
        initPointImages();
        timerCanceled = true;

        // Test mode only: starts an empty feed list and drops cached images, so carousel images
        // are downloaded again.
        if(LOOPING_TEST) {
            dataSource = new ArrayList<>();
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
        }

        contentView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("fragment_voice_main_new"),container,false);
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenheight = dm.heightPixels;
        // Registrations are static and matched by the removals in onDestroyView; skipping the
        // removal would leave this fragment receiving callbacks after its view is gone.
        LoginFragment.registerLoginCallback(this);
        ContentCustomizedFragment.registerContentCustomeChangedListener(this);
        return contentView;
    }

    /**
     * Draws two filled circles of 8dp diameter: a solid white one for the current page and a
     * 0x66-alpha white one for the others.
     */
    private void initPointImages() {
        // white and translucent dots for the carousel page indicator
        int size = CommonUtil.dip2px(mContext, 8);
        // For example at density 2, size is 16px, so each circle is centred at (8, 8) with radius
        // 8 and fills its bitmap.
        white_image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        gray_image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        Canvas canvas = new Canvas();
        canvas.setBitmap(white_image);
        canvas.drawCircle(size /2, size /2, size /2, paint);

        // The paint stays white and only its alpha drops to 0x66 of 0xFF, about 40% opacity, which
        // gives the dimmed dot.
        paint.setAlpha(0x66);
        canvas.setBitmap(gray_image);
        canvas.drawCircle(size /2, size /2, size /2, paint);

        int margin = CommonUtil.dip2px(mContext, 5);

        // Shared layout params for every dot: 5dp on the left, right and bottom, aligned to the
        // bottom of the row.
        point_params.setMargins(margin,0,margin,margin);
        point_params.gravity = Gravity.BOTTOM;

    }

    /**
     * Recycles the three fragment-owned bitmaps and nulls them so they are recreated, not reused,
     * when the view is built again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null checks keep this step safe if the view is destroyed twice or before a weather
        // icon was ever drawn.
        if(gray_image != null) {
            gray_image.recycle();
            gray_image = null;
        }
        if(white_image != null) {
            white_image.recycle();
            white_image = null;
        }
        if(weather_image != null) {
            weather_image.recycle();
            weather_image = null;
        }
        // Removal here pairs with the registration in onCreateView so the static listener lists do
        // not keep this fragment alive.
        LoginFragment.removeLoginCallback(this);
        ContentCustomizedFragment.removeContentCustomeChangedListener(this);
    }

    /**
     * Wires the views and starts loading; cached carousel and services are shown at once, the
     * network carousel is deferred by three seconds, and the weather and notification requests
     * start from initScrollViews.
     */
    @Override
    protected void findView() {
        loadingView = (AnimaLoadingView)contentView.findViewById(ResUtil.getResofR(mContext).getId("whole_page_loading"));
        //btn_update_city
        selectCityButton = contentView.findViewById(ResUtil.getResofR(mContext).getId("btn_update_city"));
        citytextView = (TextView) contentView.findViewById(ResUtil.getResofR(mContext).getId("city_textView"));
        serviceGridview = (ExtendGridview) contentView.findViewById(ResUtil.getResofR(mContext).getId("service_list_gridview"));
        mPullToRefreshScrollView = (PullToRefreshScrollView) contentView.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_question_list"));

        mTopTitle = (TextView) contentView.findViewById(ResUtil.getResofR(mContext).getId("voice_top_title"));
         // setTitle may run before the view exists, so a stored title is applied here and a
         // default is used only when none was given.
         if(TextUtils.isEmpty(title)) {
             title = "我的声音";
         }
        mTopTitle.setText(title);
        citytextView.setText(SpUtils.getStringToSp(getActivity(),"selected_city_name"));
        selectCityBtn = (ImageButton) contentView.findViewById(ResUtil.getResofR(mContext).getId("select_city_btn"));

        // The city name and picker button are hidden unless the app is built for the default city
        // list.
        if(AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT){
            citytextView.setVisibility(View.GONE);
            selectCityBtn.setVisibility(View.GONE);
        }

        // Must come before any cache or network step below, since those call cancelLoadingView and
        // the counter is reset here.
        startLoaingView();

        topContainer = (LinearLayout) contentView.findViewById(ResUtil.getResofR(mContext).getId("top_ad_container"));
        // initCarouselView fills carouselViewHolder, which the cached carousel restore a few lines
        // below depends on.
        topContainer.addView(initCarouselView());

        activeView1 = new ActiveView(contentView.findViewById(ResUtil.getResofR(mContext).getId("active_view")));
        activeView2 = new ActiveView(contentView.findViewById(ResUtil.getResofR(mContext).getId("active_view2")));

        // Reads the raw carousel cache string; the returned value is not used here.
        getCacheList(CAROUSEL_LIST_KEY);

        String servicejson = SpUtils.getStringToSp(mContext,VOICE_RECOMMEND_SERVICE_LIST_KEY);

        boolean networkStatus = ((AppContext) (getActivity().getApplicationContext())).getNetworkAvailable();

        // Shows the stored carousel at once; if a cache exists this also counts one loading
        // report.
        initDataFromStorage();

        // Parses stored services without saving them again, so the grid has content before the
        // network reply.
        if(!servicejson.isEmpty()) {
            parseServiceList(servicejson,false);
        }

        // Online, the services are fetched; offline, a failure message is posted so the loading
        // count still advances for the services.
        if(networkStatus) {
            getServiceListData();
        } else {
            // Reported as a failure, so the loading view still counts the services.
            mHandler.obtainMessage(GET_SERVICE_LIST_FAIL).sendToTarget();
        }

        // Carousel refresh is delayed three seconds, letting the cached content render first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                makeRefreshRequest();
            }
        },3000);

        // initActiveViews starts channel loading and initScrollViews starts the weather and
        // notification loading; both need the views found above.
        initActiveViews();
        initScrollViews() ;
    }
    /**
     * After login, reloads the question panel from the stored question channels; the news panel is
     * left as it is.
     */
    @Override
    public void onLogin() {
        if (activeView2 != null) {
            List<ChannelItem> items = ContentCustomizedFragment.getChannelList(mContext,false);
            fillActiveViewsItem(items,false);
        }
    }

    /**
     * Builds the two-page strip: weather first, then notification. done() is called after both
     * pages are added.
     */
    private void initScrollViews() {
        scrollView = new SingleScrollView(contentView);
        // The weather holder must exist before requestWeatherData, because the cached path writes
        // into it straight away.
        View weather_root = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("weather_stub_view"), null);
        weatherView = new WeatherHolder(weather_root);
        requestWeatherData(false);
        scrollView.addView(weather_root);
        weather_root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pushFragment(WeatherFragment.getOrCreateInstance());
            }
        });


        View notification_root = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("notification_stub_view"), null);
        scrollView.addView(notification_root);
        // tv_notification is looked up after done(); UPDATE_NOTIFICATION_MSG later writes into it,
        // so it must be set before that reply is handled.
        scrollView.done();

        tv_notification = (TextView) notification_root.findViewById(ResUtil.getResofR(mContext).getId("tv_notification"));
        // Shows the last notification title stored for this city until the request below returns.
        String citycode = SpUtils.getStringToSp(mContext,"selected_city_code");
        String msg = SpUtils.getStringToSp(mContext,LAST_NOTIFICATION_MSG + citycode);
        tv_notification.setText(msg);

        View icon = notification_root.findViewById(ResUtil.getResofR(mContext).getId("iv_notification_icon"));
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pushFragment(new NoticeListFragment());
            }
        });
        // The reply is handled as UPDATE_NOTIFICATION_MSG, which replaces this cached text.
        makePlainArticleRquest();
    }

    /**
     * Uses today's cached weather unless forced; otherwise queries the network, whose reply
     * arrives as GET_WEATHER_SUCCESS or GET_WEATHER_FAILD.
     */
    private void requestWeatherData(boolean forceNetQuery) {
        String lasttime = SpUtils.getStringToSp(getActivity(),"_WEATHER_DATA_TIME_");
        // Cache is valid only when the stored time is the same day; a forced call, as after a city
        // change, always goes to the network.
        if (!forceNetQuery && DateUtil.isSameDay(lasttime)) {
            cancelLoadingView();
            String weather = SpUtils.getStringToSp(getActivity(),"CURRENT_WEATHER");
            String temperature = SpUtils.getStringToSp(getActivity(),"CURRENT_TEMPERATURE");
            String weatherIcon = SpUtils.getStringToSp(getActivity(),"CURRENT_WEATHER_ICON");
            String vehicleLimit = SpUtils.getStringToSp(getActivity(),"CURRENT_VEHICLE_LIMIT");

            String info1 = SpUtils.getStringToSp(mContext,CAHCE_INFO1);
            String info2 = SpUtils.getStringToSp(mContext,CAHCE_INFO2);
            String info3 = SpUtils.getStringToSp(mContext,CAHCE_INFO3);

            // The summary strings come from the CAHCE_INFO keys that the GET_WEATHER_SUCCESS
            // handler wrote, so no parsing is needed here.
            weatherView.setInfo12(info1,info2);
            weatherView.setInfo3(info3);
            weatherView.setXianxing(vehicleLimit);
            // The cached path appends "°" while the network path appends "℃", so the unit shown
            // depends on which path ran last.
            weatherView.setTemperature(temperature+"°");
            weatherView.setIcon(MyHomePageFragment.getWeatherIcon(MyHomePageFragment.USE_WEATHER_NAME ? weather : weatherIcon));
            // Marks the cached half done and sends ADD_WEATHER_VIEW only if the five-day half has
            // already finished.
            weatherView.weather_done2 = true;
            if (weatherView.weather_done1) {
                mHandler.sendEmptyMessage(ADD_WEATHER_VIEW);
            }
        }else{
            queryWeatherInfo();
        }
    }

    /**
     * Formats today's five-day forecast into the strip and marks the five-day half done.
     */
    private void fillWeatherInfo(WeatherInfoRESModel weatherInfo) {
        WeatherVo today = weatherInfo.getToday();
        // For example weather "Rain" with high 20 and low 12 gives "Rain " followed by whatever
        // getRangeTemperature returns for those two.
        String info1 = today.getWeather()+" "
                + WeatherFragment.getRangeTemperature(today.getTemperatureHigh(), today.getTemperatureLow());
        String info2 = today.getWindDerection() + " " + today.getWindScale();
        String info3 = WeatherFragment.getAirClass(today.getAirIndex());
        weatherView.setInfo12(info1,info2);
        weatherView.setInfo3(info3);
        // Counterpart of weather_done2: whichever half completes second sends ADD_WEATHER_VIEW.
        weatherView.weather_done1 = true;
        if (weatherView.weather_done2) {
            mHandler.sendEmptyMessage(ADD_WEATHER_VIEW);
        }
    }

    /**
     * Fetches the newest notice article for the selected city; every outcome goes through
     * sendResultMessage, so it also counts toward a pull-to-refresh.
     */
    private void makePlainArticleRquest() {
        String cityId = SpUtils.getStringToSp(getActivity(),"selected_city_code");
        voiceInformationAgent.getVoiceInformationListByChannel(new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj)
            {
                // Only an HTTP 200 with a JSON body is parsed; anything else is reported as a
                // failure with a null list.
                if((status == 200) && (jsonObj != null))
                {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    // "000000" in head.rtnCode marks a good reply; any other code is a failure.
                    if(rtnCode.equals("000000"))
                    {
                        String body = jsonObj.optString("body");
                        List<ArticleBasicVo> articList = null;
                        try
                        {
                            // The body is a JSON array of articles; a parse error is caught below
                            // and reported as a failure.
                            articList = gson.fromJson(body, new TypeToken<List<ArticleBasicVo>>(){}.getType());
                            if (articList != null)
                            {
                                // Only a non-empty list passes the raw body along; an empty or
                                // null list is still a success, and the handler then clears the
                                // notification text.
                                if(articList.size() > 0)
                                {
                                    sendResultMessage(UPDATE_NOTIFICATION_MSG, true, articList, body);
                                }
                                else
                                {
                                    sendResultMessage(UPDATE_NOTIFICATION_MSG, true, articList);
                                }
                            }
                            else
                            {
                                sendResultMessage(UPDATE_NOTIFICATION_MSG, true, null);
                            }
                        }
                        catch(Exception e)
                        {
                            sendResultMessage(UPDATE_NOTIFICATION_MSG, false, null);
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        sendResultMessage(UPDATE_NOTIFICATION_MSG, false, null);
                    }
                }
                else
                {
                    sendResultMessage(UPDATE_NOTIFICATION_MSG, false, null);
                }
            }
        }, "_notice", "0", "0", "1", cityId);
    }

    /**
     * Downloads five-day weather for the selected city, stores the raw JSON with today's date, and
     * posts the parsed model as GET_WEATHER_INFO_LIST; offline it only shows a toast.
     */
    void refreshWeatherInformation() {

        boolean networkStatus = ((AppContext) (getActivity().getApplicationContext())).getNetworkAvailable();

        if(!networkStatus) {
            DialogUtil.toast(mContext, "网络未连接，请稍后再试");
        } else {
            String cityid = SpUtils.getStringToSp(mContext,"selected_city_code");
            PublicServiceProxy.getInstance(mContext).getFiveDaysWeatherInfos(cityid,new PublicServiceProxy.WeatherInfoCallback() {
                @Override
                public void onSuccess(String jsonString) {
                    // Raw reply and date are stored before parsing, so they stay cached even if
                    // parsing fails.
                    SpUtils.putValueToSp(getActivity(),"five_day_weather_data",jsonString);
                    String currentdate = DateUtil.getCurrentDateStr();
                    SpUtils.putValueToSp(getActivity(),"five_day_weather_datetime",currentdate);

                    try {
                        // A parse error is only logged, so no message is posted and
                        // fillWeatherInfo does not run.
                        WeatherInfoRESModel response = gson.fromJson(jsonString, WeatherInfoRESModel.class);
                        mHandler.obtainMessage(GET_WEATHER_INFO_LIST,response).sendToTarget();
                    } catch (Exception e) {
                        Log.e("BaseAgent", e.toString());
                    }
                }
                @Override
                public void onFailed(String msg) {
                    Log.e("Weather",msg);
                }
            });
        }


    }

    /**
     * Returns without a request when detached or offline (offline is reported as a failure); a null
     * application context does not stop the query.
     */
    public void queryWeatherInfo() {
        // Detached fragments have no activity to read preferences from, so the query is skipped.
        Activity activity =  getActivity();
        if(activity == null){
            Log.i(TAG, "activity is null");
            return;
        }
        // The application context is cast to AppContext, the only type that gives network status
        // here.
        AppContext appContext = ((AppContext)activity.getApplicationContext());

        if(appContext == null){
            Log.i(TAG, "appContext is null");
        } else {
            final boolean networkStatus = appContext.getNetworkAvailable();
            if (!networkStatus) {
                // Reported as a failure, so the loading view still counts the weather.
                mHandler.obtainMessage(GET_WEATHER_FAILD).sendToTarget();
                return;
            }
        }

        // The reply is a JSON string posted as GET_WEATHER_SUCCESS, whose handler parses and
        // caches it.
        String siteid = SpUtils.getStringToSp(getActivity(), "selected_city_code");
        PublicServiceProxy.getInstance(getActivity()).getWeatherInfo(siteid,
                new PublicServiceProxy.GetWeatherInfoCallback() {
                    @Override
                    public void onSuccess(Object exist) {

                        mHandler.obtainMessage(GET_WEATHER_SUCCESS,exist).sendToTarget();
                    }

                    @Override
                    public void onFailed(String msg) {
                        mHandler.obtainMessage(GET_WEATHER_FAILD).sendToTarget();
                    }
                });
    }

    /**
     * Sets fixed titles and icons on the two panels and routes their buttons to onClick; the news
     * panel gets no question button.
     */
    private void initActiveViews() {
        activeView1.setTitle("城市头条");
        activeView2.setTitle("问答互助");
        activeView1.setIcon(ResUtil.getResofR(mContext).getDrawable("icon_news3"));
        activeView2.setIcon(ResUtil.getResofR(mContext).getDrawable("icon_question3"));

        activeView1.getMoreView().setOnClickListener(this);
        activeView1.getOrderView().setOnClickListener(this);
        activeView2.getMoreView().setOnClickListener(this);
        activeView2.getOrderView().setOnClickListener(this);
        activeView1.getQuestionView().setVisibility(View.GONE);
        activeView2.getQuestionView().setOnClickListener(this);
        // Not forced, so stored channel lists are used where they exist.
        activeRequest(false);
    }

    /**
     * Loads news and question channel lists, from storage when allowed and non-empty, otherwise
     * from the network; the two lists are handled one after the other and independently.
     */
    private void activeRequest(final boolean forNetQuery) {
        // Stays null for logged-out users and is passed as such to both channel requests.
        String userId = null;
        UserModel activeUser = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
        if (activeUser!=null)
        userId = activeUser.getmUserid();
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // true selects the stored news channels; the question list is read with false further
        // down.
        List<ChannelItem> items = ContentCustomizedFragment.getChannelList(mContext,true);
        final String areaId = SpUtils.getStringToSp(mContext,"selected_city_code");
        // A stored list fills the panel directly on this thread; an empty store or a forced call
        // goes to the network.
        if (!forNetQuery && !items.isEmpty()) {
            Log.d("Picker", "Caches: " + items);
            fillActiveViewsItem(items,true);
        }else{
            // Reply handling posts GET_NEWS_ITEM_LIST so the panel is filled on the looper thread;
            // the two area-based arguments are passed exactly as built here.
            VoiceProxy.getInstance(mContext).getChannelInfo(userId, tm.getDeviceId(),areaId,"dfhydd",areaId+"_myvoice",
                    new BaseProxy.DefaultRequestCallback() {
                @Override
                public void onSuccess(String json) {
                    // An empty reply returns without posting, so the panel is not filled and the
                    // loading count does not advance.
                    if (json.length() == 0) {
                        return;
                    }
                    // The reply is a bare JSON array, so it is wrapped, for example [a,b] becomes
                    // {"body":[a,b]}, to fit ChannelItemResponse's body field.
                    String s = "{\"body\":"+json+"}";
                    ChannelItemResponse resp = new Gson().fromJson(s, ChannelItemResponse.class);
                    // News needs at least one channel before it is saved and shown; an empty array
                    // leaves the stored list untouched.
                    if (resp.body != null && resp.body.size()>0) {
                        ContentCustomizedFragment.saveChoosen(resp.body,true,mContext);
                        mHandler.obtainMessage(GET_NEWS_ITEM_LIST, resp.body).sendToTarget();
                    }
                }

                @Override
                public void onFail(String result, String msg) {
                    mHandler.sendEmptyMessage(GET_NEWS_ITEM_FAIL);
                }
            });
        }

        // Question channels are read only after the news branch has started, and their stored copy
        // is used the same way.
        items = ContentCustomizedFragment.getChannelList(mContext,false);
        if (!forNetQuery && !items.isEmpty()) {
            fillActiveViewsItem(items,false);
        }else {
            VoiceProxy.getInstance(mContext).getQuestionChannelInfo(userId, tm.getDeviceId(),areaId, new BaseProxy.DefaultRequestCallback() {
                @Override
                public void onSuccess(String json) {
                    // As for the news, an empty reply leaves the current channels untouched.
                    if (json.length() == 0) {
                        return;
                    }
                    String s = "{\"body\":"+json+"}";
                    ChannelItemResponse resp = new Gson().fromJson(s, ChannelItemResponse.class);
                    // Unlike news, an empty question list is accepted, saved and shown; addSelf is
                    // applied to the received list before it is posted.
                    if (resp.body != null) {
                        ContentCustomizedFragment.saveChoosen(resp.body,false,mContext);
                        ContentCustomizedFragment.addSelf(mContext,resp.body);
                        mHandler.obtainMessage(GET_QUESTION_ITEM_LIST, resp.body).sendToTarget();
                    }
                }

                @Override
                public void onFail(String result, String msg) {
                    mHandler.sendEmptyMessage(GET_QUESTION_ITEM_FAIL);
                }
            });
        }
    }

    /**
     * Builds tab titles from each channel and installs a fresh ActiveAdapter on the chosen panel;
     * each call also counts one loading report.
     */
    private void fillActiveViewsItem(List<ChannelItem> items, boolean news) {
        // An empty list gives zero tabs; the empty-state image and text set below are what the
        // panel then has to show.
        String[] tabNames = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            tabNames[i] = items.get(i).channelTitle;
        }
        String text = "";
        // true targets the news panel, false the question panel; both branches report once to the
        // loading counter.
        if (news==true) {
            cancelLoadingView();
            Log.e("Picker","fill "+items);
            // The two colours are ARGB constants; 4 is passed through to ActiveView as it is.
            activeView1.initTab(tabNames, 4, 0xff1eb8b7, 0xff666666);
            activeView1.setViewPagerAdapter(new ActiveAdapter(items, activeView1, true));
            activeView1.setNormoreData(ResUtil.getResofR(mContext).getDrawable("no_voice_data"),
                    "呀！被发现了，资讯准备中...");

        } else {
            cancelLoadingView();
            activeView2.initTab(tabNames, 4, 0xff1eb8b7, 0xff666666);
            activeView2.setViewPagerAdapter(new ActiveAdapter(items, activeView2, false));
            // The question empty-state text depends on whether the first channel's id is "999999";
            // an empty list takes the second text.
            if(items.size()>0&&items.get(0).channelId.equals("999999")) {
                text = "有困惑别怯着，让大家来帮你";
            } else {
                text = "空空一片啊，赶紧来开荒吧...";
            }
            activeView2.setNormoreData(ResUtil.getResofR(mContext).getDrawable("no_collection_data"),text);
        }
    }

    /**
     * Created on the thread that builds the fragment, so network callbacks post here and view
     * updates run on that looper.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Any carousel outcome counts one loading report and sets isCarouselResponseOk,
                // even a failure.
                case UPDATE_CAROUSEL_MSG:
                    cancelLoadingView();
                    // Only a success with a non-null list updates the carousel; a success with
                    // null changes nothing visible and leaves the carousel flag unchanged.
                    if(msg.getData().getBoolean("isSuccess", false))
                    {
                        if(msg.obj != null)
                        {
                            Log.e("Voice", "Maybe crashed!");
                            @SuppressWarnings("unchecked")
                            List<ArticleBasicVo> list = (List<ArticleBasicVo>) msg.obj;
                            updateCarouselView(list);
                            String body = msg.getData().getString("body");

                            // Stores the raw body for the next cold start; it is restored by
                            // initDataFromStorage.
                            storeVoiceInfoList(CAROUSEL_LIST_KEY,body);
                            carouseSize = list.size();
                            carousel = true;
                        }
                    }
                    else
                    {
                        carousel = false;
                    }
                    // Set for every outcome, so it means that a reply was handled, not that it was
                    // good.
                    isCarouselResponseOk = true;
                    break;
                // Advances the carousel by one page, wrapping: with 6 pages and position 5,
                // position becomes 6 % 6 = 0.
                case REFRESH_IMAGE_MSG:
                    if(!timerCanceled && carouselViewHolder.carouselViewPager != null && carouselPagerAdapter != null){
                        int position = carouselViewHolder.carouselViewPager.getCurrentItem();
                        int total = carouselPagerAdapter.getCount();
                        // With a single page there is nowhere to move, so the position is left
                        // alone.
                        if(total > 1) {
                            position++;
                            position %= total;
                            carouselViewHolder.carouselViewPager.setCurrentItem(position);
                        }
                        // Without the Timer, this message re-posts itself every five seconds while
                        // timerCanceled stays false.
                        if(!USE_TIMER_REFRESH) {
                            mHandler.sendEmptyMessageDelayed(REFRESH_IMAGE_MSG,5000);
                        }
                    }
                    break;
                // First success creates the adapter over grouplList with a quarter of the screen
                // width per item; later successes only notify it, since the list was refilled in
                // place.
                case GET_SERVICE_LIST_SUCCESS:
                    cancelLoadingView();
                    if(mServiceAdapter == null)
                    {
                        mServiceAdapter = new ServiceGridViewAdapter(mContext, grouplList,screenWidth/4);
                        serviceGridview.setAdapter(mServiceAdapter);
                        serviceGridview.setOnItemClickListener(new GirdViewOnClickListener(grouplList));
                    }

                    // Reattaches the existing adapter if the grid has none, for example after the
                    // view was rebuilt while the adapter was kept.
                    if(serviceGridview.getAdapter() == null)
                    {
                        serviceGridview.setAdapter(mServiceAdapter);
                        serviceGridview.setOnItemClickListener(new GirdViewOnClickListener(grouplList));
                    }
                    mServiceAdapter.notifyDataSetChanged();
                    break;

                // A service failure still counts as one of the five loading reports.
                case GET_SERVICE_LIST_FAIL:
                {
                    cancelLoadingView();
                }
                    break;

                // Network channel lists arrive here from activeRequest's callbacks and are shown
                // on this thread.
                case GET_NEWS_ITEM_LIST:
                {
                    List<ChannelItem> list = ((List<ChannelItem>)msg.obj);
                    fillActiveViewsItem(list,true);
                }
                    break;

                case GET_QUESTION_ITEM_LIST:
                {
                    List<ChannelItem> list = ((List<ChannelItem>)msg.obj);
                    fillActiveViewsItem(list,false);
                }
                    break;
                // Fills today's summary from a parsed five-day model and may trigger
                // ADD_WEATHER_VIEW.
                case GET_WEATHER_INFO_LIST:
                    final WeatherInfoRESModel weatherInfo = (WeatherInfoRESModel) msg.obj;
                    fillWeatherInfo(weatherInfo);
                    break;
                // Each of these failures only advances the loading counter; the panels keep
                // whatever they showed.
                case GET_WEATHER_FAILD:
                case GET_NEWS_ITEM_FAIL:
                case GET_QUESTION_ITEM_FAIL:
                {
                    cancelLoadingView();
                }
                break;
                // Shows the first notice article's title and makes it clickable; a failure or
                // empty list clears both text and click handler.
                case UPDATE_NOTIFICATION_MSG: {
                    cancelLoadingView();
                    @SuppressWarnings("unchecked")
                    final List<ArticleBasicVo> articList = (List<ArticleBasicVo>) msg.obj;
                    // Failure messages carry a null obj, so they take this branch as well.
                    if (articList == null || articList.size() <= 0) {
                        tv_notification.setText(null);
                        tv_notification.setOnClickListener(null);
                    } else {
                        // The title is also stored under the per-city key, so initScrollViews can
                        // show it on the next start.
                        tv_notification.setText(articList.get(0).getName());
                        String citycode = SpUtils.getStringToSp(mContext, "selected_city_code");
                        SpUtils.putValueToSp(mContext, LAST_NOTIFICATION_MSG + citycode, articList.get(0).getName());
                        tv_notification.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoArticleDetail(articList.get(0));
                            }
                        });
                    }
                }
                    break;
                // Parses the current weather reply, updates the strip and writes the values and
                // today's date used by the cached path.
                case GET_WEATHER_SUCCESS:

                    cancelLoadingView();
                    try{
                        Log.e("Picker","Weather: "+msg.obj.toString());
                        // The reply is a JSON string; an exception anywhere below is swallowed and
                        // ends the update, keeping whatever was set before it.
                        JSONObject obj = new JSONObject((String)msg.obj);
                        String weather = obj.optString("weather");
                        String temperature = obj.optString("temperature");
                        // Keys are read exactly as the reply spells them, including "weatherIocn".
                        String weatherIcon = obj.optString("weatherIocn");
                        String vehicleLimit = obj.optString("vehicleLimit");
                        JSONObject todayWeatherObj = obj.optJSONObject("weatherToday");
                       String  _weather = todayWeatherObj.optString("weather");//天气现象
                       String  _temperatureHigh = todayWeatherObj.optString("temperatureHigh");
                       String _temperatureLow = todayWeatherObj.optString("temperatureLow");
                       String _windDerection = todayWeatherObj.optString("windDerection");
                       String _windScale = todayWeatherObj.optString("windScale");
                       String _airIndex = todayWeatherObj.optString("airIndex");

                        String info1 = _weather+" "+ WeatherFragment.getRangeTemperature(_temperatureHigh, _temperatureLow);
                        String info2 = _windDerection + " " + _windScale;
                        String info3 = WeatherFragment.getAirClass(_airIndex);

                        weatherView.setInfo12(info1,info2);
                        weatherView.setInfo3(info3);

                        // These stored values are what requestWeatherData reads on its same-day
                        // path.
                        SpUtils.putValueToSp(getActivity(), "CURRENT_WEATHER",weather);
                        SpUtils.putValueToSp(getActivity(), "CURRENT_TEMPERATURE",temperature);
                        SpUtils.putValueToSp(getActivity(), "CURRENT_WEATHER_ICON",MyHomePageFragment.USE_WEATHER_NAME ? weather : weatherIcon);
                        SpUtils.putValueToSp(getActivity(), "CURRENT_VEHICLE_LIMIT",vehicleLimit);

                        // Stamps today's date so later non-forced calls on the same day skip the
                        // network.
                        String currentdate = DateUtil.getCurrentDateStr();
                        SpUtils.putValueToSp(getActivity(),"_WEATHER_DATA_TIME_",currentdate);

                        // The formatted strings are cached, so the cached path does not need the
                        // raw forecast fields.
                        SpUtils.putValueToSp(mContext,CAHCE_INFO1,info1);
                        SpUtils.putValueToSp(mContext,CAHCE_INFO2,info2);
                        SpUtils.putValueToSp(mContext,CAHCE_INFO3,info3);

                        // The vehicle limit is applied whether or not it is empty; setXianxing
                        // turns an empty value into the query link.
                        weatherView.setXianxing(vehicleLimit);
                        // Temperature and icon are updated only when present, so an empty field
                        // keeps the previous display.
                        if (!TextUtils.isEmpty(temperature)) {
                            weatherView.setTemperature(temperature + "℃");
                        }
                        // USE_WEATHER_NAME decides whether the icon is looked up by weather name
                        // or by the icon code.
                        String resIcon = MyHomePageFragment.USE_WEATHER_NAME ? weather : weatherIcon;
                        if (!TextUtils.isEmpty(resIcon)) {
                            weatherView.setIcon(MyHomePageFragment.getWeatherIcon(resIcon));
                        }
                    }catch (Exception e)
                    {}

                    break;

                case ON_REFRESH_COMPLETE:
                {
                    // The pull is over: later results no longer count, and a pending fallback goes.
                    startPullRefresh = false;
                    mHandler.removeMessages(ON_REFRESH_COMPLETE);
                    mPullToRefreshScrollView.onRefreshComplete();
                }break;
            }
        }
    };

    /**
     * Receives CityListFragment's result; CITY_SELECTED resets city-specific caches and reloads
     * all content for the new city.
     */
    private Handler voiceHandler = new Handler(){

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // city selection finished: drop cached data and reload
                case CityListFragment.CITY_SELECTED:
                {
                    // Pending image loads and network tasks for the old city are stopped before
                    // anything is cleared.
                    ImageLoader.getInstance().stop();
                    // Aborting runs on a pool thread, so it may finish after the new requests
                    // below have started.
                    clearNetWorkTask();
                    // Removes cached entries from the SHARE_KEY file; the SpUtils removals below
                    // handle keys stored elsewhere.
                    SharedPreferences sharedPreference = getActivity().getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreference.edit();
                    editor.remove(CAROUSEL_LIST_KEY);
                    editor.remove("VOICE_INFORMATION_ECOMMEND_KEY");
                    editor.remove("VOICE_INFORMATION_PLAIN_KEY");
                    editor.remove("CURRENT_VEHICLE_LIMIT");
                    editor.remove("_WEATHER_DATA_TIME_");
                    editor.commit();

                    // The five-day weather and point values are dropped so the next read fetches
                    // them for the new city.
                    SpUtils.remove(getActivity(), "five_day_weather_datetime");
                    SpUtils.remove(getActivity(), "five_day_weather_data");
                    SpUtils.remove(getActivity(), "current_user_points");

                    // Points are fetched for the new city only for users with a stored access
                    // ticket; the result is not handled here, as no callback is passed.
                    String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
                    if (!accessTicket.isEmpty()) {
                        String siteid = SpUtils.getStringToSp(getActivity(), "selected_city_code");
                        PointProxy.getInstance(getActivity()).getPointBySiteid(siteid, accessTicket, null);
                    }

                    // Clears carousel, service and question caches used by other pages, so they
                    // also reload for the new city.
                    SpUtils.remove(getActivity(), "govern_carousel_list_key");
                    SpUtils.remove(getActivity(), "govern_service_list_key");
                    SpUtils.remove(getActivity(), "life_carousel_list_key");
                    SpUtils.remove(getActivity(), "life_service_list_key");
                    SpUtils.remove(getActivity(), "payment_carousel_list_key");
                    SpUtils.remove(getActivity(), "payment_service_list_key");
                    SpUtils.remove(getActivity(), "question_list_cache_data");
                    SpUtils.remove(getActivity(), "home_ad_pic_url");
                    SpUtils.remove(getActivity(), "last_head_datetime");
                    SpUtils.remove(getActivity(), "sp_channel_name");
                    SpUtils.remove(getActivity(), "govern_more_service_list_key");
                    SpUtils.remove(getActivity(), "life_more_service_list_key");
                    SpUtils.remove(getActivity(), VOICE_RECOMMEND_SERVICE_LIST_KEY);
                    SpUtils.remove(getActivity(), "CURRENT_WEATHER");
                    SpUtils.remove(getActivity(), "CURRENT_WEATHER_ICON");
                    SpUtils.remove(getActivity(), "CURRENT_TEMPERATURE");

                    // The activity check protects the cast and the name refresh if the fragment
                    // was detached while the city screen was open.
                    if (getActivity() != null) {
                        citytextView.setText(SpUtils.getStringToSp(getActivity(), "selected_city_name"));
                        ((MainActivity) getActivity()).changeNewCity();
                    }
                    // Runs every request again with forced weather and channel queries.
                    refreshAllRequest();
                }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Resets the counter and shows the overlay; every caller must expect five later
     * cancelLoadingView calls before it hides.
     */
    private void startLoaingView() {
        loadingCount = 0;
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startRender();
    }


    /**
     * Hides the overlay only on the fifth call since the last reset; extra calls only keep
     * counting, and the overlay stays up if fewer than five arrive.
     */
    private void cancelLoadingView() {
        loadingCount++;
        // Equality, not >=, so the stop happens once per loading round.
        if (loadingCount == 5){
            loadingView.stopRender();
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restores the stored carousel JSON and shows it; without a cache nothing happens and no
     * loading report is made.
     */
    private void initDataFromStorage() {
        List<ArticleBasicVo> dataCache = restoreVoiceInfoList(CAROUSEL_LIST_KEY);

        // A blank or unparsable cache yields null from restoreVoiceInfoList, which skips this
        // block.
        if(dataCache != null) {
            // Test mode moves the cached articles into dataSource and shows only the last of them,
            // so each request then adds one more.
            if(LOOPING_TEST) {
                dataSource.addAll(dataCache);
                dataCache.clear();
                dataCache.add(dataSource.remove(dataSource.size() - 1));
            }
            // The cached carousel counts as one loading report.
            cancelLoadingView();
            updateCarouselView(dataCache);
        }
    }

    /**
     * Fetches recommended services for the selected city; every outcome ends as a success or
     * failure message on mHandler.
     */
    private void getServiceListData()
    {
        String cityId = SpUtils.getStringToSp(getActivity(),"selected_city_code");
        // "1" is passed unchanged to getServiceList.
        ServiceProxy.getInstance(getActivity()).getServiceList("1", cityId,new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(String returnjson) {

                // A null reply counts as a failure so the loading counter still advances.
                if(returnjson != null)
                {
                    parseServiceList(returnjson,true);
                }
                else
                {
                    mHandler.obtainMessage(GET_SERVICE_LIST_FAIL).sendToTarget();
                }
            }

            @Override
            public void onFailed(int type) {
                mHandler.obtainMessage(GET_SERVICE_LIST_FAIL).sendToTarget();
            }
        });

    }

    /**
     * Keeps at most four services from the first group and reports success; networkresponse
     * controls whether the JSON is saved for the next start.
     */
    private void parseServiceList(String returnjson,boolean networkresponse) {
        // A malformed string throws from Gson here; neither caller catches it.
        QueryServiceGroupResponse response = gson.fromJson(returnjson,QueryServiceGroupResponse.class);

        // A null response or null body sends no message, so that path does not advance the loading
        // counter.
        if(response != null) {
            List<GroupResponse> list = response.body;
            if(list != null)
            {
                if(list.size() > 0)
                {
                    // Only fresh network data is written back; the stored copy is not rewritten on
                    // restore.
                    if(networkresponse) {
                        SpUtils.putValueToSp(mContext,VOICE_RECOMMEND_SERVICE_LIST_KEY,returnjson);
                    }

                    // Cleared in place because the adapter and click listener share this list
                    // instance.
                    if(grouplList != null)
                    {
                        grouplList.clear();
                    }
                    // Only the first group is used; its contents, not the group itself, become the
                    // grid items.
                    GroupResponse tempResponse = list.get(0);
                    if(tempResponse.contents != null) {
                        List<GroupResponse> templist = null;
                        // For example seven services become the first four; subList is a view over
                        // the reply's list.
                        if(tempResponse.contents.size() > 4)
                            templist = tempResponse.contents.subList(0, 4);
                        else
                            templist = tempResponse.contents;
                        grouplList.addAll(templist);
                    }
                    // The grid is refreshed on the looper thread even when the first group had no
                    // contents and the list is now empty.
                    mHandler.obtainMessage(GET_SERVICE_LIST_SUCCESS).sendToTarget();
                }
                else
                {
                    mHandler.obtainMessage(GET_SERVICE_LIST_FAIL).sendToTarget();
                }
            }
        }
    }


    /**
     * Blanks the stored carousel when it belongs to another city, so initDataFromStorage will not
     * show stale articles.
     */
    private void checkVoiceInfoCache()
    {
        Activity activity = getActivity();
        if(activity != null)
        {
            SharedPreferences sharedPreference = activity.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);

            // A missing stored id gives null, which never equals the selected code, so the cache
            // is blanked.
            String cachedCityId = sharedPreference.getString(SHARE_CITY_ID_KEY, null);
            String cityId = SpUtils.getStringToSp(activity,"selected_city_code");

            // Ids are compared without regard to case.
            if(!cityId.equalsIgnoreCase(cachedCityId))
            {
                SharedPreferences.Editor editor = sharedPreference.edit();
                editor.putString(CAROUSEL_LIST_KEY, "");
                editor.commit();
            }
        }
    }

    /**
     * Returns "" when detached or when nothing is stored under the key.
     */
    private String getCacheList(String listKey)
    {
        return (getActivity() == null) ? "" : getActivity().getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE).getString(listKey, "");
    }

    /**
     * Called three seconds after findView: drops a carousel cache from another city, then fetches
     * the carousel online or reshows the cache offline.
     */
    public void makeRefreshRequest() {
        if (getActivity() != null) {
            // Must run before the offline restore, otherwise another city's carousel could be
            // shown.
            checkVoiceInfoCache();
            if (isNetwrokAvaiable()) {
                makeCarouselArticleRquest();
            } else {
                // Offline, initDataFromStorage runs a second time; it is a repeat of the findView
                // call and counts one more loading report if a cache exists.
                initDataFromStorage();
            }
        }
    }

    /**
     * Refetches the carousel only when online; offline it does nothing.
     */
    public void refreshRequest()
    {
        boolean networkStatus = ((AppContext) (getActivity().getApplicationContext())).getNetworkAvailable();

        if(networkStatus)
        {
            makeCarouselArticleRquest();
        }
    }

    /**
     * Requests up to six carousel articles for the selected city; the outcome is reported through
     * sendResultMessage as UPDATE_CAROUSEL_MSG.
     */
    private void makeCarouselArticleRquest()
    {
        // Cleared before the request so the flag tells whether this request's reply has been
        // handled.
        isCarouselResponseOk = false;
        String cityId = SpUtils.getStringToSp(getActivity(),"selected_city_code");
        voiceInformationAgent.getVoiceInformationList(new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj)
            {
                // Non-200 status or a missing body is treated as a failure.
                if((status == 200) && (jsonObj != null))
                {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    // rtnCode is compared without regard to case here, unlike the notification
                    // request.
                    if(rtnCode.equalsIgnoreCase("000000"))
                    {
                        String body = jsonObj.optString("body");
                        List<ArticleBasicVo> carouselArticList = null;

                        try
                        {
                            // Test mode ignores the reply body and rebuilds the list as the
                            // current carousel plus the next article from dataSource.
                            if (LOOPING_TEST) {
                                carouselArticList = new ArrayList<>(carouselArticleBasicVoList);
                                if(dataSource.size() > 0) {
                                    carouselArticList.add(dataSource.remove(0));
                                }
                            } else {
                                carouselArticList = gson.fromJson(body, new TypeToken<List<ArticleBasicVo>>(){}.getType());
                            }

                            // Three success shapes: a non-empty list with its body for caching, an
                            // empty list without a body, or null.
                            if(carouselArticList != null)
                            {
                                if(carouselArticList.size() > 0)
                                {
                                    sendResultMessage(UPDATE_CAROUSEL_MSG, true, carouselArticList, body);
                                }
                                else
                                {
                                    // An empty list passes no body, so the handler stores nothing
                                    // for it.
                                    sendResultMessage(UPDATE_CAROUSEL_MSG, true, carouselArticList);
                                }
                            }
                            else
                            {
                                // A null parse result is still reported as success, so the handler
                                // marks the reply handled but changes no views.
                                sendResultMessage(UPDATE_CAROUSEL_MSG, true, null);
                            }
                        }
                        catch(Exception e)
                        {
                            sendResultMessage(UPDATE_CAROUSEL_MSG, false, null);
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        sendResultMessage(UPDATE_CAROUSEL_MSG, false, null);
                    }
                }
                else
                {
                    sendResultMessage(UPDATE_CAROUSEL_MSG, false, null);
                }
            }
        }, "2", "0", "6", cityId);
    }

    /**
     * Both overloads report to onRequest, so their results count toward the three needed to end a
     * pull-to-refresh.
     */
    private void sendResultMessage(int msgType, boolean isSuccess, Object obj)
    {
        // Success is put in the data bundle under "isSuccess", which the UPDATE_CAROUSEL_MSG
        // handler reads with a false default.
        Message msg = mHandler.obtainMessage();
        msg.what = msgType;
        msg.obj = obj;
        Bundle b = new Bundle();
        b.putBoolean("isSuccess", isSuccess);
        msg.setData(b);
        mHandler.sendMessage(msg);
        // Called after sending, so a pull-to-refresh can end in the same pass as the result it
        // counted.
        onRequest(isSuccess);
    }

    /**
     * Same as the three-argument form, but also carries the raw JSON so the handler can cache it.
     */
    private void sendResultMessage(int msgType, boolean isSuccess, Object obj, String body)
    {
        Message msg = mHandler.obtainMessage();
        msg.what = msgType;
        msg.obj = obj;
        Bundle b = new Bundle();
        b.putBoolean("isSuccess", isSuccess);
        // An empty body is left out of the bundle, so the handler reads null for "body".
        if (body != null && !"".equals(body)) {
            b.putString("body", body);
        }
        msg.setData(b);
        mHandler.sendMessage(msg);
        onRequest(isSuccess);
    }

    /**
     * Copies up to six articles into the shared list, builds the adapter on first use, then
     * updates page count, dots and title while keeping the current page if still valid.
     */
    private void updateCarouselView(List<ArticleBasicVo> list) {
        // Log output from the adapter is switched on only when the incoming size differs from the
        // size currently shown.
        NewCarouselPagerAdapter.PRINT_LOG = list.size() != carouselArticleBasicVoList.size();

        // Cleared before the null and empty check, so an empty list empties the carousel but
        // leaves the existing adapter in place.
        carouselArticleBasicVoList.clear();

        if (list != null&&list.size()>0) {
            // For example nine articles become the first six, six become six, and two become two.
            int size = Math.min(6,list.size());
            for (int i = 0; i<size;i++){
                carouselArticleBasicVoList.add(list.get(i));
            }
            // First fill only: needs an attached activity and at least one article, and starts on
            // item 1 with dot 0 selected.
            if (carouselPagerAdapter == null && getActivity() != null && carouselArticleBasicVoList.size() > 0)
            {
                carouselPagerAdapter = new VoiceCarouselPagerAdapter(this);
                carouselPagerAdapter.setElements(carouselArticleBasicVoList);


                carouselViewHolder.carouselViewPager.setAdapter(carouselPagerAdapter);
                carouselPagerAdapter.notifyDataSetChanged();
                carouselViewHolder.carouselViewPager.setCurrentItem(1);
                ArticleBasicVo articleBasicVo = carouselArticleBasicVoList.get(0);

                setSelectedPoint(0);
                // Page counts are shown with a leading "0", for example 6 items show as "06".
                carouselViewHolder.totalpageTitleTextView.setText("0" + carouselArticleBasicVoList.size());
                setupPoints(carouselArticleBasicVoList.size());
                carouselViewHolder.carouselTitleTextView.setText(articleBasicVo.getName());

            }

            // Reattaches the adapter if the pager has lost it or holds a different one.
            if(carouselViewHolder.carouselViewPager.getAdapter() != carouselPagerAdapter)
            {
                carouselViewHolder.carouselViewPager.setAdapter(carouselPagerAdapter);
            }
        }

        // Every refresh after setup goes through here: the same list object is given to the
        // adapter again, then counts and dots are rebuilt to its size.
        if(carouselPagerAdapter != null)
        {
            carouselPagerAdapter.setElements(carouselArticleBasicVoList);
            carouselViewHolder.totalpageTitleTextView.setText("0" + carouselArticleBasicVoList.size());
            setupPoints(carouselArticleBasicVoList.size());
            carouselPagerAdapter.notifyDataSetChanged();
            // The current index is kept when the new count still contains it; otherwise the
            // pager's own adjustment is left as it is.
            int position = carouselViewHolder.carouselViewPager.getCurrentItem();
            int all = carouselPagerAdapter.getCount();
            // getFixPosition maps the pager index to the article index, so the page label shows
            // that index plus one, for example 2 shows "03".
            if(position < all) {
                carouselViewHolder.carouselViewPager.setCurrentItem(position);
                carouselViewHolder.curPageTextView.setText("0"+(((CircleViewPager)carouselViewHolder.carouselViewPager).getFixPosition()+1));
                carouselViewHolder.carouselTitleTextView.setText(((ArticleBasicVo) carouselPagerAdapter.getElement(position)).getName());
            }
        }
    }

    /**
     * Dot views removed when the carousel shrinks are kept here and reused when it grows, instead
     * of being created again.
     */
    private List<ImageView> viewCaches = new ArrayList<ImageView>();
    /**
     * Shared by every dot; its margins and gravity are set once in initPointImages.
     */
    private LinearLayout.LayoutParams point_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Makes the dot row hold exactly size children, reusing cached views, then whitens the
     * selected dot if it is still in range.
     */
    private void setupPoints(int size) {
        LinearLayout container = carouselViewHolder.ll_points;
        int child_count = container.getChildCount();
        // Shrinking removes dots from the end: with 6 dots and size 3, indexes 5, 4 and 3 are
        // removed and cached.
        if (child_count > size) {
            while (child_count > size) {
                View child = container.getChildAt(--child_count);
                if (child != null) {
                    container.removeView(child);
                    viewCaches.add((ImageView) child);
                }
            }
        } else if(child_count<size){
            // Growing adds size minus child_count gray dots, for example 2 existing and size 5
            // adds 3, taking cached views first.
            for (int i = 0;i<size-child_count; i++) {
                ImageView child;
                if (viewCaches.size()>0) {
                    child = viewCaches.remove(viewCaches.size() - 1);
                } else {
                    child = new ImageView(mContext);
                }
                child.setImageBitmap(gray_image);
                container.addView(child);
                // Layout params are set after addView, and every added dot is gray until the
                // selection step below.
                child.setLayoutParams(point_params);
            }
        }
        // The stored selection survives a resize; when it falls outside the new size, no dot is
        // whitened until setSelectedPoint runs.
        int position = carouselViewHolder.selected;
        if (position>=0&&position<size) {
            ((ImageView)container.getChildAt(position)).setImageBitmap(white_image);
        }
    }

    /**
     * Inflates the carousel header, sizes it to the screen, fills carouselViewHolder, and links
     * page changes to the labels, dots and auto-advance timer.
     */
    private View initCarouselView()
    {
        View carouselView = LayoutInflater.from(getActivity()).inflate(ResUtil.getResofR(mContext).getLayout("voice_information_list_item1"), null);

        carouselViewHolder.ad_head_view = carouselView.findViewById(ResUtil.getResofR(mContext).getId("ad_head_view"));
        ViewGroup.LayoutParams para = carouselViewHolder.ad_head_view.getLayoutParams();
        int screenwidth = dm.widthPixels;
        // Height is 0.3125 of the width, that is 5:16, so a 1080px wide screen gives 337px (337.5
        // truncated).
        int itemheight = (int) (screenwidth * 0.3125f);
        para.height = itemheight;
        para.width = screenwidth;
        carouselViewHolder.ad_head_view.setLayoutParams(para);

        // The pager is cast to CircleViewPager elsewhere, so the layout must supply that widget at
        // this id.
        carouselViewHolder.carouselViewPager = (ViewPager) carouselView.findViewById(ResUtil.getResofR(mContext).getId("circle_carousle_info_vp"));
        carouselViewHolder.carouselTitleTextView = (TextView) carouselView.findViewById(ResUtil.getResofR(mContext).getId("carousle_title_tv"));
        carouselViewHolder.curPageTextView = (TextView) carouselView.findViewById(ResUtil.getResofR(mContext).getId("cur_page_tv"));
        carouselViewHolder.totalpageTitleTextView = (TextView) carouselView.findViewById(ResUtil.getResofR(mContext).getId("total_page_tv"));
        carouselViewHolder.ll_points = (LinearLayout) carouselView.findViewById(ResUtil.getResofR(mContext).getId("ll_points"));

        carouselViewHolder.carouselViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int pos, float off, int offsetPixs)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // getElement is given the raw pager position; the labels and dots below use
                // getFixPosition instead.
                final ArticleBasicVo articleBasicVo = (ArticleBasicVo) carouselPagerAdapter.getElement(position);

                // The page label and dot follow the mapped position; the total is read from the
                // shared list.
                carouselViewHolder.curPageTextView.setText("0"+(((CircleViewPager)carouselViewHolder.carouselViewPager).getFixPosition()+1));
                carouselViewHolder.totalpageTitleTextView.setText("0"+carouselArticleBasicVoList.size());
                carouselViewHolder.carouselTitleTextView.setText(articleBasicVo.getName());
                setSelectedPoint(((CircleViewPager)carouselViewHolder.carouselViewPager).getFixPosition());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging stops the auto-advance timer and going idle restarts it, so a page does
                // not flip while the user is swiping.
                if(state == ViewPager.SCROLL_STATE_DRAGGING) {//scroll
                    cancelAD();
                } else if(state == ViewPager.SCROLL_STATE_IDLE) {//scrolled
                    startAD();
                }
            }
        });

        // The click listener only prints the view class; opening an article is left to the pager
        // adapter.
        carouselViewHolder.carouselViewPager.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("setOnClickListener,v=" + v.getClass());

            }
        });
        return carouselView;
    }

    /**
     * Static so it holds no fragment reference; its fields are assigned in initCarouselView.
     */
    private static class CarouselViewHolder
    {
        private ViewPager carouselViewPager = null;
        private TextView carouselTitleTextView = null;
        private TextView curPageTextView = null;
        private TextView totalpageTitleTextView = null;
        private View ad_head_view = null;
        private View title_area = null;
        private LinearLayout ll_points = null;
        /**
         * -1 means no dot is selected yet; setSelectedPoint and setupPoints read and update it.
         */
        private int selected = -1;
    }

    /**
     * Writes the raw JSON under listKey in the SHARE_KEY file; it does nothing when detached.
     */
    private void storeVoiceInfoList(String listKey, String jsonStr)
    {
        Activity activity = getActivity();
        if(activity != null)
        {
            SharedPreferences sharedPreference = activity.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putString(listKey, jsonStr);
            editor.commit();
        }
    }

    /**
     * Returns null when detached, when nothing is stored, or when the stored text does not parse.
     */
    private List<ArticleBasicVo> restoreVoiceInfoList(final String key)
    {
        List<ArticleBasicVo> list = null;
        if(getActivity() != null)
        {
            String listStr = getActivity().getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE).getString(key, "");
            // An empty string, as written by checkVoiceInfoCache, counts as no cache.
            if(!"".equals(listStr))
            {
                // Parse errors are swallowed so a corrupt cache behaves like a missing one.
                try
                {
                    list = gson.fromJson(listStr, new TypeToken<List<ArticleBasicVo>>(){}.getType());
                }
                catch(Exception e)
                {
                }
            }
        }
        return list;
    }

    /**
     * Opens an article: outer links in PluginActivity, otherwise one of two detail activities
     * chosen by business type; each path first logs a statistics event.
     */
    public void gotoArticleDetail(ArticleBasicVo articleBasicVo)
    {
        // An outer article with a null URL does nothing at all, not even the statistics event.
        if(articleBasicVo.isOuter())
        {
            String articUrl = articleBasicVo.getOuterUrl();
            // Logged-out users are reported with an empty user id.
            if(articUrl != null)
            {
                String userId = "";
                UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                if (userModel!=null)
                    userId = userModel.getmUserid();
                String cityId = SpUtils.getStringToSp(getActivity(), "selected_city_code");
                StatisticProxy.getInstance().onEvent(getActivity(),"m0101", cityId, CommonUtil.getVersion(getActivity()),"clk_ser",articleBasicVo.getName(),"",userId);


                final Intent intent = new Intent(getActivity(), PluginActivity.class);
                intent.putExtra("url", articUrl);
                intent.putExtra("title", articleBasicVo.getName());
                intent.putExtra("is_micro_topic", true);
                intent.putExtra("display_top_bar", false);
                intent.putExtra("serviceid","");
                intent.putExtra("shared_url", articleBasicVo.getPubPath());
                intent.putExtra("shared_content", articleBasicVo.getSummary());
                intent.putExtra("shared_title", articleBasicVo.getName());
                String imageURL = articleBasicVo.getImgUrl();
                // Only the first image of a comma-separated list is shared, for example
                // "a.jpg,b.jpg" shares "a.jpg".
                if(imageURL != null) {
                    intent.putExtra("shared_image", imageURL.split(",")[0]);
                }
                startActivity(intent);
                Log.i("Voice", "To PluginActivity");
            }
        }
        else
        {
            // Matches any business type that contains "3", so "3" and "13" both open the image
            // detail screen.
            if(articleBasicVo.getBusinesstype().indexOf("3")>=0)
            {
                String userId = "";
                UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                if (userModel!=null)
                    userId = userModel.getmUserid();
                String cityId = SpUtils.getStringToSp(getActivity(), "selected_city_code");
                StatisticProxy.getInstance().onEvent(getActivity(),"m0101", cityId, CommonUtil.getVersion(getActivity()),"clk_news",articleBasicVo.getName(),"",userId);
                final Intent intent = new Intent(getActivity(), VoiceInfoImageArticleDetailActivity.class);
                intent.putExtra("articleId",articleBasicVo.getId());
                intent.putExtra("commentCount",articleBasicVo.getCommentCount());
                intent.putExtra("shared_url", articleBasicVo.getPubPath());
                intent.putExtra("shared_content", articleBasicVo.getSummary());
                intent.putExtra("shared_title", articleBasicVo.getName());
                // Both detail screens start with request code 1, which onActivityResult passes on
                // to the superclass.
                startActivityForResult(intent,1);
                Log.i("Voice", "To VoiceInfoImageArticleDetailActivity");
            }
            else
            {
                String userId = "";
                UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                if (userModel!=null)
                    userId = userModel.getmUserid();
                String cityId = SpUtils.getStringToSp(getActivity(), "selected_city_code");
                StatisticProxy.getInstance().onEvent(getActivity(),"m0101", cityId, CommonUtil.getVersion(getActivity()),"clk_news",articleBasicVo.getName(),"",userId);
                final Intent intent = new Intent(getActivity(), VoiceInfoArticleDetailActivity.class);
                intent.putExtra("shared_url", articleBasicVo.getPubPath());
                intent.putExtra("shared_content", articleBasicVo.getSummary());
                intent.putExtra("shared_title", articleBasicVo.getName());
                intent.putExtra("articleId",articleBasicVo.getId());
                intent.putExtra("commentCount",articleBasicVo.getCommentCount());
                startActivityForResult(intent,1);
                Log.i("Voice", "To VoiceInfoArticleDetailActivity");
            }
        }
    }

    /**
     * Shares mHandler's switch with the other message codes, so 5 must not collide with them.
     */
    private static final int REFRESH_IMAGE_MSG = 5;

    /**
     * Starts the five-second carousel timer when the timer mode is on and none is running; the
     * timer thread only posts REFRESH_IMAGE_MSG.
     */
    public void startAD() {
        // The timerCanceled check stops a second Timer from starting when onResume and an idle
        // scroll both call this.
        if(USE_TIMER_REFRESH && timerCanceled) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(REFRESH_IMAGE_MSG);
                }
            }, 5000, 5000);
            // Set after scheduling, and the REFRESH_IMAGE_MSG handler checks it before advancing.
            timerCanceled = false;
        }
    }

    /**
     * Cancels the running timer and marks it stopped; a Timer cannot be restarted, so startAD
     * builds a new one.
     */
    public void cancelAD() {
        if(USE_TIMER_REFRESH && !timerCanceled) {
            timer.cancel();
            timerCanceled = true;
        }
    }

    /**
     * Adds a leading zero only for one-digit totals: 7 shows "07" and 12 shows "12".
     */
    void setTotalPageTitleSize(int len) {

        boolean small = len < 10;

        carouselViewHolder.totalpageTitleTextView.setText((small ? "0" : "") + Integer.toString(len));
    }

    /**
     * Grays the previous dot and whitens dot i, then records i as the selection.
     */
    void setSelectedPoint(int i) {
        // Stale or out-of-range indexes give null from getChildAt and are skipped.
        if (carouselViewHolder.selected >=0) {
            ImageView child = (ImageView)carouselViewHolder.ll_points.getChildAt(carouselViewHolder.selected);
            if (child!=null) {
                child.setImageBitmap(gray_image);
            }
        }
        ImageView child = (ImageView)carouselViewHolder.ll_points.getChildAt(i);
        if (child!=null) {
            child.setImageBitmap(white_image);
        }
        // Stored even if no dot exists at i yet, so setupPoints can whiten it after the row grows.
        carouselViewHolder.selected = i;
    }

    void makeTitleAreaVisibility(String title) {
        if (TextUtils.isEmpty(title)) {
            carouselViewHolder.title_area.setVisibility(View.INVISIBLE);
        } else {
            carouselViewHolder.title_area.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Can be called before the view exists; findView applies the stored title then.
     */
    public void setTitle(String titleName)
    {
        title = titleName;
        if(mTopTitle != null)
        {
            mTopTitle.setText(titleName);
        }
    }

    /**
     * Reloads one panel from its stored channels when a customisation screen returns RESULT_OK;
     * all other results go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("Picker","requestCode = "+requestCode);
        // Cancelled or failed results never refill the panels.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_NEWS_CODE: {
                    List<ChannelItem> items = ContentCustomizedFragment.getChannelList(mContext,true);
                    fillActiveViewsItem(items,true);
                }
                    break;
                case REQUEST_QUES_CODE: {
                    List<ChannelItem> items = ContentCustomizedFragment.getChannelList(mContext,false);
                    fillActiveViewsItem(items,false);
                }
                    break;
                default:
                    super.onActivityResult(requestCode,resultCode,data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Reloads everything for the current city: clears both panels, restarts the loading count and
     * reruns carousel, weather, notification, channel and service requests.
     */
    private void refreshAllRequest() {

        // Both panels are created together in findView, so checking one covers both.
        if (activeView1!=null) {
            activeView1.clear();
            activeView2.clear();
        }

        // Resets the counter so the five reports from this round hide the overlay again.
        startLoaingView();

        String citycode = SpUtils.getStringToSp(mContext, "selected_city_code");
        // Refreshes the shared city and question list caches for the new code; no callback is
        // given.
        CityListCache.getCityList(citycode, null);
        CityListCache.getQuestionList(citycode, null);
        makeCarouselArticleRquest();
        // Forced, so today's cached weather from the previous city is not reused.
        requestWeatherData(true);
        makePlainArticleRquest();

        // Forced, so stored channel lists are skipped and both panels are fetched again.
        activeRequest(true);

        getServiceListData();
    }

    /**
     * Cancels queued pool tasks and aborts all HTTP client and downloader requests from a pool
     * thread, away from the looper.
     */
    private void clearNetWorkTask()
    {
        ThreadsPool.getInstanse().executeLocalTask(new Runnable() {
            @Override
            public void run() {
                ThreadsPool.getInstanse().cancelAllNotScheduledTasks();
                CTHttpDownloader.getInstance().abortAllRequests();
                CTHttpClient.getInstance().abortAllRequests();
            }
        });
    }

    /**
     * Wires the city controls to onClick and pull-down to a partial refresh of the two panels and
     * the notification.
     */
    @Override
    protected void setListener()
    {
        selectCityButton.setOnClickListener(this);
        citytextView.setOnClickListener(this);
        selectCityBtn.setOnClickListener(this);

        mPullToRefreshScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {

            }
        });

        // Only pull-down is handled; pull-up does nothing.
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (activeView1!=null) {
                    // Counting starts here; the two ActiveAdapter requests and the notification
                    // request give the three results onRequest waits for.
                    startPullRefresh = true;
                    refreshCount = 0;
                    makeActiveRequest();
                    makePlainArticleRquest();
                    // Fallback: if three results never arrive, the pull still ends after 30
                    // seconds; ON_REFRESH_COMPLETE removes this message if it ends sooner.
                    mHandler.sendEmptyMessageDelayed(ON_REFRESH_COMPLETE, 30000);
                } else {
                    // Before the panels exist there is nothing to refresh, so the pull ends at
                    // once.
                    mHandler.sendEmptyMessage(ON_REFRESH_COMPLETE);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }


    /**
     * Opens the tapped grid item from the list it was given, which is the same instance as
     * grouplList, so refills are seen.
     */
    private class GirdViewOnClickListener implements AdapterView.OnItemClickListener
    {
        private List<GroupResponse> groupResonselist = null;

        public GirdViewOnClickListener(List<GroupResponse> list)
        {
            groupResonselist = list;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The position indexes the shared list directly, so it must match the adapter's items.
            if(groupResonselist != null)
            {
                GroupResponse entity = groupResonselist.get(position);
                handleClickedListener(entity);
            }
        }
    }

    /**
     * Refills the news or question panel with the newly chosen channels, once the panels exist.
     */
    @Override
    public void onContentCustomeChanged(List<ChannelItem> oldList, List<ChannelItem> choosen,boolean isNews) {
        if(activeView1!=null) {
            fillActiveViewsItem(choosen,isNews);
        }
    }

    /**
     * Asks each panel's current adapter to reload its visible tab and report to onRequest; a panel
     * with no adapter yet is skipped and reports nothing.
     */
    private void makeActiveRequest() {

        ViewPager  pager = activeView1.getViewPager();
        ActiveAdapter adapter = (ActiveAdapter) pager.getAdapter();
        // A skipped panel leaves refreshCount short of three, so that pull ends only through the
        // 30-second fallback.
        if (adapter!=null) {
            adapter.makeCurrentRequest(pager.getCurrentItem(),this);
        }

        pager = activeView2.getViewPager();
        adapter = (ActiveAdapter) pager.getAdapter();
        if (adapter!=null) {
            adapter.makeCurrentRequest(pager.getCurrentItem(),this);
        }
    }

    /**
     * Counts results only during a pull; on the third it posts ON_REFRESH_COMPLETE, and later
     * results are ignored because the handler clears startPullRefresh.
     */
    @Override
    public void onRequest(boolean success) {
        if (startPullRefresh) {
            refreshCount++;
            // Equality means the pull ends exactly once per round, however many extra results
            // arrive.
            if (refreshCount==3)
            mHandler.sendEmptyMessage(ON_REFRESH_COMPLETE);
        }
    }

    /**
     * Clears the support Fragment's private child manager field by reflection so it is rebuilt on
     * next use; if the field cannot be found or set, the error is rethrown unchecked.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Depends on the support library field name; a library without it makes every detach
            // throw.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returning false leaves key handling to the caller.
     */
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    /**
     * Routes clicks by view id for the city controls and by view identity for the panel buttons;
     * the first matching branch wins.
     */
    @Override
    public void onClick(View v)
    {
        // All three city controls open the same city picker.
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_update_city"))
        {
            toCityListFragment();
        }
        else if (v.getId() == ResUtil.getResofR(mContext).getId("city_textView"))
        {
            toCityListFragment();
        }
        else if(v.getId() == ResUtil.getResofR(mContext).getId("select_city_btn"))
        {
            toCityListFragment();
        }
        else if (v == activeView1.getMoreView())
        {
            Intent intent = new Intent(mContext, VoiceListActivity.class);
            mContext.startActivity(intent);
        }
        else if(v == activeView1.getOrderView())
        {
            Intent intent = new Intent(mContext, ContentCustomizedActivty.class);
            intent.putExtra("__NEWS_",true);
            // The result goes through the activity's startActivityForResult; the "__NEWS_" extra
            // marks the news variant, and the question variant below sends no extra.
            this.getActivity().startActivityForResult(intent, REQUEST_NEWS_CODE);
        }
        else if (v == activeView2.getMoreView())
        {
            mContext.startActivity(new Intent(mContext, QuestionListActivity.class));
        }
        else if(v == activeView2.getOrderView())
        {
            Intent intent = new Intent(mContext, ContentCustomizedActivty.class);
            // Without the extra, the customisation screen works on question channels.
            this.getActivity().startActivityForResult(intent, REQUEST_QUES_CODE);
        }
        else if(v == activeView2.getQuestionView())
        {
            publishQuestion();
        }
    }

    /**
     * Logged-out users are sent to login; logged-in users get the publish screen pushed.
     */
    private void publishQuestion() {
        UserModel userModel = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
        if (userModel==null) {
            toLoginActivity();
        } else {
            pushFragment(VoicePublicFragment.getInstance());
        }
    }

    /**
     * Restarts carousel auto-advance and logs a page view for the current city and user with the
     * entry time in milliseconds.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Paired with cancelAD in onPause, so the timer runs only while the fragment is resumed.
        startAD();
        String userId = "";
        UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        if (userModel!=null)
            userId = userModel.getmUserid();
        String cityId = SpUtils.getStringToSp(getActivity(), "selected_city_code");
        // Entry time is taken here and passed straight to the statistics call.
        long mEntryTime = System.currentTimeMillis();
        StatisticProxy.getInstance().onPageViews(getActivity(),"m01", cityId, CommonUtil.getVersion(getActivity()),"",userId,"我的声音", "MyVoiceFragment", mEntryTime);
    }

    /**
     * Stops the carousel timer so it does not keep posting while the page is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelAD();

    }

    /**
     * CityListFragment is given voiceHandler so its CITY_SELECTED message can trigger the city reset above;
     * commitAllowingStateLoss keeps the commit from throwing when state is already saved.
     */
    private void toCityListFragment() {

        // Replaces the container content with the city list and adds the change to the back stack,
        // so back returns here.
        CityListFragment rf = new CityListFragment();
        rf.setHandler(voiceHandler);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("CityListFragment");
        ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rf);

        ft.commitAllowingStateLoss();
    }

    /**
     * Opens a grid service by its access level; items whose isGroup is "02" are ignored.
     */
    void handleClickedListener(GroupResponse entity)
    {
        // A null isGroup would throw here, so service data must always set it.
        if(!entity.isGroup.equals("02"))
        {
            final UserModel userModel = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
            // 1 opens directly, 2 needs a login, 3 and 4 need a login plus one of the listed
            // levels; other values do nothing.
            switch (entity.accessAuthority) {
                // Level 1 opens even for logged-out users, with an empty user id.
                case 1:
                    toPluginActivity(entity, userModel);
                    break;
                // Level 2 sends logged-out users to login instead of the service.
                case 2:
                    if (userModel == null) {
                        toLoginActivity();
                    }else {
                        toPluginActivity(entity, userModel);
                    }
                    break;
                // Levels 3 and 4 share one check: no user means login, a level outside the listed
                // codes means the confirm dialog, and a listed level opens the service.
                case 3:
                case 4:
                    if (userModel == null) {
                        toLoginActivity();
                    } else if (!userModel.getmLevel().equalsIgnoreCase("0201")
                            && !userModel.getmLevel().equalsIgnoreCase("02")
                            && !userModel.getmLevel().equalsIgnoreCase("0202")
                            && !userModel.getmLevel().equalsIgnoreCase("0203")
                            && !userModel.getmLevel().equalsIgnoreCase("0204")
                            && !userModel.getmLevel().equalsIgnoreCase("0205")
                            && !userModel.getmLevel().equalsIgnoreCase("03")){
                        // The dialog is kept in sDialog so either button can dismiss it;
                        // confirming pushes the real-name screen, declining only logs a statistics
                        // event.
                        sDialog = DialogUtil.confirm(mContext,
                                "",
                                "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
                                "放弃",
                                "立即去",
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        toRealNameFragment();
                                        if(sDialog != null)
                                        {
                                            sDialog.dismiss();
                                        }
                                    }

                                },
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        String userId = "";
                                        if (userModel!=null)
                                            userId = userModel.getmUserid();
                                        String cityId = SpUtils.getStringToSp(mContext, "selected_city_code");
                                        StatisticProxy.getInstance().onEvent(mContext,"m051001", cityId, CommonUtil.getVersion(mContext),"clk_other","拒绝实名制认证","",userId);
                                        if(sDialog != null)
                                        {
                                            sDialog.dismiss();
                                        }
                                    }
                                });
                    }else{
                        toPluginActivity(entity, userModel);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Last confirm dialog shown by handleClickedListener; the button handlers read it at click
     * time.
     */
    private Dialog sDialog = null;

    /**
     * mContext must be a FragmentActivity for this cast; the commit tolerates an already-saved
     * state.
     */
    private void toRealNameFragment() {
        FragmentTransaction ft = ((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("settingfragment");
        ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), new RealNameFragment());
        ft.commitAllowingStateLoss();
    }

    /**
     * Started from mContext, with no request code and no result handling.
     */
    private void toLoginActivity()
    {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Logs a service-click event and opens the service URL in PluginActivity with sharing on.
     */
    private void toPluginActivity(GroupResponse entity, UserModel userModel)
    {
        Log.i("Adapter", "Enter the toPluginActivity method!");
        String userId = "";
        if(userModel != null)
            userId = userModel.getmUserid();

        String cityId = SpUtils.getStringToSp(mContext, "selected_city_code");
        StatisticProxy.getInstance().onEvent(mContext,"m02", cityId, CommonUtil.getVersion(mContext),"clk_ser",entity.contentName,"",userId);
        final Intent intent = new Intent(mContext, PluginActivity.class);
        intent.putExtra("url", entity.contentUrl);
        intent.putExtra("title", entity.contentName);
        intent.putExtra("is_micro_topic", false);
        //是否显示标题栏
        intent.putExtra("display_top_bar", entity.navigation == 1);
        // The top bar is shown only when navigation equals 1; any other value hides it.
        intent.putExtra("serviceid", entity.contentId);
        intent.putExtra("shared_tag", true);

        mContext.startActivity(intent);
        Log.i("Adapter", "toPluginActivity done!");
    }


}
