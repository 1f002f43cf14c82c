/*
 * Builds the app's main screen: five bottom tabs, each backed by a fragment, plus message-list
 * fragments pushed over them when a notification is opened. onCreate inflates the layout and finds
 * the tab views, then restores the tab names from preferences and creates the tab fragments. It
 * then handles any notification intent and starts the daily channel, weather and ad requests.
 * Network callbacks hand their results back through mHandler or runOnUiThread, and a broadcast
 * receiver registered in onStart reacts to app-wide actions. State shared across these paths is
 * fragmentsList (fixed tab order), currIndex, the channel name fields and the unread counters that
 * drive the red dot on the fifth tab. initViews must run before InitViewPager, and both before
 * setSelfNotice, because the later steps use the tab views and the fragment list.
 */
package com.zalneno.smw.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dc.statistic.StatisticProxy;
import com.dc.statistic.bean.InitParameter;
import com.zalneno.smw.business.voice.vo.ArticleDetailVo;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.emoji.FaceConversionUtil;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.model.MessageThreadModel;
import com.zalneno.smw.model.NotificationModel;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.PublicServiceProxy;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.fragment.BroadcastListFragment;
import com.zalneno.smw.ui.fragment.GovernmentListFragment;
import com.zalneno.smw.ui.fragment.LifeListFragment;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.fragment.MyVoiceFragment;
import com.zalneno.smw.ui.fragment.PaymengListFragment;
import com.zalneno.smw.ui.fragment.ServiceMessageListFragment;
import com.zalneno.smw.ui.fragment.VoiceMessageListFragment;
import com.zalneno.smw.ui.widget.GuideResource;
import com.zalneno.smw.ui.widget.NumImageView;
import com.zalneno.smw.ui.widget.PointPopupWindow;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.NotificationUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab fragments are swapped into the frContent container. Notification-driven list fragments are
 * added to fragment_container on the back stack, so the Back key can pop them.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    /**
     * Holds the five tab fragments in the order set by InitViewPager. Other methods cast entries
     * by position (0 MyVoiceFragment through 4 MyHomePageFragment), so reordering this list breaks
     * updateTabName, setSelfNotice and the refresh methods.
     */
    public ArrayList<Fragment> fragmentsList;
    /**
     * Index into fragmentsList of the tab on screen. Each toPageN sets it. onResumeFragments and
     * onActivityResult use it to forward calls to the visible tab, and btn_topleft behaves
     * differently when it is 0.
     */
    private int currIndex = 0;

    private View main;
    private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4, rlTab5;
    private TextView tvTab1, tvTab2, tvTab3, tvTab4, tvTab5;
    private NumImageView nivTab1, nivTab2, nivTab3, nivTab4, nivTab5;
    /**
     * Height in pixels of the first tab, recorded on each layout of rlTab1. It stays 0 until the
     * first layout pass, and the badge text watchers do nothing while it is 0.
     */
    private int tab_view_height;
    /**
     * Counts NEW_SOS_QUESTION broadcasts received since the last reset. Clicking btn_topleft while
     * on the first tab sets it back to 0.
     */
    private int UnreadCount = 0;
    // 用于解析广告数据
    private Gson gson = new Gson();
    // 用于通知更新未读消息条数
    public static final String UPDATE_UNREAD_COUNT = "update_unread_count";
    // 用于通知产生一个新的新问政问题
    public static final String NEW_SOS_QUESTION = "new_sos_question";
    // 用于通知提示到城事页面
    public static final String TO_CITY_THING_TAB = "to_city_thing_tab";

    public static final String USER_LOGIN_SUCCESS = "user_login_success";
    public static final String USER_STATUS_SUCCESS = "user_status_success";
    public static final String EXIT_APPLICATION = "exit_application";

    public static final String MSG_DATA = "msg_data";
    public static final String REWARDTASK = "rewardTask";
    public static final String GETTASK = "getTask";
    public static final String KILLSELF = "Killself";

    private boolean mHaveCityContact = false;
    private String mUserId;
    /**
     * Account database handle used for the active user and unread thread counts. When it is null,
     * setSelfNotice decides the red dot from the passed unread count alone.
     */
    private AccountsDbAdapter mDbAdapter;

    /**
     * Message codes handled by mHandler. They are private to this activity, so they cannot collide
     * with codes used by other handlers.
     */
    private static final int UPDATE_CHANNEL_NAME = 1001;
    private static final int UPDATE_INFORMATION_MSG = 1002;
    private static final int GET_POINT_SUCCESS =1003;
    private static final String FIRST_OPEN_APP="sp_first_open_app";


    private String mUserLike = "";
    private String mNickName = "";

    /**
     * Channel name and code pairs for the five tabs, filled by parseChannelName in the order
     * name1, code1, name2, code2 and so on. updateTabName reads only the names.
     */
    private String channel1Name, channel1Code;
    private String channel2Name, channel2Code;
    private String channel3Name, channel3Code;
    private String channel4Name, channel4Code;
    private String channel5Name, channel5Code;

    private Drawable drawableNull;


    public String vcode = "";
    public String bindphone = "";
    // 资讯类文章
    private ArticleDetailVo infomationItem = null;


    private int screenWidth;
    private int screenheight;

    /**
     * Image options for showHomeAd: cache in memory and on disk, honour EXIF orientation, and
     * decode as RGB_565, which uses two bytes per pixel instead of four.
     */
    private DisplayImageOptions options;

    /**
     * Created while the activity is constructed on the main thread, so this Handler runs on the
     * main looper. Proxy callbacks post here so that tab text, toasts and popups are touched only
     * on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CHANNEL_NAME:
                    updateTabName();
                    break;
                case UPDATE_INFORMATION_MSG:
                    // A message without the isSuccess flag counts as a failure, because the
                    // default is false. A success flag with a null payload also shows the failure
                    // toast.
                    if (msg.getData().getBoolean("isSuccess",false)) //显式的从Bundle对象中读出数据
                    {
                        if (msg.obj != null) {
                            infomationItem = (ArticleDetailVo) msg.obj;
                        }else {
                            Toast.makeText(MainActivity.this,"文章获取失败，请稍后尝试",Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(MainActivity.this,"文章获取失败，请稍后尝试",Toast.LENGTH_LONG).show();
                    }
                    break;
                case GET_POINT_SUCCESS:
                    // The popup receives the login type before the point count. productPoint packs
                    // points into arg1 and loginType into arg2, so this call passes arg2 first.
                    // For example, 5 points with type 1 becomes the strings "1" and "5".
                    PointPopupWindow window = new PointPopupWindow(MainActivity.this,Integer.toString(msg.arg2),Integer.toString(msg.arg1));

                    window.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            // PointActivity opens only when the popup reports that its task entry
                            // was tapped. Dismissing the popup any other way just closes it.
                            if (window.isTaskClicked()) {
                                Intent i = new Intent(MainActivity.this,PointActivity.class);
                                startActivity(i);
                            }
                        }
                    });
                    // Anchored to the root view inflated in onCreate, so the popup can appear
                    // whichever tab is showing.
                    window.showPopupWindow(main);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered in onStart for the seven actions below and unregistered in onDestroy. It runs on
     * the main thread, so it may update views and start fragment transactions directly.
     */
    private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // After finish(), control continues into the if-chain below. None of those actions
            // equals KILLSELF, so nothing else runs for this broadcast.
            if(action.equals(KILLSELF)){
                finish();
            }
            if (action.equals(MainActivity.NEW_SOS_QUESTION)) {
                UnreadCount++;
                refreshNewSOSNotice(UnreadCount);
            } else if (action.equals(TO_CITY_THING_TAB)) {
                // After switching to the first tab, one back-stack entry is popped, so any message
                // list pushed over fragment_container no longer covers the tab.
                toPage1();
                getSupportFragmentManager().popBackStack();
            } else if (action.equals(USER_LOGIN_SUCCESS)) {
                refreshSelfFragmentData(true);
            } else if (action.equals(MainActivity.EXIT_APPLICATION)) {
                // finish() ends the activity, then killProcess ends the whole app process,
                // including any other activities and services in it.
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            } else if (action.equals(MainActivity.USER_STATUS_SUCCESS)) {
                refreshUserModel();
            } else if(action.equals(UPDATE_UNREAD_COUNT)){
                // Recounts unread messages across all threads from the database, rather than
                // trusting a count in the broadcast, and then recomputes the fifth-tab red dot.
                mDbAdapter = AccountsDbAdapter.getInstance(MainActivity.this);
                int unreadCount = mDbAdapter.getThreadUnreadCount();

                setSelfNotice(unreadCount);
            }
        }
    };

    /**
     * Set to true in onPause. It is public so other code can read it.
     */
    public boolean MAINACTIVITYSAVED = false;
    public boolean MAINACTIVITYSTART = false;


    /**
     * Set to true when btn_topleft is clicked on the first tab.
     */
    private transient boolean sendMSG;


    private transient boolean msgCancel;

    /**
     * Public flags for tab badges. toPage2 clears showMessageNotice and toPage3 clears
     * showContactNotice when the user opens those tabs.
     */
    public boolean showSelfNotice;

    public boolean showMessageNotice;

    public boolean showlotteryNotice;

    public boolean showContactNotice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GuideResource.release();

        // A non-empty "url" extra opens PluginActivity on top with the title from the "hometitle"
        // extra. The main screen still finishes building underneath, so Back from the plugin lands
        // on it.
        if(getIntent()!=null) {
            String outerUrl = getIntent().getStringExtra("url");
            if (null != outerUrl && !outerUrl.isEmpty()) {
                Intent intent = new Intent(this, PluginActivity.class);
                intent.putExtra("url", outerUrl);
                intent.putExtra("is_micro_topic", true);
                intent.putExtra("is_hide_right", true);
                intent.putExtra("display_top_bar", false);
                intent.putExtra("title", getIntent().getStringExtra("hometitle"));
                startActivity(intent);
            }
        }

        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // The inflated layout is added to llMainContainer with weight 1, so it fills the space the
        // container leaves after its other children.
        main = localinflater.inflate(
                ResUtil.getResofR(MainActivity.this).getLayout("activity_main"),
                null);
        mDbAdapter = AccountsDbAdapter.getInstance(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        main.setLayoutParams(params);

        llMainContainer.addView(main);

        // Must come after the layout is attached, because findViewById searches the activity's
        // view hierarchy, and the tab views looked up here would otherwise be null.
        initViews();

        // The flat name list in sp_channel_name is preferred. If it is empty, the raw channel JSON
        // is parsed, which also writes sp_channel_name. Either path only posts
        // UPDATE_CHANNEL_NAME, so updateTabName runs after onCreate returns, when fragmentsList
        // exists. If both keys are empty, no update is posted and the layout's own tab texts stay.
        String channelName = SpUtils.getStringToSp(MainActivity.this, "sp_channel_name");
        if (!channelName.isEmpty())
            parseChannelName(channelName);
        else {
            String json = SpUtils.getStringToSp(this,"channel_json");
            if (!json.isEmpty())
                parseChannelInfo(json);
        }

        // Creates the five fragments and shows the first tab. setSelfNotice and updateTabName read
        // fragmentsList, so neither may run before this call.
        InitViewPager();


        // The nickname is kept for checkLogin, which compares it with the literal string "null" to
        // decide whether to open the nickname screen.
        UserModel user = AccountsDbAdapter.getInstance(MainActivity.this)
                .getActiveAccount();
        if (user != null) {
            mNickName = user.getmNickname();
        }
        starContactService();

        // Statistics are set up at most once per process, because getInstance returns non-null
        // after init. onNewIntent repeats the same check.
        if (StatisticProxy.getInstance() == null) {
            initStatistical();
        }
        // Handles a notification payload carried by the launch intent. Later intents delivered to
        // this same instance arrive through onNewIntent.
        handleInnerNotificationIntent(getIntent());

        initEmojiFile();


        //广告相关处理
        boolean getAdSuccess = SpUtils.getBooleanToSp(MainActivity.this, "HAVE_FIRST_AD", false);
        // The home ad is requested only while the HAVE_FIRST_AD preference is false. The default
        // of false means a fresh install requests it.
        if (!getAdSuccess) {
            getHomeAdListData();
        }
        //获取天气信息
        String lasttime = SpUtils.getStringToSp(this, "five_day_weather_datetime");
        // Weather is fetched at most once per calendar day. refreshWeatherInformation writes
        // today's date only on success, so a failed request is retried on the next onCreate.
        boolean isSameDay = DateUtil.isSameDay(lasttime);
        if (!isSameDay) {
            refreshWeatherInformation();
        }

        //通知栏处理
        int unreadCount = 0;
        if (mDbAdapter != null) {
            unreadCount = mDbAdapter.getThreadUnreadCount();
        }
        // Sets the initial red dot on the fifth tab from the database's unread total. With no
        // database handle the count stays 0.
        setSelfNotice(unreadCount);


        //频道信息
        String lastchanneltime = SpUtils.getStringToSp(this, "last_channel_datetime");
        boolean isSameChannel = DateUtil.isSameDay(lastchanneltime);

        // When the stored channel date is not today, a fresh channel list is requested. Its result
        // replaces channel_json and is parsed again on the UI thread.
        if (!isSameChannel) {
            //当期是新的一天
            Log.i(TAG, "Retrive channel information");
            getChannelInfo();
        }
    }

    //用户登录后进行相关的积分
    private void productPoint(String accessTicket){
        //当天尚未产生过登录积分时才请求
        String lastLoginTime = SpUtils.getStringToSp(this, "LOGIN_PRODUCE_POINT");
        if ((lastLoginTime.isEmpty()) ||
                (!DateUtil.isSameDay(lastLoginTime))) {
            String siteid = SpUtils.getStringToSp(MainActivity.this, "selected_city_code");

            PointProxy.getInstance(MainActivity.this).productLoginPoint("PT00000000001001", siteid, accessTicket
                    , new PointProxy.DefaultRequestLoginPointsCallback() {
                        @Override
                        public void onSuccess(int points,int loginType) {
                            // A zero or negative point award shows nothing. Only a positive award
                            // posts GET_POINT_SUCCESS, so the popup is built on the main thread.
                            if (points > 0) {
                                Message message = Message.obtain();
                                message.what = GET_POINT_SUCCESS;
                                message.arg1 = points;
                                message.arg2 = loginType;
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFail(String rtnCode, String rtnMsg) {

                        }
                    });
            }
    }

    /**
     * Requests the channel list with an empty first argument. A non-empty reply is cached under
     * channel_json before parsing, so later launches and changeNewCity can reuse it without the
     * network. Parsing is moved to the UI thread because it ends in a handler post that updates
     * tab views.
     */
    private void getChannelInfo() {
        ServiceProxy.getInstance(MainActivity.this).getChannelInfo("",new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(final String returnjson) {
                if ((returnjson != null) && (!returnjson.isEmpty())) {
                    SpUtils.putValueToSp(MainActivity.this, "channel_json", returnjson);
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parseChannelInfo(returnjson);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int status) {

            }
        });
    }

    /**
     * Fetches the user detail for the given ticket. Both callbacks are empty, so this activity
     * does not act on the outcome.
     */
    private void getUserInfo(String accessTicket){
        UserProxy.getInstance(this).getUserDetailInfo(accessTicket, new UserProxy.UserOperationCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(int errorCode) {

            }
        });
    }

    /**
     * Configures the statistics library from app config, version and channel key. Logs are written
     * under /dcStatistic/<package name> on external storage. Real-time upload and logging are
     * switched on before the first event is recorded.
     */
    private void initStatistical() {
        Log.i("Statistical-Analysis", "initStatistical...StatisticProxy.getInstance=" + StatisticProxy.getInstance());
        InitParameter param = new InitParameter();
        param.setAppid("YOUR_STATISTIC_APP_ID");
        param.setAppkey("YOUR_STATISTIC_APP_KEY");
        param.setVersion("2.0");

        /**
         * 术语：
         * 日志采集服务地址：一次上传日志的提交地址；
         * 日志上传服务地址：批量补传日志的提交地址。
         * 一般情况下使用同一个地址接收数据即可。
         */
        param.setUrl(ServerConfig.PRODUCTION_HTTP_STATISTIC_SERVER);
        param.setDl(CommonUtil.getAppKey(this));
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dcStatistic/" + getPackageName();
        param.setLogDirPath(dirPath);
        param.setMfv(CommonUtil.getVersion(this));    //用户端版本
        param.setStaAppkey(AppConfig.localStatisticId); //地方分析内容id
        StatisticProxy.init(getApplicationContext(), param);
        StatisticProxy.getInstance().enableRealTimeUpload(true); //调试期间开启的话可以实时发送到服务器进行确认发送情况。
        StatisticProxy.getInstance().setLog(true);

        // 判断第一次安装
        SharedPreferences sp = getSharedPreferences("dc_smart_city_statistical", MODE_PRIVATE);
        boolean isFirst = sp.getBoolean("dc_smart_city_statistical_first", true);
        if (isFirst) {                            //第一次安装，本地统计框架启动。
            StatisticProxy.getInstance().onFirst(this, "first-categoryId", "first-cityId");
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("dc_smart_city_statistical_first", false);
            editor.commit();
        } else {
            StatisticProxy.getInstance().onLaunch(this, "launch-categoryId",
                    SpUtils.getStringToSp(
                            this, "selected_city_code"));
        }

        // Runs on every initialisation, so any log files written earlier but not yet uploaded get
        // a chance to be sent.
        StatisticProxy.getInstance().postClientFileDatas(); //每次启动检查是否可以发送数据，如果可以发送则发送数据。
    }

    /**
     * Decides the fifth tab's red dot. With a logged-in user, it shows if unreadCount or that
     * user's stored reward-task or get-task counts is above 0. For example, unread 0 with
     * rewardTask<id> = 2 shows the dot. With no active user it is hidden. With no database handle
     * only unreadCount counts. The count is then passed to the fifth fragment.
     */
    public void setSelfNotice(int unreadCount){
        int rewardCount,getTaskCount;
        //数据库可用
        if(mDbAdapter!=null){
            //通过数据库查询来获取当前是否有用户登录
            UserModel usermodel = mDbAdapter.getActiveAccount();
            if(usermodel!=null){
                //此次登录，通过userid获取通知
                String userid = usermodel.getmUserid();
                // Per-user counters are stored under the action string followed by the user id.
                // For user id "42" the keys are "rewardTask42" and "getTask42", and a missing key
                // reads as 0.
                rewardCount = SpUtils.getIntToSp(this,REWARDTASK+userid,0);
                getTaskCount = SpUtils.getIntToSp(this,GETTASK+userid,0);

                if(unreadCount>0 || rewardCount >0 || getTaskCount>0) {
                    nivTab5.setShowRedBall(true);
                }else {
                    nivTab5.setShowRedBall(false);
                }
            }else {
                nivTab5.setShowRedBall(false);
            }
        }else {
            if(unreadCount>0) {
                nivTab5.setShowRedBall(true);
            }else {
                nivTab5.setShowRedBall(false);
            }
        }
        nivTab5.invalidate();
        nivTab5.refreshDrawableState();
        // Index 4 is always the MyHomePageFragment created in InitViewPager, so the cast holds as
        // long as that order is kept.
        if(fragmentsList.get(4)!=null){
            MyHomePageFragment fragment = (MyHomePageFragment) fragmentsList.get(4);
            fragment.setUnreadNotice(unreadCount);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (StatisticProxy.getInstance() == null) {
            initStatistical();
        }

        if (mDbAdapter == null) {
            mDbAdapter = AccountsDbAdapter.getInstance(MainActivity.this);
        }
        handleInnerNotificationIntent(intent);

    }

    /**
     * Reads a NotificationModel from the "msg_data" extra and routes it by type: system messages
     * to the broadcast list, service messages to the service list, question and news to the voice
     * list, information to an article screen, and the two task types to web pages. After any
     * NotificationModel payload is handled, even one with an unmatched type, all shown
     * notifications are cancelled.
     */
    private void handleInnerNotificationIntent(Intent intent) {
        Serializable object = null;
        if (intent != null) {
            object = intent.getSerializableExtra("msg_data");
            if((object!=null)&&(object instanceof NotificationModel)) {
                //如果是上推通知过来的信息
                NotificationModel msg = (NotificationModel) object;
                MessageModel msgModel = msg.getEvent();
                Log.d("bxxx", "gtmessage=" + msg.toString() + " Obligate= " + (msgModel == null ? null : msgModel.getObligate()));
                switch (msg.getType()) {
                    // In a switch on an enum, these case labels are constants of
                    // NotificationModel's type enum. REWARDTASK and GETTASK here are not the
                    // string fields of the same names declared in this class.
                    case SYSTEM:
                        //系统消息
                        toBroadcastFragment();
                        break;
                    case SERVICE:
                        //服务消息
                        if(msgModel != null) {
                            toServiceFragment(msgModel);
                        }
                        break;
                    // QUESTION has no break, so it falls through to NEWS and both open the voice
                    // message list.
                    case QUESTION:
                        //问题消息
                    case NEWS:
                        //通知消息
                        toVoiceFragment();
                        break;
                    case INFORMATION:
                        //资讯类消息
                        Log.d("bxxx", "555gtmessage=" + msg.toString());
                        if (msgModel != null) {
                            toInformationActivity(msgModel);
                        }
                        break;
                    case REWARDTASK:
                      //用户悬赏
                        Log.d("bxxx", "666gtmessage=" + msg.toString());
                        Intent i_reward = new Intent(this, PluginActivity.class);
                         // The page path is appended to the base returned by
                         // ServerConfig.getRewardUrl, so that base must end with a separator.
                         String reward =ServerConfig.getRewardUrl()+"taskSystem/release_task/index.html";
                       i_reward.putExtra("url",reward);
                        startActivity(i_reward);
                        break;
                    case GETTASK:
                        //用户接单
                        Log.d("bxxx", "777gtmessage=" + msg.toString());
                        Intent i_gettask = new Intent(this, PluginActivity.class);
                      String gettask = ServerConfig.getRewardUrl()+"taskSystem/scramble_task/task_mytask.html";
                      i_gettask.putExtra("url",gettask);
                        startActivity(i_gettask);
                        break;
                    default:
                        break;
                }
                NotificationUtil.getInstance().cancelAllNotification(this);
            }
        }
    }

    /**
     * Opens the broadcast message list over the tabs, passing the unread count of its thread. The
     * thread is looked up by a fixed prefix plus the active user id. The fragment goes into
     * fragment_container on the back stack, so Back or TO_CITY_THING_TAB removes it.
     * commitAllowingStateLoss lets this run even after the activity state was saved, for example
     * when a notification arrives while paused.
     */
    private void toBroadcastFragment() {
            int unreadCount = 0;

            String usid= "";
            UserModel user = AccountsDbAdapter.getInstance(MainActivity.this)
                    .getActiveAccount();
            if (user != null) {
                usid = user.getmUserid();
            }
            // With user id "1024" the peer is "888888881024". With no logged-in user it is the
            // prefix alone.
            String currentPeer = "88888888" + usid;

            MessageThreadModel msgTH = mDbAdapter
                    .getSingleMessageThread(currentPeer);
            unreadCount = 0;
            if (msgTH != null) {
                unreadCount = msgTH.getUcount();
            }

            // 启动广播消息详情页面
            BroadcastListFragment fragment = new BroadcastListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("UNREAD_COUNT", unreadCount);
            fragment.setArguments(bundle);

            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.addToBackStack("BroadcastListFragment");
            transaction.replace(ResUtil.getResofR(this).getId("fragment_container"), fragment);
            transaction.commitAllowingStateLoss();

    }

    /**
     * Same flow as toBroadcastFragment, but for the voice message list, whose thread key uses a
     * different fixed prefix plus the user id.
     */
    private void toVoiceFragment() {
            int unreadCount = 0;

            String usid = "";
            UserModel user = AccountsDbAdapter.getInstance(MainActivity.this)
                    .getActiveAccount();
            if (user != null) {
                usid = user.getmUserid();
            }
            // With user id "1024" the peer is "999999991024". A missing thread gives an unread
            // count of 0.
            String currentPeer = "99999999" + usid;

            MessageThreadModel msgTH = mDbAdapter
                    .getSingleMessageThread(currentPeer);
            unreadCount = 0;
            if (msgTH != null) {
                unreadCount = msgTH.getUcount();
            }

            // 启动语音通知消息列表
            VoiceMessageListFragment fragment = new VoiceMessageListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("UNREAD_COUNT", unreadCount);
            fragment.setArguments(bundle);

            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.addToBackStack("VoiceMessageListFragment");
            transaction.replace(ResUtil.getResofR(this).getId("fragment_container"), fragment);
            transaction.commitAllowingStateLoss();

    }

    /**
     * Opens the list for one service conversation. The message's peer selects the thread and its
     * unread count. The message title and URL are handed to the fragment as SERVICE_NAME and
     * SERVICE_CODE.
     */
    private void toServiceFragment(MessageModel msgModel) {
            String currentPeer = msgModel.getPeer();
            MessageThreadModel msgTH = mDbAdapter
                    .getSingleMessageThread(currentPeer);
            int unreadCount = 0;

            String service = msgModel.getTitle();
            String code = msgModel.getUrl();
            if (msgTH != null) {
                unreadCount = msgTH.getUcount();
            }
            // 启动服务通知消息列表
            ServiceMessageListFragment fragment = new ServiceMessageListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("SERVICE_NAME", service);
            bundle.putString("SERVICE_CODE", code);
            bundle.putString("SERVICE_PEER", currentPeer);
            bundle.putInt("UNREAD_COUNT", unreadCount);
            fragment.setArguments(bundle);

            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.addToBackStack("ServiceMessageListFragment");
            transaction.replace(ResUtil.getResofR(this).getId("fragment_container"), fragment);
            transaction.commitAllowingStateLoss();

    }

    /**
     * Parses the message's obligate field as JSON and opens a screen by articleType. Types "1" and
     * "3" open the two article detail activities by articleId, with request code 1. Type "2" opens
     * the external outerUrl in PluginActivity with share data. Invalid JSON, or any other type,
     * opens nothing.
     */
    private void toInformationActivity(MessageModel msgModel){
        JSONObject oblijson = null;
        String mObligate = msgModel.getObligate();
        try {
            oblijson = new JSONObject(mObligate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (oblijson != null) {
            // articleType: 1 - 文章详情，2 - 外部链接，3 - 图片文章详情
            String articleType = oblijson.optString("articleType");
            String pubPath = oblijson.optString("pubPath");
            String articleId = oblijson.optString("articleId");
            String outerUrl = oblijson.optString("outerUrl");
            String sharedContent = oblijson.optString("summary");
            String sharedTitle = oblijson.optString("title");
            String imageURL = oblijson.optString("imgUrl");
            Log.d("bxxx", "toInformationActivity--pubPath=" + pubPath + " outerUrl= " + outerUrl +
                    " articleId= " + articleId+" articleType= "+articleType);
            if(articleType.equalsIgnoreCase("1")) {
                Intent intent = new Intent(MainActivity.this, VoiceInfoArticleDetailActivity.class);
                intent.putExtra("articleId", articleId);
                // Started for a result, so the reply reaches onActivityResult, which forwards it
                // to the tab fragment showing at that time.
                startActivityForResult(intent, 1);
            } else if(articleType.equalsIgnoreCase("2")) {
                Intent intent = new Intent(MainActivity.this, PluginActivity.class);
                intent.putExtra("url", outerUrl);
                intent.putExtra("title",sharedTitle);
                intent.putExtra("is_micro_topic", true);
                intent.putExtra("display_top_bar", false);
                intent.putExtra("serviceid", "");
                intent.putExtra("shared_url",pubPath);
                intent.putExtra("shared_content", sharedContent);
                intent.putExtra("shared_title", sharedTitle);
                if (imageURL != null ) {
                    // imgUrl may list several images separated by commas, and only the first is
                    // shared. "a.jpg,b.jpg" gives "a.jpg", and an empty value gives "".
                    String firstimage = imageURL.split(",")[0];
                    intent.putExtra("shared_image", firstimage);
                }
                startActivity(intent);
            } else if(articleType.equalsIgnoreCase("3")) {
                Intent intent = new Intent(MainActivity.this, VoiceInfoImageArticleDetailActivity.class);
                intent.putExtra("articleId", articleId);
                startActivityForResult(intent, 1);
            }
        }
    }


    // add for get meta value based on meta-name
    private String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String apiKey = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return apiKey;
    }

    /**
     * Splits a flat "name,code,name,code" string into the five tab pairs. The limit of -1 keeps
     * trailing empty strings, and the nine extra commas guarantee at least ten elements. "A,a,B,b"
     * becomes 13 elements, with list[4] to list[9] empty. Entries past the tenth are ignored.
     */
    private void parseChannelName(String nameStr) {
        if (!nameStr.isEmpty()) {
            // Padded with empty entries, so a city with fewer than five tabs leaves the other tabs'
            // names empty and updateTabName keeps their text.
            String[] list = (nameStr + ",,,,,,,,,").split(",", -1);

            channel1Name = list[0];
            channel1Code = list[1];

            channel2Name = list[2];
            channel2Code = list[3];

            channel3Name = list[4];
            channel3Code = list[5];

            channel4Name = list[6];
            channel4Code = list[7];

            channel5Name = list[8];
            channel5Code = list[9];

        } else {
            // An empty input sets the default tab names. The channel codes keep whatever values
            // they held before.
            channel1Name = "我的声音";
            channel2Name = "我的政府";
            channel3Name = "我的生活";
            channel4Name = "我的支付";
            channel5Name = "我";
        }

        // Tab text is changed through the handler rather than directly. This defers it to the main
        // thread after the current call, which in onCreate is after InitViewPager has built the
        // fragments that updateTabName casts.
        mHandler.obtainMessage(UPDATE_CHANNEL_NAME).sendToTarget();
    }

    /**
     * Requests five-day weather for the selected city. On success it stores the raw JSON and
     * today's date, and onCreate compares that date to skip repeat requests on the same day.
     */
    void refreshWeatherInformation(){
        String cityid = SpUtils.getStringToSp(this,"selected_city_code");
        PublicServiceProxy.getInstance(this).getFiveDaysWeatherInfos(cityid,new PublicServiceProxy.WeatherInfoCallback() {
            @Override
            public void onSuccess(String jsonString) {
                //保存天气信息
                SpUtils.putValueToSp(MainActivity.this, "five_day_weather_data", jsonString);
                String currentdate = DateUtil.getCurrentDateStr();
                SpUtils.putValueToSp(MainActivity.this, "five_day_weather_datetime", currentdate);
            }

            @Override
            public void onFailed(String error) {
            }
        });
    }

    /**
     * Expects {"body":[{cityId:[{"tabName":..,"tabCode":..},..]},..]} and takes the first body
     * entry with a key equal to the selected city code. For city "c1" with tabs A/a and B/b it
     * stores "A,a,B,b" in sp_channel_name. If no entry matches, parseChannelName receives "" and
     * sets the default names.
     */
    private void parseChannelInfo(String returnjson) {
        try {
            JSONObject jsonstr = new JSONObject(returnjson);
            if (jsonstr != null) {
                JSONArray bodystr = jsonstr.optJSONArray("body");
                if (bodystr != null) {
                    String spjson = "";
                    for (int i=0;i<bodystr.length();i++) {
                        JSONObject entityjson = bodystr.optJSONObject(i);
                        String cityId = SpUtils.getStringToSp(this, "selected_city_code");
                        JSONArray channeljson = entityjson.optJSONArray(cityId);
                        if (channeljson!=null) {
                            String storejson = "";
                            for (int j = 0; j < channeljson.length(); j++) {
                                JSONObject itemjson = channeljson.optJSONObject(j);
                                storejson += itemjson.optString("tabName") + ",";
                                storejson += itemjson.optString("tabCode") + ",";
                            }
                            // An entry whose tab array is empty leaves storejson empty, so the
                            // search continues with the next body entry. The substring drops the
                            // trailing comma added after the last code.
                            if (!storejson.isEmpty()) {
                                spjson = storejson.substring(0, storejson.length()-1);
                                SpUtils.putValueToSp(this, "sp_channel_name", spjson);
                                break;
                            }
                        }
                    }

                    parseChannelName(spjson);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only non-empty names overwrite a tab label, so the layout's text stays for tabs the city
     * does not define. The first four fragments also get the name as their title. The fifth tab
     * gets only its label.
     */
    private void updateTabName() {
        if (!channel1Name.isEmpty()) {
            tvTab1.setText(channel1Name);
            ((MyVoiceFragment) fragmentsList.get(0)).setTitle(channel1Name);
        }

        if (!channel2Name.isEmpty()) {
            tvTab2.setText(channel2Name);
            ((GovernmentListFragment) fragmentsList.get(1)).setTitle(channel2Name);
        }

        if (!channel3Name.isEmpty()) {
            tvTab3.setText(channel3Name);
            ((LifeListFragment) fragmentsList.get(2)).setTitle(channel3Name);
        }

        if (!channel4Name.isEmpty()) {
            tvTab4.setText(channel4Name);
            ((PaymengListFragment) fragmentsList.get(3)).setTitle(channel4Name);
        }

        if (!channel5Name.isEmpty()) {
            tvTab5.setText(channel5Name);
        }

    }


    // 获取主页广告的图片
    private void getHomeAdListData() {
        String cityId = SpUtils.getStringToSp(this, "selected_city_code");
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenheight = getResources().getDisplayMetrics().heightPixels;
        int adtype = 1;
        String resolution = "0";
        //按屏幕尺寸选择分辨率参数
        if (screenWidth<=640) {
            if (screenheight <= 690) {
                resolution = "0";
            }else {
                resolution = "1";
            }
        } else if (screenWidth<=768) {
            resolution = "2";
        }else if (screenWidth<=1080) {
            resolution = "3";
        }else if (screenWidth>1080) {
            resolution = "4";
        }



        ServiceProxy.getInstance(this).getChannelAdList(cityId,""+adtype,resolution,new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(final String returnjson) {
                if (returnjson != null) {
                    parseADList(returnjson, true);
                }
            }

            @Override
            public void onFailed(int status) {
            }
        });
    }

    /**
     * Only the first ad item is used. Its image and page URLs are saved to preferences under
     * home_ad_pic_url and home_ad_html_url before the image is loaded.
     */
    private void parseADList(String returnjson,boolean networkresponse) {
        RecommADListResponse recommadlist = gson.fromJson(returnjson, RecommADListResponse.class);
        if (recommadlist != null) {
            List<RecommADListResponse.AdItem> datalist = recommadlist.body;
            if (datalist != null && datalist.size() > 0) {
                RecommADListResponse.AdItem adItem = datalist.get(0);
                //设置图片
                String picurl = adItem.imgUrl;
                //设置HTML地址
                String homeurl = adItem.adUrl;
                SpUtils.putValueToSp(this, "home_ad_pic_url",picurl);
                SpUtils.putValueToSp(this, "home_ad_html_url",homeurl);
                showHomeAd(picurl);
            }
        }
    }

    /**
     * Loads into a new ImageView that is never attached, so the visible effect is only to fill the
     * memory and disk caches set in options. The listeners are empty. The path is appended to the
     * image server URL after "image/get".
     */
    private void showHomeAd(String url) {
        ImageLoader.getInstance().displayImage(ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + url, new ImageView(MainActivity.this), options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    }
                });
    }




    /*
     * 解析 表情文件
     */
    private void initEmojiFile() {
        // The emoji definition file is read on a new background thread, so onCreate does not block
        // on file parsing. The application context is passed in.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceConversionUtil.getInstace().getFileText(getApplication());
            }
        }).start();
    }


    /**
     * Runs from onStart and onRestart. An empty stored ticket does nothing. A nickname of "null"
     * opens the nickname screen. Otherwise, when isTicketOutOfTime is false, the ticket is
     * re-fetched first and the new one is used for points and user info; when it is true, the
     * stored ticket is used directly.
     */
    void checkLogin() {
        String accessTicket = SpUtils.getStringToSp(this,"current_access_ticket");
        if (!accessTicket.isEmpty()) {
            if (mNickName.equals("null")) {
                enterSetNickName();
            } else {
                boolean isOutOfTime = AccessTicketProxy.getInstance(this).isTicketOutOfTime();
                if (!isOutOfTime) {
                    AccessTicketProxy.getInstance(this).reGetaccessTicket(accessTicket,new AccessTicketProxy.reGetaccessTicketCallback() {
                        @Override
                        public void onSuccess(String accessTicket) {
                            if (mNickName.equals("null")) {
                                enterSetNickName();
                            }else {
                                productPoint(accessTicket);
                                getUserInfo(accessTicket);
                            }
                        }

                        @Override
                        public void onFailed(int status) {
                        }

                        @Override
                        public void onFailed(String rtnMsg) {
                            // For this specific return code the active account is marked inactive,
                            // the stored ticket is removed and the login screen opens. Other
                            // failure messages are ignored.
                            if (rtnMsg.equalsIgnoreCase("900902")) {
                                UserModel user = AccountsDbAdapter.getInstance(MainActivity.this).getActiveAccount();
                                if (user != null) {
                                    mAccount = user.getmUserid();
                                    AccountsDbAdapter.getInstance(MainActivity.this).setUserActiveStatus(mAccount, false);
                                }
                                SpUtils.remove(getApplicationContext(), "current_access_ticket");
                                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        }

                    });

                } else {
                    productPoint(accessTicket);
                    getUserInfo(accessTicket);
                }
            }
        }
    }

    /**
     * The receiver is registered here, so it can get broadcasts whenever the activity is started.
     * It is released in onDestroy.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(KILLSELF);
        iFilter.addAction(MainActivity.NEW_SOS_QUESTION);
        iFilter.addAction(MainActivity.TO_CITY_THING_TAB);
        iFilter.addAction(MainActivity.UPDATE_UNREAD_COUNT);
        iFilter.addAction(MainActivity.EXIT_APPLICATION);
        iFilter.addAction(MainActivity.USER_LOGIN_SUCCESS);
        iFilter.addAction(MainActivity.USER_STATUS_SUCCESS);
        registerReceiver(newMessageReceiver, iFilter);

        checkLogin();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        checkLogin();
    }


    /**
     * Resolves every tab view by name through ResUtil rather than by generated ids. The five badge
     * TextViews tvTab1No to tvTab5No are sized from the tab height: 30 percent when they hold text
     * and 20 percent when empty. With a 100 px tab, a badge showing "3" is 30x30 and an empty one
     * is 20x20.
     */
    public void initViews() {
        nivTab1 = (NumImageView) findViewById(ResUtil
                .getResofR(MainActivity.this).getId("nivTab1"));
        nivTab2 = (NumImageView) findViewById(ResUtil
                .getResofR(MainActivity.this).getId("nivTab2"));
        nivTab3 = (NumImageView) findViewById(ResUtil
                .getResofR(MainActivity.this).getId("nivTab3"));
        nivTab4 = (NumImageView) findViewById(ResUtil
                .getResofR(MainActivity.this).getId("nivTab4"));
        nivTab5 = (NumImageView) findViewById(ResUtil
                .getResofR(MainActivity.this).getId("nivTab5"));

        rlTab1 = (RelativeLayout) findViewById(ResUtil
                .getResofR(MainActivity.this).getId("rlTab1"));
        rlTab2 = (RelativeLayout) findViewById(ResUtil
                .getResofR(MainActivity.this).getId("rlTab2"));
        rlTab3 = (RelativeLayout) findViewById(ResUtil
                .getResofR(MainActivity.this).getId("rlTab3"));
        rlTab4 = (RelativeLayout) findViewById(ResUtil
                .getResofR(MainActivity.this).getId("rlTab4"));
        rlTab5 = (RelativeLayout) findViewById(ResUtil
                .getResofR(MainActivity.this).getId("rlTab5"));

        tvTab1 = (TextView) findViewById(ResUtil
                .getResofR(MainActivity.this).getId("tvTab1"));
        tvTab2 = (TextView) findViewById(ResUtil
                .getResofR(MainActivity.this).getId("tvTab2"));
        tvTab3 = (TextView) findViewById(ResUtil
                .getResofR(MainActivity.this).getId("tvTab3"));
        tvTab4 = (TextView) findViewById(ResUtil
                .getResofR(MainActivity.this).getId("tvTab4"));
        tvTab5 = (TextView) findViewById(ResUtil
                .getResofR(MainActivity.this).getId("tvTab5"));

        rlTab1.setOnClickListener(this);
        rlTab2.setOnClickListener(this);
        rlTab3.setOnClickListener(this);
        rlTab4.setOnClickListener(this);
        rlTab5.setOnClickListener(this);

        btn_topright.setOnClickListener(this);
        btn_topleft.setOnClickListener(this);

        btn_topleft.setShowRedBall(false);
        ResUtil res = ResUtil.getResofR(MainActivity.this);
        // Kept in a final array so the layout listener below can resize all five badges.
        final TextView[] tab_sign=new TextView[5];
        for(int i=0;i<5;i++){
            String id_str = "tvTab"+(i+1)+"No";
            final TextView view = (TextView) findViewById(res.getId(id_str));
            tab_sign[i]=view;
            view.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Before the first layout the height is unknown, so a text change is ignored
                    // here. The next layout pass applies the size instead.
                    if(tab_view_height!=0){
                        if(s.length()>0){
                            int size=tab_view_height*3/10;
                            ViewGroup.LayoutParams layoutParams=view.getLayoutParams();
                            layoutParams.width=size;
                            layoutParams.height=size;
                        }else {
                            int size=tab_view_height*2/10;
                            ViewGroup.LayoutParams layoutParams=view.getLayoutParams();
                            layoutParams.width=size;
                            layoutParams.height=size;
                        }
                    }
                }
            });
        }
        // Each layout of the first tab recomputes both sizes from its current height, applies them
        // to all five badges, and records the height for the text watchers.
        rlTab1.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
               int height=bottom-top;
               int size1=height*3/10;
               int size2=height*2/10;
               for(int i=0;i<5;i++){
                   TextView view= tab_sign[i];
                   ViewGroup.LayoutParams layoutParams=view.getLayoutParams();
                   int size =view.getText().length()>0? size1:size2;
                   layoutParams.width=size;
                   layoutParams.height=size;
               }

                tab_view_height=height;

            }
        });
    }

    /**
     * Builds the tab fragments once per activity instance. The tab switches reuse these same
     * instances, so any state a fragment keeps in its fields persists while the user moves between
     * tabs.
     */
    private void InitViewPager() {
        fragmentsList = new ArrayList<Fragment>();
        Fragment firstf = new MyVoiceFragment();
        Fragment secondf = new GovernmentListFragment();
        Fragment thirdf = new LifeListFragment();
        Fragment forthf = new PaymengListFragment();
        Fragment fifthf = new MyHomePageFragment();
        fragmentsList.add(firstf);
        fragmentsList.add(secondf);
        fragmentsList.add(thirdf);
        fragmentsList.add(forthf);
        fragmentsList.add(fifthf);

        toPage1();
    }

    /**
     * Shows the first tab. The fragment at index 0 replaces frContent, tab one gets the selected
     * icon and the login_bg_normal colour, the others get unselected icons and text_gray, and the
     * title bar and top buttons are hidden.
     */
    private void toPage1() {
        currIndex = 0;

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        transaction.replace(
                ResUtil.getResofR(MainActivity.this).getId("frContent"),
                fragmentsList.get(currIndex));

        transaction.commitAllowingStateLoss();

        nivTab1.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("myvoice_select"));
        nivTab2.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("mygov_unselect"));
        nivTab3.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("mylife_unselect"));
        nivTab4.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("mypay_unselect"));
        nivTab5.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("myself_unselect"));

        tvTab1.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this)
                        .getColor("login_bg_normal")));
        tvTab2.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("text_gray")));
        tvTab3.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("text_gray")));
        tvTab4.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("text_gray")));
        tvTab5.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("text_gray")));

        llTitlebar.setVisibility(View.GONE);
        btn_topright.setVisibility(View.GONE);
        btn_topleft.setVisibility(View.GONE);
        btn_topleft2.setVisibility(View.GONE);
    }

    /**
     * Same pattern for the second tab. It also clears showMessageNotice, redraws its icon and sets
     * the activity title.
     */
    private void toPage2() {
        currIndex = 1;

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        transaction.replace(
                ResUtil.getResofR(MainActivity.this).getId("frContent"),
                fragmentsList.get(currIndex));

        transaction.commitAllowingStateLoss();

        nivTab1.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("myvoice_unselect"));
        nivTab2.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("mygov_select"));
        nivTab3.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("mylife_unselect"));
        nivTab4.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("mypay_unselect"));
        nivTab5.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("myself_unselect"));

        tvTab1.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("text_gray")));
        tvTab2.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor(
                        "login_bg_normal")));
        tvTab3.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("text_gray")));
        tvTab4.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("text_gray")));
        tvTab5.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("text_gray")));
        btn_topright.setVisibility(View.GONE);
        btn_topleft2.setVisibility(View.GONE);
        llTitlebar.setVisibility(View.GONE);
        btn_topleft.setVisibility(View.GONE);
        showMessageNotice = false;

        nivTab2.invalidate();
        nivTab2.refreshDrawableState();

        setTitle("我的政府");
    }

    /**
     * Same pattern for the third tab. The top-right button background is set from a colour
     * resource, which is a valid drawable resource. showContactNotice is cleared.
     */
    private void toPage3() {
        currIndex = 2;


        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        transaction.replace(
                ResUtil.getResofR(MainActivity.this).getId("frContent"),
                fragmentsList.get(currIndex));

        transaction.commitAllowingStateLoss();

        nivTab1.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("myvoice_unselect"));
        nivTab2.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("mygov_unselect"));
        nivTab3.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("mylife_select"));
        nivTab4.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("mypay_unselect"));
        nivTab5.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("myself_unselect"));

        tvTab1.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("text_gray")));
        tvTab2.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("text_gray")));
        tvTab3.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor(
                        "login_bg_normal")));
        tvTab4.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("text_gray")));
        tvTab5.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("text_gray")));

        llTitlebar.setVisibility(View.GONE);
        btn_topright.setVisibility(View.GONE);
        btn_topright.setBackgroundResource(ResUtil
                .getResofR(MainActivity.this).getColor("bg_color"));
        btn_topleft.setVisibility(View.GONE);
        btn_topleft2.setVisibility(View.GONE);

        showContactNotice = false;

        nivTab3.invalidate();
        nivTab3.refreshDrawableState();

        setTitle("我的生活");

    }

    /**
     * Same pattern for the fourth tab. The top-right button's text is also emptied.
     */
    private void toPage4() {
        currIndex = 3;

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        transaction.replace(
                ResUtil.getResofR(MainActivity.this).getId("frContent"),
                fragmentsList.get(currIndex));

        transaction.commitAllowingStateLoss();

        nivTab1.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("myvoice_unselect"));
        nivTab2.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("mygov_unselect"));
        nivTab3.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("mylife_unselect"));
        nivTab4.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("mypay_select"));
        nivTab5.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("myself_unselect"));

        tvTab1.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("text_gray")));
        tvTab2.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("text_gray")));
        tvTab3.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("text_gray")));
        tvTab4.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("login_bg_normal")));

        tvTab5.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("text_gray")));

        llTitlebar.setVisibility(View.GONE);

        btn_topleft.setVisibility(View.GONE);
        btn_topleft2.setVisibility(View.GONE);
        btn_topright.setText("");
        btn_topright.setVisibility(View.GONE);

        setTitle("我的支付");

    }

    /**
     * Same pattern for the fifth tab. Unlike the other tabs it leaves llTitlebar's visibility as
     * it was.
     */
    private void toPage5() {
        currIndex = 4;

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        transaction.replace(
                ResUtil.getResofR(MainActivity.this).getId("frContent"),
                fragmentsList.get(currIndex));

        transaction.commitAllowingStateLoss();

        nivTab1.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("myvoice_unselect"));
        nivTab2.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("mygov_unselect"));
        nivTab3.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("mylife_unselect"));
        nivTab4.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("mypay_unselect"));
        nivTab5.setImageResource(ResUtil
                .getResofR(MainActivity.this).getDrawable("myself_select"));

        tvTab1.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("text_gray")));
        tvTab2.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("text_gray")));
        tvTab3.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("text_gray")));
        tvTab4.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor("text_gray")));
        tvTab5.setTextColor(getResources().getColor(
                ResUtil.getResofR(MainActivity.this).getColor(
                        "login_bg_normal")));
        btn_topright.setVisibility(View.GONE);
        btn_topleft.setVisibility(View.GONE);
        btn_topleft2.setVisibility(View.GONE);
        setTitle("我");
    }

    @Override
    public void onClick(View v) {
        // Ids come from ResUtil by name at runtime and are not compile-time constants, so they are
        // compared in an if-chain instead of a switch.
        int id = v.getId();
        if (id == ResUtil.getResofR(this).getId("rlTab1")) {
            toPage1();
        } else if (id == ResUtil.getResofR(this).getId("rlTab2")) {
            toPage2();

        } else if (id == ResUtil.getResofR(this).getId("rlTab3")) {
            toPage3();
        } else if (id == ResUtil.getResofR(this).getId("rlTab4")) {
            toPage4();
        } else if (id == ResUtil.getResofR(this).getId("rlTab5")) {
            toPage5();
        } else if (id == ResUtil.getResofR(this).getId("btn_topright")) {
            if (currIndex != 0) {
            }

        } else if (id == ResUtil.getResofR(this).getId("btn_topleft")) {
            // On the first tab this resets the SOS counter and sets sendMSG. On any other tab it
            // closes the activity.
            hideSoftInput(this);
            if (currIndex == 0) {
                UnreadCount = 0;
                refreshNewSOSNotice(UnreadCount);
                sendMSG = true;
            } else {
                finish();
            }
        } else if (id == ResUtil.getResofR(this).getId("btn_back")) {
            logoutAccount();
            deactiveAccount();
            finish();
        }
    }



    /**
     * 输入法的隐藏
     *
     * @param context
     */
    public void hideSoftInput(Context context) {
        // Uses the decor view's window token, so the keyboard is hidden whichever view currently
        // has focus.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * When logged out, the red dot is recomputed with zero unread messages. The fifth fragment is
     * always told the new login status.
     */
    public void refreshSelfFragmentData(boolean islogin) {

        if (!islogin) {
            //当前没有登录
            setSelfNotice(0);
        }
        if(fragmentsList.get(4)!=null){
            MyHomePageFragment fragment = (MyHomePageFragment) fragmentsList.get(4);
            fragment.setLoginStatus(islogin);
        }
    }

    public void refreshUserModel() {
        if(fragmentsList.get(4)!=null){
            MyHomePageFragment fragment = (MyHomePageFragment) fragmentsList.get(4);
            fragment.refreshUserModel();
        }
    }

    /**
     * Refreshes weather only if the fifth fragment is attached. Tabs are re-derived from the
     * cached channel_json, which holds arrays for every city, so the new selected_city_code picks
     * its tabs without a network call. The ad is requested again for the new city.
     */
    public void changeNewCity() {

        if(fragmentsList.get(4)!=null&&fragmentsList.get(4).getActivity()!=null){
            //刷新天气情况
            MyHomePageFragment fragment = (MyHomePageFragment) fragmentsList.get(4);
            fragment.queryWeatherInfo(SpUtils.getStringToSp(MainActivity.this,"selected_city_code"));
        }

        //动态获取频道信息
        String json = SpUtils.getStringToSp(this,"channel_json");
        if (!json.isEmpty())
            parseChannelInfo(json);

        //刷新广告
        getHomeAdListData();

    }


    private void toDFH() {
    }

    /**
     * Back is offered first to currentFragment. If that does not consume it, a back-stack entry is
     * popped. With an empty stack, a second press within 2000 ms kills the process. A first press
     * at 10,000 ms and a second at 11,500 ms exits; a second at 12,500 ms shows the toast again.
     * Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean state = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment != null && currentFragment.onkeyDown(keyCode, event)) {

            } else {
                int backStackCount = getSupportFragmentManager()
                        .getBackStackEntryCount();
                if (backStackCount > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    if ((System.currentTimeMillis() - mExitTime) > 2000) {
                        DialogUtil.toast(MainActivity.this, "再按一次退出程序");
                        mExitTime = System.currentTimeMillis();
                    } else {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            }
        } else {
            state = super.onKeyDown(keyCode, event);
        }

        return state;
    }

    /**
     * Time of the last "press again to exit" toast. It starts at 0, so the first Back press on an
     * empty stack always shows the toast.
     */
    protected long mExitTime;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after unregistering so that a second pass through this code cannot
        // unregister the same receiver again.
        if(newMessageReceiver!=null){
            unregisterReceiver(newMessageReceiver);
            newMessageReceiver = null;
        }
        // Pairs with starContactService in onCreate.
        stopContactService();
        Log.e(TAG, "MainActivity onDestroy called!");
    }


    /**
     * 刷新提醒信息
     *
     * @param unreadNum
     */
    private void refreshMessageNotice(int unreadNum) {

    }

    private void refreshNewFriendNotice(int unreadNum) {
    }

    private void refreshNewSOSNotice(int unreadNum) {
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        int unreadCount = 0;
        if (mDbAdapter != null) {
            unreadCount = mDbAdapter.getThreadUnreadCount();
        }
        setSelfNotice(unreadCount);
        fragmentsList.get(currIndex).onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragmentsList.get(currIndex).onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected void onPause() {
		super.onPause();
		MAINACTIVITYSAVED = true;
	}

	/**
	 * Opens LoginActivity with SETNICKNAME set to true.
	 */
	private void enterSetNickName(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("SETNICKNAME",true);
        Intent intent = new Intent(this,LoginActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

	/**
	 * Maps pager positions 0 to 4 to toPage1 through toPage5. Any other position runs no tab
	 * switch but is still stored in currIndex.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			switch (position) {
				case 0:
					toPage1();
					break;
				case 1:
					toPage2();
					break;
				case 2:
					toPage3();
					break;
				case 3:
					toPage4();
					break;
				case 4:
					toPage5();
					break;
			}

			currIndex = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}
}
