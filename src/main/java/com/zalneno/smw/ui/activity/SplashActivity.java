/*
 * Runs the app's launch screen and decides where the user lands next. Startup refreshes city and
 * request-header data when needed, then posts FINISHSPLASH to mHandler. That message starts a
 * version check and either shows the home ad or opens the guide. A background thread waits on the
 * volatile checkVersionISOK flag before posting LOGIN_BUSINESS, which picks a city (saved, matched
 * from location, or chosen from a list) and then opens MainActivity. Shared preferences carry the
 * selected city, guide state and cached ad URLs between launches.
 */
package com.zalneno.smw.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.dc.statistic.StatisticProxy;
import com.dc.statistic.bean.InitParameter;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.QuestionProxy;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.fragment.CityListFragment;
import com.zalneno.smw.ui.fragment.GuideFrament;
import com.zalneno.smw.ui.fragment.SplashFragment;
import com.zalneno.smw.utils.CityListCache;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.HanziToPinyin;
import com.zalneno.smw.utils.JpushUtils;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UpdateUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG="SplashActivity";
	
	private String mUserAccount="";
	private String mPassword="";
	private Gson gson=new Gson();
	private boolean noticeRegist=false;
	private static String areaName;
	private static int areaCode;
	private LinearLayout llMain;
	private SplashFragment sf;
	private UserProxy mUserProxy;
	private String mUserId;
	private ImageView homeAdImg;
	private DisplayImageOptions options;
	private Animation inAnimation; 
	private RelativeLayout firstPanel;
	/**
	 * Written on the main thread by the handler's update cases and read by the waiting background
	 * thread, hence volatile; it stays false until one of those cases sets it.
	 */
	private volatile boolean checkVersionISOK=false;//版本更新是否检测OK
	private boolean showConflict=false;
	private boolean showBlack=false;
    private ProgressDialog pd;
   
    
	private final static int FINISHSPLASH=21;
	private final static int AUTOLOGIN=11;
	private final static int LOGIN = 12;
	private static final int LOGIN_SUCCESS = 13;
	private static final int LOGIN_FAIL = 14;
	private static final int GET_PROFILE_SUCCESS = 15;
	private static final int GET_PROFILE_FAILED = 16;
	private static final int BLACKUSER = 22;
	private static final int HIGDDIALOG = 20;
	private static final int NOT_USER = 19;
	private static final int LOGIN_FAIL_NO_NETWORK = 18;
	private static final int CHECKVERSION = 23;
	private static final int GUIDE_BUSINESS = 24;
	private static final int LOGIN_BUSINESS = 25;
	private static final int LOGIN_FAIL_BAD_NETWORK = 26;
	private static final int SHOW_HOME_AD = 27;
	public static final int STARTMAIN=28;
	public static final int GUIDE_FINISH=29;
	
	public static final String GUIDE_IS_FINISH="guideisfinish";
	private int screenWidth;
	private int screenheight;
	private String homeImageTitle;
	/**
	 * Request code for the guide activity; onActivityResult only reacts to this code with
	 * RESULT_OK.
	 */
	private static final int RESULT_GOTO_GUIDEVIEW=10001;//跳转引导页
	private Dialog dialog;//提示框
	/**
	 * Being a constant true, initGuide takes the activity branch and the GuideFrament branch is
	 * not reached.
	 */
	private static final boolean USE_GUIDE_ACTIVITY=true;//是否使用guide的Activity
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 判断当前城市
		mUserProxy = UserProxy.getInstance(getApplicationContext());
		// For a build tied to one city, the first run has no saved city, so the local city from
		// initCityParam is stored as the selection and the header request is fired with its result
		// ignored.
		if(!(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT)){
			String selectCityCode = SpUtils.getStringToSp(SplashActivity.this, "selected_city_code");
			if(selectCityCode.isEmpty()){
				mUserProxy.initCityParam();
				SpUtils.putValueToSp(SplashActivity.this, "selected_city_code", AppConfig.localCityCode);
				SpUtils.putValueToSp(SplashActivity.this, "selected_city_name", AppConfig.localCityName);
				QuestionProxy.getInstance(getApplicationContext()).getHttpHead(new QuestionProxy.QuestionProxyCallback() {
					
					@Override
					public void onSuccess() {
						
					}
					
					@Override
					public void onFailed(int errorCode) {
						
					}
				});
			}
		}
		
		
		View main=localinflater.inflate(ResUtil.getResofR(this).getLayout("splash_linearlayout"), null);
		firstPanel=(RelativeLayout)main.findViewById(ResUtil.getResofR(this).getId("splash_first_screen"));
		homeAdImg=(ImageView)main.findViewById(ResUtil.getResofR(this).getId("home_ad_img"));
		homeAdImg.setOnClickListener(this);
		// The inflated splash layout fills the base activity's container; llMain is the slot that
		// guide, splash and city-list fragments replace.
		llMainContainer.addView(main, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		llMain=(LinearLayout)main.findViewById(ResUtil.getResofR(this).getId("fragment_container"));
		//隐藏顶部标题栏
		llTitlebar.setVisibility(View.GONE);
		//动画
		inAnimation=AnimationUtils.loadAnimation(this, ResUtil.getResofR(this).getAnim("splash"));  
		// Matches the 2000 ms delay used before FINISHSPLASH and GUIDE_BUSINESS, so the fade runs
		// for the whole wait.
		inAnimation.setDuration(2000l);
		uploadAppeInfo();
		options = new DisplayImageOptions.Builder()
	        	.cacheInMemory(true)
	        	.cacheOnDisk(true)
	        	.considerExifParams(true)
	        	.bitmapConfig(Bitmap.Config.RGB_565)
	        	.build();
		//初始化统计配置
		initStatistical();
		
		//非默认城市直接进入下一步，默认城市先更新城市列表
		if(!(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT)){
			// Single-city builds skip the city-list refresh and simply wait two seconds before the
			// flow continues.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(FINISHSPLASH), 2000);
			
		}else {
			
			String lastcitytime = SpUtils.getStringToSp(SplashActivity.this, "last_head_datetime");
			// The city list is fetched at most once per day: when the stored time is not on
			// today's date, getCityList chains to getHttpheadList, which posts FINISHSPLASH
			// whether each request succeeds or fails.
			boolean isSameDay = DateUtil.isSameDay(lastcitytime);
			if(!isSameDay){//不是同一天就重新获取城市列表
				getCityList();
				
			}else {
				
				mHandler.sendMessageDelayed(mHandler.obtainMessage(FINISHSPLASH), 2000);
			}
		}
	}

	/**
	 * Posts FINISHSPLASH immediately on both outcomes, so a failed header request never stalls the
	 * launch.
	 */
	private void getHttpheadList(){
		QuestionProxy.getInstance(getApplicationContext()).getHttpHead(new QuestionProxy.QuestionProxyCallback() {
			
			@Override
			public void onSuccess() {
				
				mHandler.sendMessage(mHandler.obtainMessage(FINISHSPLASH));
			}
			
			@Override
			public void onFailed(int error) {
				
				mHandler.sendMessage(mHandler.obtainMessage(FINISHSPLASH));
			}
		});
	}
	
	private void initStatistical() {
		Log.i("Statistical-Analysis", "initStatistical...StatisticProxy.getInstance=" + StatisticProxy.getInstance());
		InitParameter param = new InitParameter();
		
	    param.setAppid("YOUR_STATISTIC_APP_ID");//APP唯一标识
	    param.setAppkey("YOUR_STATISTIC_APP_KEY");//APP密钥
	    param.setVersion("2.0");//SDK版本号
	    param.setUrl(ServerConfig.PRODUCTION_HTTP_STATISTIC_SERVER);//日志上传服务器URL
	    param.setDl(CommonUtil.getAppKey(this));//数据来源
	    // Log files go under external storage in a folder named after the package, e.g.
	    // /dcStatistic/com.zalneno.smw below the storage root.
	    String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/dcStatistic/"+getPackageName();
	    param.setLogDirPath(dirPath);//日志存放目录
	    param.setMfv(CommonUtil.getVersion(this));//APP版本号
	    param.setStaAppkey(AppConfig.localStatisticId);
	    
	    StatisticProxy.init(this.getApplicationContext(), param);
	    StatisticProxy.getInstance().enableRealTimeUpload(true);
	    StatisticProxy.getInstance().setLog(true);
        
        SharedPreferences sp = getSharedPreferences("dc_smart_city_statistical", MODE_PRIVATE);
    	// The flag defaults to true, so only the very first run reports onFirst; the flag is then
    	// written false with commit, and every later run reports onLaunch with the saved city code
    	// instead.
    	boolean isFirst = sp.getBoolean("dc_smart_city_statistical_first", true);
    	if(isFirst){
    		//第一次安装上传
    		StatisticProxy.getInstance().onFirst(SplashActivity.this, "first-categoryId", "first-cityId");
    		SharedPreferences.Editor editor = sp.edit();
    		editor.putBoolean("dc_smart_city_statistical_first", false);
    		editor.commit();
    	}else{
    		//启动上传
    		StatisticProxy.getInstance().onLaunch(SplashActivity.this, "launch-categoryId", SpUtils.getStringToSp(SplashActivity.this, "selected_city_code"));
    	} 
    	//上传本地日志文件
    	StatisticProxy.getInstance().postClientFileDatas();
	}

	/**
	 * Created with the no-argument constructor on the activity's thread, so every case below runs
	 * on the main thread even when posted from the background threads.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PROFILE_SUCCESS:
			case HIGDDIALOG:
				if(dialog != null){
					dialog.dismiss();
				}
				break;
			case FINISHSPLASH:
				
				//先检测更新
				Log.i(TAG, "receive update message!");
				// With network and no pending new version, UpdateUtil reports progress back
				// through mHandler; otherwise the local code 254653445 is posted, which the last
				// case treats like a finished check and sets checkVersionISOK.
				boolean hasNetwork = ((AppContext)getApplicationContext()).getNetworkAvailable();
				if(hasNetwork && !AppContext.haveNewVersion){
					UpdateUtil up = new UpdateUtil();
					up.checkVersion(SplashActivity.this, false, mHandler);
				}else {
					mHandler.obtainMessage(254653445).sendToTarget();
				}
				LogUtil.logD(TAG, "runnable ---   ");
				//引导已完成则显示首页广告，否则进入引导
				boolean guideFinished = SpUtils.getBooleanToSp(SplashActivity.this, GUIDE_IS_FINISH, false);
				if(guideFinished){
					initHomeAd();
				}else {
					mHandler.obtainMessage(GUIDE_BUSINESS).sendToTarget();
				}
				break;
        	case CHECKVERSION:
        	case GUIDE_FINISH:
        		// Polls every 200 ms until the version check ends, then posts LOGIN_BUSINESS; if
        		// the thread is interrupted or fails, LOGIN_BUSINESS is still posted so the launch
        		// continues.
        		new Thread(new Runnable() {// 等待版本检测完成后再进入下一步
					public void run() {
						try {
							Looper.prepare();
							
							synchronized (this) {
								while(!checkVersionISOK){
									Thread.sleep(200);
								}
								mHandler.obtainMessage(LOGIN_BUSINESS).sendToTarget();
							}
							
						} catch (Exception e) {
							mHandler.obtainMessage(LOGIN_BUSINESS).sendToTarget();
							e.printStackTrace();
						}

							}
						}).start();
        		break;
        	case GUIDE_BUSINESS:
        		// Re-reads the guide flag because this message also arrives from the delayed post
        		// in initHomeAd; an unfinished guide opens the guide screen, otherwise the wait
        		// for the version check begins.
        		boolean isfinish = SpUtils.getBooleanToSp(SplashActivity.this, GUIDE_IS_FINISH, false);
				if (!isfinish) {
					initGuide();
				} else {
					mHandler.obtainMessage(CHECKVERSION).sendToTarget();
				}
        		break;
			case LOGIN_BUSINESS:
				//尚未选择城市时按定位城市匹配，匹配不到则进入城市列表
				if(SpUtils.getStringToSp(SplashActivity.this, "selected_city_code").isEmpty()){
					String locationCity = ((AppContext)getApplicationContext()).locationCity;
					if(locationCity != null && !locationCity.isEmpty()){
						// The last character of the location name is dropped before the database
						// lookup, e.g. a located name of 3 characters is searched with its first
						// 2; no match shows the city list fragment, which receives mHandler.
						CityListModel containCity = CityListDbAdapter.getInstance(SplashActivity.this).searchSingleCity(locationCity.substring(0, locationCity.length() - 1));
						if(containCity == null){
							initCityList();
						}else{
							SpUtils.putValueToSp(SplashActivity.this, "selected_city_code", containCity.getCityCode());
							SpUtils.putValueToSp(SplashActivity.this, "selected_city_name", containCity.getCityName());
							mHandler.obtainMessage(STARTMAIN).sendToTarget();
							// After saving the matched city, the city and question lists for that
							// code are requested with null callbacks, so their results are not
							// awaited here.
							CityListCache.getCityList(containCity.getCityCode(), null);
							CityListCache.getQuestionList(containCity.getCityCode(), null);
						}
					}else{
						initCityList();
					}
					break;
				}
				//已选择城市则直接进入主界面
			case STARTMAIN:
				startMainActivity(null);
				break;
        	case UpdateUtil.CHECK_STARTED:
        		// Marks a check in progress so the waiting thread keeps polling until a finish or
        		// answered message arrives.
        		checkVersionISOK=false;
        		break;
        	case UpdateUtil.CHECK_FINISHED:
        	case 254653445:
        	case UpdateUtil.UPDATE_ANSWERED:
        		//版本检测结束
        		checkVersionISOK=true;
        		break;
			}
		}
		
	};

	public void setNoticeRegist(boolean noticeRegist){
		this.noticeRegist = noticeRegist;
	}
	
	
	/**
	 * homeUrl is null for a normal start and the stored ad link when the ad was tapped;
	 * MainActivity receives it as the url extra alongside the ad title.
	 */
	private void startMainActivity(String homeUrl){

		//启用极光推送
		final String thisCityCode = SpUtils.getStringToSp(SplashActivity.this, "selected_city_code");
		//不论登录还是未登录都启用推送
		if(!thisCityCode.isEmpty()){
			if(ServerConfig.CURRENT_TYPE == ServerConfig.PROTYPE.INTEGRATION){
				JpushUtils.getInstance(getApplicationContext()).setTag("111111");//联调环境下所有城市使用同一个标签
			}else{
				JpushUtils.getInstance(getApplicationContext()).setTag(thisCityCode);
			}
		}
		
		Intent i = new Intent(this,MainActivity.class);
		i.putExtra("url", homeUrl);
		i.putExtra("hometitle", homeImageTitle);
		startActivity(i);
		// Finishing keeps the splash screen out of the back stack once the main screen opens.
		this.finish();
	}

	@Override
	public void onClick(View v) {
		String mCiytCode = "";
		String mUserId = "";
		Context mContext = getApplicationContext();
		UserModel activeAccount = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
		if(activeAccount != null){
			mUserId = activeAccount.getmUserid();
		}
		mCiytCode = SpUtils.getStringToSp(mContext, "selected_city_code");
				
		// Removing the pending GUIDE_BUSINESS stops the two-second post from initHomeAd from
		// running the flow again after the user has already moved on.
		if(mHandler.hasMessages(GUIDE_BUSINESS)){
			mHandler.removeMessages(GUIDE_BUSINESS);
		}
		// A tap on the ad logs a click event with the city, app version and user id, then opens
		// the main screen with the stored ad link.
		if(v.getId() == ResUtil.getResofR(mContext).getId("home_ad_img")){//请求http页面
			StatisticProxy.getInstance().onEvent(mContext, "m06", mCiytCode, CommonUtil.getVersion(mContext), "clk_advert", "广告页","", mUserId);
			String homeUrl = SpUtils.getStringToSp(SplashActivity.this, "home_ad_html_url");
			startMainActivity(homeUrl);
		}else{
			startMainActivity(null);
		}
	}
	
	
	private void uploadAppeInfo(){
		
		LogUtil.log(TAG, "uploadAppeInfo ......." );
		Map<String, String> map = new HashMap<String, String>();
		map.put("CLIENT_ID", CommonUtil.getDeviceID(this));
		map.put("USER_ID", mUserId);
		// MANUFACTURER and MODEL are static fields, so the Build instance only serves as the
		// access path; the device entry reads like the manufacturer, a space, then the model.
		Build build = new Build();
		map.put("DEVICE", build.MANUFACTURER + " " + build.MODEL);
		map.put("APP_EDITION", CommonUtil.getVersion(this));
		map.put("OS", CommonUtil.getSdkVersion(this));
		map.put("TYPE", "android");
		LogUtil.log(TAG, ((AppContext)getApplicationContext()).Latitude+"");
		LogUtil.log(TAG, ((AppContext)getApplicationContext()).Longitude+"");
		String Latitude = "";
		String Longitude = "";
		// A missing coordinate throws on toString and leaves the empty string in place.
		try {
			Latitude = ((AppContext)getApplicationContext()).Latitude.toString();
			Longitude = ((AppContext)getApplicationContext()).Longitude.toString();
			
		} catch (Exception e) {
		}
		map.put("latitude", Latitude+"");
		map.put("longitude", Longitude+"");
	}
	
	/**
	 * Joins tokens with single spaces; a token of type 2 contributes its target followed by its
	 * source, any other token only its source, e.g. one type-2 token with target "bei" and source
	 * X gives "bei X".
	 */
	private String getPinyin(String typedString) {
	    // get Instance of HanziToPinyin
	    HanziToPinyin hanziToPinyin = HanziToPinyin.getInstance();
	    ArrayList<HanziToPinyin.Token> tokens = hanziToPinyin.get(typedString);
	    StringBuffer sb = new StringBuffer();
	    for (HanziToPinyin.Token token : tokens) {
	      if (2 == token.type) {
	        if (sb.length() > 0) {
	          sb.append(' ');
	        }
	        sb.append(token.target);
	        sb.append(' ');
	        sb.append(token.source);
	      } else {
	        if (sb.length() > 0) {
	          sb.append(' ');
	        }
	        sb.append(token.source);
	      }
	    }
	    return sb.toString();
	}
	
	private void getCityList() {
		Log.i(TAG,"getCityList");
		mUserProxy.getCityList(new UserProxy.getCaptchaCallback() {

			@Override
			public void onSuccess() {
				
				getHttpheadList();
			}

			@Override
			public void onFailed(int errorcode) {
				
				getHttpheadList();
			}
		});
		
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		String mUserAccount = intent.getStringExtra("phoneNumber");
		String mPassword = intent.getStringExtra("password");
		showConflict = intent.getBooleanExtra("show_conflict_dialog", false);
		showBlack = intent.getBooleanExtra("show_black_dialog", false);
		// Only an intent carrying both account and password restarts the flow: it shows the splash
		// fragment, then after 500 ms on a background thread posts CHECKVERSION, which again waits
		// on checkVersionISOK.
		if (!TextUtils.isEmpty(mUserAccount) && !TextUtils.isEmpty(mPassword)) {
			this.mUserAccount = mUserAccount;
			this.mPassword = mPassword;
			initSplash();
			new Thread(new Runnable() {// 延时后进入版本检测流程
						public void run() {
							try {
								Looper.prepare();
								Thread.currentThread().sleep(500);
								mHandler.obtainMessage(CHECKVERSION).sendToTarget();
							} catch (Exception e) {

								e.printStackTrace();
							}

						}
					}).start();
			
			
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "onActivityResult:: requestCode = " + requestCode + ", resultCode = " + resultCode);
		
		// A cancelled or failed guide result posts nothing, so the splash waits here; RESULT_OK
		// continues to GUIDE_FINISH unless the guide asked the splash to close with the
		// activityfinish extra.
		if(resultCode == RESULT_OK){
			
			switch(requestCode){
				
				case RESULT_GOTO_GUIDEVIEW:
					
					if(data != null){
						if(data.getBooleanExtra("activityfinish", false)){
							finish();
						}else{
							mHandler.sendEmptyMessage(SplashActivity.GUIDE_FINISH);
						}
					}else{
						
						mHandler.sendEmptyMessage(SplashActivity.GUIDE_FINISH);
					}
					break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initSplash(){
		
		sf = new SplashFragment();
		
		FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();
		fmt.replace(ResUtil.getResofR(this).getId("fragment_container"), sf);
		// commitAllowingStateLoss lets the swap happen even if it runs after the activity state
		// has been saved, as can happen for calls coming from posted messages.
		fmt.commitAllowingStateLoss();
	}
	
	private void initGuide(){
		
		if(USE_GUIDE_ACTIVITY){
			// The Nantong build opens its own guide screen; every other city opens the shared one,
			// both returning through RESULT_GOTO_GUIDEVIEW.
			if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.NANTONG){
				
				Intent intent = new Intent(this, NewGuideActivity.class);
				startActivityForResult(intent, SplashActivity.RESULT_GOTO_GUIDEVIEW);
			}else{
				
				Intent intent = new Intent(this, GuideActivity.class);
				startActivityForResult(intent, SplashActivity.RESULT_GOTO_GUIDEVIEW);
			}
		}else{
			GuideFrament gf = new GuideFrament();
			
			gf.setHandler(mHandler);
			FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();
			fmt.replace(ResUtil.getResofR(this).getId("fragment_container"), gf);
			fmt.commitAllowingStateLoss();
		}
		
	}
	
	private void initCityList(){
		
		CityListFragment citylist = new CityListFragment();
		citylist.setHandler(mHandler);
		FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();
		fmt.replace(ResUtil.getResofR(this).getId("fragment_container"), citylist);
		fmt.commitAllowingStateLoss();
	}
	
	private void getHomeAdListData() {
		String cityId = SpUtils.getStringToSp(this, "selected_city_code");
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenheight = getResources().getDisplayMetrics().heightPixels;
		// Maps screen size to a resolution code for the ad server, e.g. width 600 with height 1024
		// gives "1", width 720 gives "2", width 1440 gives "4".
		String resolution = "0";
		if(screenWidth <= 640){
			if(screenheight <= 690){
				resolution = "0";
			}else{
				resolution = "1";
			}
		}else if(screenWidth <= 768){
			resolution = "2";
		}else if(screenWidth <= 1080){
			resolution = "3";
		}else if(screenWidth > 1080){
			resolution = "4";
		}
        ServiceProxy.getInstance(getApplicationContext()).getChannelAdList(cityId, "1", resolution, new ServiceProxy.ServiceCallback() {
			
			@Override
			public void onSuccess(String jsonStr) {
				// Failures are ignored, so the ad links cached from the previous fetch stay in
				// place.
				if(jsonStr != null)
					parseADList(jsonStr, true);
			}
			
			@Override
			public void onFailed(int errorCode) {
				
			}
		});
	}
	
	private void parseADList(String str, boolean isNewversion) {
		RecommADListResponse rootBody = gson.fromJson(str, RecommADListResponse.class);
		if(rootBody != null && rootBody.body != null){
			List<RecommADListResponse.AdItem> list = rootBody.body;
			// Only the first ad is kept; an empty list clears both cached links so no ad shows
			// next launch, and a missing body leaves them unchanged.
			if(list.size() > 0){
				RecommADListResponse.AdItem item = list.get(0);
				String picurl = item.imgUrl;
				String homeurl = item.adUrl;
				homeImageTitle = item.adTitle;
				SpUtils.putValueToSp(this, "home_ad_pic_url", picurl);
				SpUtils.putValueToSp(this, "home_ad_html_url", homeurl);
			}else{
				SpUtils.remove(this, "home_ad_pic_url");
				SpUtils.remove(this, "home_ad_html_url");
			}
		}
	}
	
	private void initHomeAd(){
		// The URL is read before the new fetch, so this launch shows the ad cached by an earlier
		// run while the fresh list updates preferences for the next one.
		String adPicUrl = SpUtils.getStringToSp(getApplicationContext(), "home_ad_pic_url");
		getHomeAdListData();
		if(!adPicUrl.isEmpty()){
			String selectCityCode = SpUtils.getStringToSp(SplashActivity.this, "selected_city_code");
			if(!selectCityCode.isEmpty()){
				showHomeAd(adPicUrl);
			}
		}
		homeAdImg.startAnimation(inAnimation);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(GUIDE_BUSINESS), 2000);
	}
	
	private void showHomeAd(String picurl) {
		
		// The image address is the image server, "image/get", then the stored path, so the cached
		// path is expected to start with its own separator.
		ImageLoader.getInstance().displayImage(ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + picurl, homeAdImg, options, new SimpleImageLoadingListener(){

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// Only a completed load swaps the first panel for the ad and records
				// HAVE_FIRST_AD; a failed load leaves the plain splash visible.
				firstPanel.setVisibility(View.INVISIBLE);
				homeAdImg.setVisibility(View.VISIBLE);
				SpUtils.putValueToSp(SplashActivity.this, "HAVE_FIRST_AD", true);
				
			}
			
		}, new ImageLoadingProgressListener(){

			@Override
			public void onProgressUpdate(String imageUri, View view,
					int current, int total) {
				
			}
			
		});
	}

	private void showLogin(String userPhone) {
	}


	@Override
	public void onResume() {
		super.onResume();
		// The push SDK's resume and pause calls are paired with the activity lifecycle here and in
		// onPause.
		JPushInterface.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);

	}


}
