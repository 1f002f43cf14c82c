/*
 * Shows a row of channel tabs above a swipeable pager of channel fragments, and keeps the tab
 * underline, the row's scroll offset and the current page in step. Channels load into a static
 * list shared by every live instance. One tab is inflated per channel, tagged with its index,
 * while the pages come from VoiceFragmentFactory, so tab, page and channel indexes are assumed to
 * match. Tapping a tab moves the pager, and the page listener then moves the underline and reports
 * a click event. An OK result from the reorder screen rebuilds tabs and pages and reselects the
 * previously selected channel.
 */
package com.zalneno.smw.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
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
import com.zalneno.smw.ui.fragment.VoiceFragmentFactory;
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

public class VoiceListActivity extends FragmentActivity implements
        View.OnClickListener {

    /**
     * Static so it outlives one instance; requestChannels refills it in place, and onDestroy nulls
     * it only when the last instance goes away.
     */
    public static List<ChannelItem> mChannelList;
    /** The instances alive. */
    private static int sInstanceCount;

    private TextView mTopTitle;

    /** 存放tab的水平滚动条 */
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mLinearLayout;
    private ViewPager mViewPager;

    /**
     * A fifth of the window width, the same width each tab is added with, so five tabs fill the
     * row and index times this width is a tab's left edge; a 1080-pixel window gives 216.
     */
    private int mTabItemWidth;

    /**
     * Index of the tab whose underline is shown; onPageSelected hides that line before moving it,
     * and onActivityResult uses it to find the channel selected before reloading.
     */
    private int mTabOldPosition;

    private ImageView rightImageButton = null;

    private Button mBtnBack, mBtnOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstanceCount++;

        // Layouts and ids are resolved by name through ResUtil at run time, here and throughout.
        setContentView(ResUtil.getResofR(this).getLayout("citynews_main"));

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        initImageLoader();

        mTabItemWidth = CommonUtil.getWindowWidth(this) / 5;

        rightImageButton = (ImageView) findViewById(ResUtil.getResofR(this).getId("right_imageButton"));

        mTopTitle = (TextView) findViewById(ResUtil.getResofR(this).getId("top_title_tx"));
        mTopTitle.setText("城市头条");

        mHorizontalScrollView = (HorizontalScrollView) findViewById(ResUtil.getResofR(this).getId("hsv_view"));
        mLinearLayout = (LinearLayout) findViewById(ResUtil.getResofR(this).getId("hsv_content"));
        mViewPager = (ViewPager) findViewById(ResUtil.getResofR(this).getId("pager"));

        mBtnBack = (Button) findViewById(ResUtil.getResofR(this).getId("btn_back"));
        mBtnOrder = (Button) findViewById(ResUtil.getResofR(this).getId("btn_order"));

        mBtnBack.setOnClickListener(this);
        mBtnOrder.setOnClickListener(this);

        // The null check lets a layout without this view pass; when present it is hidden.
        if (rightImageButton != null) {
            rightImageButton.setVisibility(View.INVISIBLE);
        }

        // Must run after mLinearLayout and mViewPager are found, since it adds tabs to one and
        // sets the adapter on the other.
        requestChannels();
    }

    /**
     * 获取栏目列表
     */
    private void requestChannels() {
        // Null on first launch or after the last instance was destroyed; otherwise the existing
        // list object is kept and its contents replaced.
        if (mChannelList == null) {
            mChannelList = new ArrayList<>();
        }
        List<ChannelItem> items = ContentCustomizedFragment.getChannelList(this, true);

        mChannelList.clear();
        mChannelList.addAll(items);

        initNav();
    }

    /**
     * 初始化顶部导航
     */
    private void initNav() {
        // Only the first tab starts underlined, matching page 0 and mTabOldPosition's initial 0.
        for (int i = 0; i < mChannelList.size(); i++) {
            ChannelItem item = mChannelList.get(i);

            addTabView(item, i == 0, i);
        }
        initViewPager();
    }

    /**
     * 初始化子栏目容器
     */
    private void initViewPager() {
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
                VoiceFragmentFactory.getListFragments());
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }

    /**
     * 添加每个fragment
     *
     * @param item
     */
    private void addTabView(ChannelItem item, boolean ischeck, int position) {
        // Inflated with a null parent, so the tab's size comes from the addView call below, not
        // from the item layout's root.
        RelativeLayout mRoot = (RelativeLayout) LayoutInflater.from(this).inflate(ResUtil.getResofR(VoiceListActivity.this).getLayout("tab_main_item"), null);

        TextView mTextView = (TextView) mRoot.findViewById(ResUtil.getResofR(VoiceListActivity.this).getId("tabname"));
        mTextView.setText(item.channelTitle);

        View lineview = mRoot.findViewById(ResUtil.getResofR(this).getId("tab_line"));
        if (ischeck) {
            lineview.setVisibility(View.VISIBLE);
        }

        mLinearLayout.addView(mRoot, CommonUtil.getWindowWidth(this) / 5, ViewGroup.LayoutParams.MATCH_PARENT);

        mRoot.setOnClickListener(this);

        // Read back in onClick to choose the pager page, so it must equal the channel's index.
        mRoot.setTag(position);
    }

    @Override
    public void onClick(View v) {
        // Tab roots are matched by the "tabroot" id, so the root of the tab item layout must carry
        // that id for a tap to switch pages.
        if (v.getId() == ResUtil.getResofR(VoiceListActivity.this).getId("btn_back")) { //返回按钮
            finish();
        } else if (v.getId() == ResUtil.getResofR(VoiceListActivity.this).getId("tabroot")) { // Tab
            mViewPager.setCurrentItem((Integer) v.getTag());
        } else if (v.getId() == ResUtil.getResofR(VoiceListActivity.this).getId("btn_order")) { // 订阅
            showOrderPager();
        }
    }

    /**
     * 重新排序栏目列表
     */
    private void showOrderPager() {
        Intent newsIntent = new Intent(this, ContentCustomizedActivty.class);
        newsIntent.putExtra("__NEWS_", true);
        // Request code 100 is the only one onActivityResult acts on.
        startActivityForResult(newsIntent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results leave tabs and pages untouched; only OK results reach the superclass
        // call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Removing every tab first lets the row rebuild from index 0, so child indexes
                    // again equal channel indexes.
                    mLinearLayout.removeAllViews();// 首先将页面的所用的数据清空，然后进行重新刷新

                    ChannelItem oldChannelItem = null;
                    // mTabOldPosition is read before the list is cleared, so it still points into
                    // the old order.
                    if (mChannelList != null && mChannelList.size() > 0) {
                        oldChannelItem = mChannelList.get(mTabOldPosition);
                    }

                    mChannelList.clear();
                    List<ChannelItem> items = ContentCustomizedFragment.getChannelList(this, true);
                    mChannelList.addAll(items);
                    //默认选中最后一个
                    int newposition = mChannelList.size() - 1;
                    //重新加载
                    for (int i = 0; i < mChannelList.size(); i++) {
                        ChannelItem channel = mChannelList.get(i);
                        boolean isSelectChannel = false;
                        // Names are compared ignoring case. Example: old list A, B, C with B
                        // selected at 1 and new list C, B, D give newposition 1 with B underlined;
                        // if B was dropped, newposition stays 2 (the last) and no tab is
                        // underlined here; an empty list leaves -1.
                        if (oldChannelItem != null && oldChannelItem.channelName.equalsIgnoreCase(channel.channelName)) {
                            newposition = i;
                            isSelectChannel = true;
                        }
                        addTabView(channel, isSelectChannel, i);
                    }

                    PagerAdapter adapter = mViewPager.getAdapter();
                    //更新数据源
                    ((MyFragmentPagerAdapter) adapter).setFragments(VoiceFragmentFactory.getListFragments());

                    // When this changes the page, onPageSelected moves the underline and updates
                    // mTabOldPosition.
                    mViewPager.setCurrentItem(newposition);

                    final int smoothposition = newposition;
                    // Posting defers the scroll until after this callback returns, giving the
                    // newly added tabs a chance to be laid out first.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            //smoothScorll
                            mHorizontalScrollView.smoothScrollTo((smoothposition - 1) * mTabItemWidth, 0);

                        }
                    });

                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 初始化ImageLoader的配置
     */
    private void initImageLoader() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "smwy/cache_images");
        // A size-limited cache: an explicit UnlimitedDiscCache would override diskCacheSize.
        DiskCache diskCache = null;
        try {
            diskCache = new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);
        } catch (IOException e) {
            // left null, the builder makes its default cache with the same limit
        }
        // Loader threads run two steps below normal priority, LIFO serves the newest requests
        // first, and the weak memory cache lets bitmaps be reclaimed by the garbage collector.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                VoiceListActivity.this).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .memoryCache(new WeakMemoryCache())
                .diskCache(diskCache)
                .build();
        ImageLoader.getInstance().init(config);

    }

    @Override
    protected void onDestroy() {
        // The last instance clears the static list and the fragment cache, so the next launch
        // rebuilds both from scratch; an instance still below keeps using them.
        if (--sInstanceCount == 0) {
            mChannelList = null;
            VoiceFragmentFactory.clearCache();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called on both pause and resume, so each visit reports two page views, each stamped with
        // the time of its call.
        addUmsAgent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        addUmsAgent();
    }

    private void addUmsAgent() {
        String userId = "";
        // Without an active account the user id stays an empty string.
        UserModel userModel = AccountsDbAdapter.getInstance(this).getActiveAccount();

        if (userModel != null) {
            userId = userModel.getmUserid();
        }

        String cityId = SpUtils.getStringToSp(this, "selected_city_code");
        long entryTime =  System.currentTimeMillis();
        StatisticProxy.getInstance().onPageViews(this,"m0101", cityId, CommonUtil.getVersion(this), "", userId,
                "我的声音_资讯","VoiceListActivity",entryTime);
    }

    /**
     * 定义适配器
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the list it is given; setFragments swaps in a new one.
         */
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
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // that position yet.
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
            notifyDataSetChanged();
        }

    }

    /**
     * ViewPager切换监听方法
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * The scroll leaves the tab before the selected one at the left edge: position 3 with
         * 216-pixel tabs scrolls to 432, putting tab 3 in the second slot; position 0 asks for
         * -216, which the scroll view keeps within its range.
         */
        @Override
        public void onPageSelected(int position) {
            //将选择的tab放置在正中间
            mHorizontalScrollView.smoothScrollTo((position - 1)
                    * mTabItemWidth, 0);

            // This child index equals the page index only while the tab row mirrors the channel
            // list.
            View tabview = mLinearLayout.getChildAt(position);
            View tabline = tabview.findViewById(ResUtil.getResofR(VoiceListActivity.this).getId("tab_line"));
            if (tabline != null) {
                tabline.setVisibility(View.VISIBLE);
            }

            View oldtabview = mLinearLayout.getChildAt(mTabOldPosition);
            if (oldtabview != null) {
                // Reselecting the underlined tab keeps its line shown.
                if (mTabOldPosition != position) {
                    View oldtabline = oldtabview.findViewById(ResUtil.getResofR(VoiceListActivity.this).getId("tab_line"));
                    if (oldtabline != null) {
                        oldtabline.setVisibility(View.INVISIBLE);
                    }
                }
            }
            mTabOldPosition = position;

            // The page index also indexes mChannelList to name the channel in the click event.
            String cityId = SpUtils.getStringToSp(VoiceListActivity.this, "selected_city_code");
            String userId = "";
            UserModel userModel = AccountsDbAdapter.getInstance(VoiceListActivity.this).getActiveAccount();

            if (userModel != null) {
                userId = userModel.getmUserid();
            }

            //页面切换通知统计
            StatisticProxy.getInstance().onEvent(VoiceListActivity.this, "m0101", cityId, CommonUtil.getVersion(VoiceListActivity.this),
                    "clk_news_cata", mChannelList.get(position).channelTitle, "", userId);
        }
    }
}
