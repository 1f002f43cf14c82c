/*
 * Shows a scrolling row of channel tabs above a ViewPager of question-list fragments, with buttons
 * to go back, to reorder channels and to post a question. onCreate sets up the image loader and
 * the views, loads the channels into the static list, builds one tab per channel, then gives the
 * pager the fragments from QuestionFragmentFactory. Tabs and pages are paired by index: a tab's
 * tag holds its index, and onPageSelected moves the underline, scrolls the strip and logs an
 * event. When the reorder screen returns OK, the tabs and pages are rebuilt and the previously
 * selected channel is selected again by its id. Instances share the static channel list, and the
 * last one destroyed releases it.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.fragment.ContentCustomizedFragment;
import com.zalneno.smw.ui.fragment.QuestionFragmentFactory;
import com.zalneno.smw.ui.fragment.VoicePublicFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QuestionListActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Static so the list outlives one activity instance. It is set to null when the last instance
     * is destroyed and rebuilt in requestChannels.
     */
    public static List<ChannelItem> mChannelList;
    /** The instances alive. */
    private static int sInstanceCount;

    /**
     * Request code for the channel reorder screen; onActivityResult rebuilds the tabs only for
     * this code.
     */
    public static final int REQUEST_CODE = 100;

    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mLinearLayout;
    private ImageView rightImageButton = null;
    private TextView mTopTitle;
    private Button mBtnBack;
    private Button mBtnOrder;
    private ViewPager mViewPager;
    /**
     * One fifth of the window width, the same width addTabView gives each tab, so five tabs fill
     * the screen. Used to turn a tab index into a scroll offset.
     */
    private int mTabItemWidth;
    /**
     * Index of the tab whose underline is currently shown. onPageSelected uses it to hide the old
     * underline, and onActivityResult uses it to find the channel to reselect.
     */
    private int mTabOldPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstanceCount++;
        setContentView(ResUtil.getResofR(this).getLayout("citynews_main"));
        init();
    }

    private void init() {
        initImageLoader();

        // Example: on a 1080-pixel-wide window this is 216, so the tab at index 3 starts at x =
        // 648.
        mTabItemWidth = CommonUtil.getWindowWidth(this) / 5;
        rightImageButton = (ImageView) findViewById(ResUtil.getResofR(this).getId("right_imageButton"));

        mTopTitle = (TextView) findViewById(ResUtil.getResofR(this).getId("top_title_tx"));
        mTopTitle.setText("问答互助");

        mHorizontalScrollView = (HorizontalScrollView) findViewById(ResUtil.getResofR(this).getId("hsv_view"));
        mLinearLayout = (LinearLayout) findViewById(ResUtil.getResofR(this).getId("hsv_content"));
        mViewPager = (ViewPager) findViewById(ResUtil.getResofR(this).getId("pager"));
        mBtnBack = (Button) findViewById(ResUtil.getResofR(this).getId("btn_back"));
        mBtnOrder = (Button) findViewById(ResUtil.getResofR(this).getId("btn_order"));

        mBtnBack.setOnClickListener(this);
        mBtnOrder.setOnClickListener(this);
        rightImageButton.setVisibility(View.VISIBLE);
        rightImageButton.setOnClickListener(this);

        requestChannels();
    }

    private void requestChannels() {
        // Reuses the existing list object and refills it in place, so any instance still holding
        // the static list sees the new contents.
        if (mChannelList == null) {
            mChannelList = new ArrayList<ChannelItem>();
        }

        List<ChannelItem> items = ContentCustomizedFragment.getChannelList(this, false);
        mChannelList.clear();
        mChannelList.addAll(items);

        initNav();
    }

    private void initNav() {

        for (int i = 0; i < mChannelList.size(); i++) {
            ChannelItem channel = mChannelList.get(i);
            // Only the first tab gets its underline here, matching the setCurrentItem(0) in
            // initViewPager.
            addTabView(channel, i == 0, i);
        }
        initViewPager();
    }

    private void initViewPager() {
        // Each tab index matches the index of a page in this fragment list, and a tab click uses
        // that shared index.
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), QuestionFragmentFactory.getListFragments());
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }

    /**
     * The tag holds the tab's index, which onClick passes to the ViewPager. The underline starts
     * hidden unless isSelected is true.
     */
    private void addTabView(ChannelItem channel, boolean isSelected, int position) {
        RelativeLayout mRelativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(ResUtil.getResofR(this).getLayout("tab_main_item"), null);
        TextView mTextView = (TextView) mRelativeLayout.findViewById(ResUtil.getResofR(this).getId("tabname"));
        mTextView.setText(channel.channelTitle);

        View lineview = mRelativeLayout.findViewById(ResUtil.getResofR(this).getId("tab_line"));

        if (isSelected) {
            lineview.setVisibility(View.VISIBLE);
        }

        mLinearLayout.addView(mRelativeLayout, CommonUtil.getWindowWidth(this) / 5, LinearLayout.LayoutParams.MATCH_PARENT);

        mRelativeLayout.setOnClickListener(this);
        mRelativeLayout.setTag(position);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == ResUtil.getResofR(this).getId("btn_back"))
            finish();
        else if (v.getId() == ResUtil.getResofR(this).getId("tabroot")) {
            // Only tabs built by addTabView reach this branch, and each of them carries an Integer
            // tag, so the cast is on their index.
            mViewPager.setCurrentItem((Integer) v.getTag());
        } else if (v.getId() == ResUtil.getResofR(this).getId("btn_order")) {
            showOrderPager();
        } else if (v.getId() == ResUtil.getResofR(this).getId("right_imageButton")) {
            //发表问题
            publishQuestion();
        }

    }

    /**
     * 发表问题
     */
    private void publishQuestion() {
        // No active account means the user is not logged in, so the login screen opens instead of
        // the posting view.
        UserModel userModel = AccountsDbAdapter.getInstance(this)
                .getActiveAccount();

        if (userModel == null) {
            toLoginPage();
        } else {
            toVoicePublicView();
        }
    }

    /**
     * 跳转到登录页
     */
    private void toLoginPage() {
        Intent i = new Intent(QuestionListActivity.this, LoginActivity.class);
        startActivity(i);
    }

    /**
     * 跳转到发表声音页
     */
    private void toVoicePublicView() {
        VoicePublicFragment vpf = VoicePublicFragment.getInstance();
        // Putting the transaction on the back stack lets the Back key pop the posting fragment and
        // show the list again. commitAllowingStateLoss does not throw if the activity's state has
        // already been saved, but the change may then be lost when the activity is restored.
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("VoiceFragment");
        ft.replace(ResUtil.getResofR(this).getId("fragment_container"), vpf);
        ft.commitAllowingStateLoss();
    }

    private void showOrderPager() {
        Intent intent = new Intent(this, ContentCustomizedActivty.class);
        // Passes the same false flag that requestChannels uses when loading the list, so the
        // reorder screen and this screen work on the same channel set.
        intent.putExtra("__NEWS_", false);
        startActivityForResult(intent, REQUEST_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE: {
                    // The whole tab row is rebuilt because the user may have added, removed or
                    // moved channels.
                    mLinearLayout.removeAllViews();

                    int position;
                    ChannelItem oldChannelItem = null;

                    if (mChannelList != null && mChannelList.size() > 0) {
                        // The channel that was selected before reordering is kept so that it can
                        // be found by id in the new order.
                        oldChannelItem = mChannelList.get(mTabOldPosition);
                    }

                    mChannelList.clear();
                    List<ChannelItem> items = ContentCustomizedFragment.getChannelList(this, false);
                    mChannelList.addAll(items);
                    // If the old channel is no longer present, the last tab is selected. Example:
                    // with six channels and the old one removed, position stays 5.
                    position = mChannelList.size() - 1;
                    for (int i = 0; i < mChannelList.size(); i++) {
                        ChannelItem channel = mChannelList.get(i);
                        boolean isSelectChannel = false;
                        // The id comparison ignores case. When a match is found, addTabView shows
                        // that tab's underline directly. This matters because setCurrentItem does
                        // not call onPageSelected when the page index is unchanged.
                        if (oldChannelItem != null && oldChannelItem.channelId.equalsIgnoreCase(channel.channelId)) {
                            position = i;
                            isSelectChannel = true;
                        }
                        addTabView(channel, isSelectChannel, i);
                    }
                    MyFragmentPagerAdapter adapter = (MyFragmentPagerAdapter) mViewPager.getAdapter();
                    // Replacing the list and notifying the adapter makes the pager drop its
                    // current pages, because getItemPosition returns POSITION_NONE.
                    adapter.setFragments(QuestionFragmentFactory.getListFragments());
                    mViewPager.setCurrentItem(position);


                    final int smoothposition=position;
                    // The scroll is posted to a later message on the main thread instead of
                    // running while the tab row is still being rebuilt.
                    new Handler().post(new Runnable() {
                        public void run() {
                            // Scrolls so the tab before the selected one sits at the left edge.
                            // Example: position 4 with 216-pixel tabs scrolls to 648.
                            mHorizontalScrollView.smoothScrollTo((smoothposition-1) * mTabItemWidth, 0);
                        }
                    });

                }
                break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void initImageLoader() {
        // Cached images go in a subfolder of the app's own cache directory, named with MD5 hashes
        // of their keys.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
                "smwy/cache_images");
        // A size-limited cache: an explicit UnlimitedDiscCache would override diskCacheSize.
        DiskCache diskCache = null;
        try {
            diskCache = new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);
        } catch (IOException e) {
            // left null, the builder makes its default cache with the same limit
        }
        // Lower thread priority and LIFO order make the most recently requested images load first.
        // The weak memory cache lets the garbage collector reclaim bitmaps when memory is short.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .memoryCache(new WeakMemoryCache())
                .diskCache(diskCache).build();
        // ImageLoader is a process-wide singleton, so every onCreate applies this configuration to
        // it again.
        ImageLoader.getInstance().init(config);

    }

    @Override
    protected void onDestroy() {

        // The last instance drops the shared channel list and the factory's cached fragments so the
        // next launch loads both fresh; an instance still below keeps using them.
        if (--sInstanceCount == 0) {
            mChannelList = null;
            QuestionFragmentFactory.clearCache();
        }
        super.onDestroy();
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {

            // The selected tab ends up second from the left. For index 0 the target is negative,
            // and the scroll view clamps it to its start.
            mHorizontalScrollView.smoothScrollTo((position - 1) * mTabItemWidth, 0);


            // Assumes the strip has a child at this index, which holds while tabs and pages match
            // in count.
            View tabline = mLinearLayout.getChildAt(position).findViewById(ResUtil.getResofR(QuestionListActivity.this).getId("tab_line"));
            if (tabline != null) {
                tabline.setVisibility(View.VISIBLE);
            }

            View view = mLinearLayout.getChildAt(mTabOldPosition);
            // The old underline is hidden only when the index actually changed, so selecting the
            // same page again keeps it visible.
            if (view != null && mTabOldPosition != position) {
                tabline = view.findViewById(ResUtil.getResofR(QuestionListActivity.this).getId("tab_line"));
                if (tabline != null) {
                    tabline.setVisibility(View.INVISIBLE);
                }
            }


            mTabOldPosition = position;

            // The user id stays empty for a guest, and the event is still sent.
            String cityId = SpUtils.getStringToSp(QuestionListActivity.this, "selected_city_code");
            String userId = "";
            UserModel userModel = AccountsDbAdapter.getInstance(QuestionListActivity.this)
                    .getActiveAccount();
            if (userModel != null) {
                userId = userModel.getmUserid();
            }
            // Logs which channel was viewed, using its title from the shared list at the same
            // index as the page.
            StatisticProxy.getInstance().onEvent(QuestionListActivity.this,"m0102", cityId,
                    CommonUtil.getVersion(QuestionListActivity.this),"clk_news_qu",mChannelList.get(position).channelTitle,"",userId);
        }

    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the ViewPager that every page is stale after
            // notifyDataSetChanged, so it asks again for each one.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        /**
         * Called after reordering to swap in the factory's new fragment list.
         */
        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
            notifyDataSetChanged();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // The same page-view event is sent on pause and on resume, each time with the current
        // timestamp.
        addUmsAgent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        addUmsAgent();
    }

    /**
     * Reads the active account and the selected city fresh on each call, so it reports logins or
     * city changes made on other screens.
     */
    private void addUmsAgent() {
        String userId = "";
        UserModel userModel = AccountsDbAdapter.getInstance(this)
                .getActiveAccount();
        if (userModel != null)
            userId = userModel.getmUserid();
        String cityId = SpUtils.getStringToSp(this,"selected_city_code");
        long entryTime = System.currentTimeMillis();
        StatisticProxy.getInstance().onPageViews(this,"m0102",cityId,CommonUtil.getVersion(this),
                "",userId,"我的声音_问答","QuestionListActivity",entryTime);
    }

}
