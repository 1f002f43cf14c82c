/*
 * Builds a tabbed page view: a horizontal strip of tabs sits over a ViewPager, and selecting a
 * page scrolls the strip, moves the tab underline, toggles the empty-data panel and reports a
 * statistics event. Callers call initTab first, which installs the page listener and builds one
 * tab per name, then setViewPagerAdapter with an ActiveAdapter, because the listener casts the
 * adapter to that type. mTabOldPosition is the state shared by the tab strip, the listener and the
 * adapter setup. Tapping a tab selects the page whose index equals the tab's view id.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.adapter.ActiveAdapter;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

public class ActiveView implements View.OnClickListener{
	HorizontalScrollView hsv_view;
	LinearLayout hsv_content;
	ViewPager pager;
	View root;
	TextView titleView;
	ImageView moreView;
	ImageButton order;
	Context context;
	/**
	 * Index of the selected tab; clear() does not reset it, so the next initTab and
	 * setViewPagerAdapter restore the same selection.
	 */
	int 	mTabOldPosition;
	/**
	 * Pixel width given to every tab; it also sets the scroll step of the strip.
	 */
	int 	mTabItemWidth;
	View	rl_question;
	View 	no_more_data_panel;
	TextView no_more_data_tv;
	ImageView no_more_data_img;

	public ActiveView(Context context){
		this.context = context;
		// Inflated with no parent, so the caller must attach getRoot() to a layout.
		this.root = View.inflate(context, ResUtil.getResofR(context).getLayout("active_view"), null);
		initViews();

	}

	/**
	 * 根据WIDGET中的跟元素
	 * @param root
	 */
	public ActiveView(View root){
		// The root must hold the same child ids as active_view, since initViews looks them up
		// directly.
		this.root = root;
		this.context = root.getContext();
		initViews();
	}

	public Context getContext(){
		return context;
	}

	private void initViews(){
		ResUtil res = ResUtil.getResofR(context);
		hsv_view = (HorizontalScrollView) root.findViewById(res.getId("hsv_view"));
		hsv_content = (LinearLayout) root.findViewById(res.getId("hsv_content"));
		pager = (ViewPager) root.findViewById(res.getId("pager"));
		titleView = (TextView) root.findViewById(res.getId("tv_title"));
		moreView = (ImageView) root.findViewById(res.getId("iv_more"));
		order = (ImageButton) root.findViewById(res.getId("btn_order"));
		rl_question = root.findViewById(res.getId("rl_question"));
		no_more_data_img = (ImageView) root.findViewById(res.getId("no_more_data_img"));
		no_more_data_tv = (TextView) root.findViewById(res.getId("no_more_data_tv"));
		no_more_data_panel = root.findViewById(res.getId("no_more_data_panel"));
		// The image must exist in the layout because it is used here without a null check, unlike
		// the panel in setNomorePanelVisible.
		no_more_data_img.setAlpha(0.7f);
    }

	/**
	 * 获取右侧更多按钮
	 * @return
	 */
	public ImageView getMoreView(){
		return this.moreView;
	}

	/**
	 * 订阅按钮
	 * @return
	 */
	public ImageButton getOrderView(){
		return order;
	}

	public View getQuestionView(){
		return rl_question;
	}

	/**
	 * 设置标题左侧的图片
	 * @param res
	 */
	public void setIcon(int res){
		titleView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
	}

	/**
	 * 初始化tab数据
	 * @param tabNames
	 */
	public void initTab(String[] tabNames, int tabCount, int selectColor, int normalColor){
		// tabCount must be nonzero. For example, on a 1080px window where 30dp comes to 90px, with
		// 3 tabs each tab is (1080-90)/3 = 330px wide.
		mTabItemWidth = (CommonUtil.getWindowWidth(context)-CommonUtil.dip2px(context, 30))/tabCount;

		// Read once here, so a login or logout after initTab does not change the prompt text until
		// initTab runs again.
		final boolean loggedIn = AccountsDbAdapter.getInstance(context).getActiveAccount() != null;
		
		// 防止mTabOldPosition超出tab数量
		if(mTabOldPosition > tabNames.length -1){
			mTabOldPosition = tabNames.length -1;
		}
		pager.setOnPageChangeListener(
				new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {

						// Scrolls so the tab before the selected one stays in view: page 2 with
						// 330px tabs scrolls to 330; page 0 asks for -330, which the scroll view
						// stops at 0.
						hsv_view.smoothScrollTo((position - 1) * mTabItemWidth, 0);

						// Assumes a tab exists for every page; a page index past the tab count
						// would dereference null here.
						View tabview = hsv_content.getChildAt(position);
						View tabline = (tabview).findViewById(ResUtil.getResofR(context).getId("tab_line"));
						if(tabline != null){
							tabline.setVisibility(View.VISIBLE);
						}

						View oldtabview = hsv_content.getChildAt(mTabOldPosition);
						// Skipped when the same page is selected again, so its underline is not
						// hidden right after being shown.
						if(oldtabview != null && mTabOldPosition != position){
							View oldtabline = (oldtabview).findViewById(ResUtil.getResofR(context).getId("tab_line"));
							if(oldtabline != null){
								oldtabline.setVisibility(View.INVISIBLE);
							}
						}
						mTabOldPosition = position;

						ActiveAdapter adapter = (ActiveAdapter) pager.getAdapter();

						// The panel stays hidden until the adapter reports the page as loaded,
						// then shows only if that page has zero children.
						if(!adapter.isLoaded(position)){
							setNomorePanelVisible(false);
						}else{
							setNomorePanelVisible(adapter.getChildCount(position)==0);
						}
						
						//没有做了订阅，没有收到任何通知的提示
						if(!adapter.isNews && loggedIn){
							String str = "";
							
							if(position==0){
								str = "有困惑别憋着，让大家来帮你";
							}else{
								str = "空空一片啊，赶紧来开荒吧...";
							}
							
							no_more_data_tv.setText(str);
						}
						
						String cityID = SpUtils.getStringToSp(context, "selected_city_code");
						String UserID = "";
						UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
						if(userModel != null){
							UserID = userModel.getmUserid();
						}

						// The module and click type both follow the adapter's news flag; the event
						// also carries the stored city code, app version, the page's channel title
						// and the user id, which is empty when no account is active.
						String module = adapter.isNews?"m0101":"m0102";//直接判别出是通知还是主题，m0101/m0102
						String point = adapter.isNews?"clk_news_cata":"clk_qu";//点击的类型
						String url = "";
						StatisticProxy.getInstance().onEvent(context, module, cityID, CommonUtil.getVersion(context), point, adapter.getItem(position).channelTitle, url, UserID);

					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

		// Old tabs are dropped so calling initTab again rebuilds the strip rather than appending
		// to it.
		hsv_content.removeAllViews();
		for(int i=0; i<tabNames.length; i++){
			String name = tabNames[i];
			RelativeLayout tabView = (RelativeLayout) LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("tab_main_item"), null);
			TextView tv = (TextView) tabView.findViewById(ResUtil.getResofR(context).getId("tabname"));
			tv.setText(name);
			View lineview = tabView.findViewById(ResUtil.getResofR(context).getId("tab_line"));
			// Only the restored tab starts with its underline shown; the layout default applies to
			// the rest.
			if(i == this.mTabOldPosition){
				lineview.setVisibility(View.VISIBLE);
			}
			// The tab's id is its index, which onClick hands straight to the pager.
			tabView.setId(i);
			tabView.setOnClickListener(this);
			hsv_content.addView(tabView, mTabItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	public void setNormoreData(int img_id, String text){
    	no_more_data_img.setImageResource(img_id);
    	no_more_data_tv.setText(text);
	}
	
	/**
	 * 设置ViewPager Adapter
	 * @param adapter
	 */
	public void setViewPagerAdapter(PagerAdapter adapter){
		pager.setAdapter(adapter);
		// Reopens the page that was selected before the adapter was replaced.
		pager.setCurrentItem(mTabOldPosition);
	}
	
	
	public void setNomorePanelVisible(boolean isvisible){
		if(no_more_data_panel != null){
			// INVISIBLE rather than GONE, so the panel keeps its space in the layout.
			no_more_data_panel.setVisibility(isvisible?View.VISIBLE:View.INVISIBLE);
		}
	}
	
	public void clear(){
		// Removes every tab and detaches the adapter but keeps the selected index.
		hsv_content.removeAllViews();
		pager.setAdapter(null);
	}
	
	/**
	 * 获取ViewPager
	 * @return
	 */
	public ViewPager getViewPager(){
		return pager;
	}

	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(CharSequence title){
		titleView.setText(title);
	}

	/**
	 * 获取Views的ROOT
	 * @return
	 */
	public View getRoot(){
		return root;
	}


	@Override
	public void onClick(View v) {
		// Only tab views, which are RelativeLayouts, turn a click into a page change.
		if(v instanceof RelativeLayout){
			pager.setCurrentItem(v.getId());
		}
	}

}
