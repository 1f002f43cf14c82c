/*
 * Fills a list of service groups, and each row shows its services in one of two layouts. A
 * slidetype of 1 gives a vertical grid capped at eight services with a "more" icon; any other
 * slidetype gives a horizontal strip holding every service. setGroupList supplies the data and
 * getView picks the row builder for each item. Every service tap goes to handleClickedListener,
 * which checks the entry's accessAuthority against the active account and then starts login, opens
 * the plugin page, or shows a dialog offering real-name verification. The constructor measures the
 * screen once and derives the widths that the row builders hand to the cell adapters.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.ui.widget.MovedView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.List;

public class GovernmentListAdapter extends BaseAdapter{

    private List<GroupResponse> groupList;
    private static final int VIEW_TYPE_1 = 1;
    private static final int VIEW_TYPE_2 = 2;
    private Context context = null;
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it; each new dialog
     * replaces the reference.
     */
    private Dialog sDialog = null;
    private int itemWidth;
    private int screenwidth;
    private int horizonwidth;
    private int length;
    private BaseFragment fragment;
    private String from;

    /**
     * context is the fragment's activity and is later cast to Activity and FragmentActivity.
     * Example: a 1080 px wide screen gives length and itemWidth 270 and horizonwidth 432.
     */
    public GovernmentListAdapter(BaseFragment fragment, String from){
        this.from = from;
        this.context = fragment.getActivity();
        this.fragment = fragment;
        DisplayMetrics dm = new DisplayMetrics();
        if (fragment != null) {
            ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenwidth = dm.widthPixels;
            length = dm.widthPixels / 4;
            horizonwidth = (dm.widthPixels * 2) / 5;
            itemWidth = length;
        }
    }

    public List<GroupResponse> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupResponse> list) {
        groupList = list;
    }

    @Override
    public int getCount() {
        // Returns 0 until setGroupList has been given a list.
        int count = 0;
        if (groupList != null) {
            count = groupList.size();
        }
        return count;
    }

    @Override
    public GroupResponse getItem(int position) {
        GroupResponse item = null;
        if (groupList != null) {
            item = groupList.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Tag for vertical rows; viewType marks which layout a recycled row was built from.
     */
    private static final class ViewHolder1 {
        int viewType = -1;
        TextView titleTV = null;
        GridView serviceGridview = null;
        ImageView moreService = null;
    }

    /**
     * Tag for horizontal rows, used in the same way with VIEW_TYPE_2.
     */
    private static final class ViewHolder {
        int viewType = -1;
        TextView titleTV = null;
        LinearLayout serviceGridview = null;
        HorizontalScrollView serviceScrollView = null;
        MovedView movedView = null;
    }

    private View popupItem1View(View convertView, final GroupResponse item, int position,
                                ViewGroup parent) {
        final ViewHolder1 viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder1();
            viewHolder.viewType = VIEW_TYPE_1;
            convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("service_list_vertical_item"),
                    parent, false);
            viewHolder.titleTV = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("title_tv"));
            viewHolder.serviceGridview = (ExtendGridview) convertView
                    .findViewById(ResUtil.getResofR(context).getId("service_list_gridview"));
            viewHolder.moreService = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
            convertView.setTag(viewHolder);
        } else {
            final Object tag = convertView.getTag();
            // The adapter reports a single view type, so the list can hand back a row built for
            // the other layout. The tag check catches that and inflates a fresh row instead.
            if (tag instanceof ViewHolder1 && ((ViewHolder1) tag).viewType == VIEW_TYPE_1) {
                viewHolder = (ViewHolder1) tag;
            } else {
                viewHolder = new ViewHolder1();
                convertView = LayoutInflater.from(context).inflate(
                        ResUtil.getResofR(context).getLayout("service_list_vertical_item"), parent, false);
                viewHolder.titleTV = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("title_tv"));
                viewHolder.serviceGridview = (ExtendGridview) convertView
                        .findViewById(ResUtil.getResofR(context).getId("service_list_gridview"));
                viewHolder.moreService = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
                convertView.setTag(viewHolder);
            }
        }
        if (item.contents != null) {
            List<GroupResponse> contents;
            // Example: a group with 11 services shows its first 8 in the grid. The more icon
            // becomes visible, and tapping it pushes ServiceDetailFragment with all 11.
            if (item.contents.size() > 8) {
                contents = item.contents.subList(0, 8);
            } else {
                contents = item.contents;
            }
            viewHolder.titleTV.setText(item.contentName);
            ServiceGridViewAdapter adapter = new ServiceGridViewAdapter(context, contents, itemWidth);
            viewHolder.serviceGridview.setAdapter(adapter);
            // The click listener gets the same capped list as the grid adapter, so a grid position
            // maps to the entry the user tapped.
            viewHolder.serviceGridview.setOnItemClickListener(new GirdViewOnClickListener(contents));
            viewHolder.moreService.setVisibility(item.contents.size() > 8 ? View.VISIBLE : View.INVISIBLE);
            viewHolder.moreService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.pushFragment(new ServiceDetailFragment(item.contents, item.contentName, itemWidth));
                }
            });
        } else {
            // A recycled row shows nothing of the group it showed before.
            viewHolder.titleTV.setText(item.contentName);
            viewHolder.serviceGridview.setAdapter(null);
            viewHolder.moreService.setVisibility(View.INVISIBLE);
        }
        // Clears any click listener on the row itself, so only the grid cells and the more icon
        // react to taps.
        convertView.setOnClickListener(null);
        return convertView;
    }

    private View popupItem2View(View convertView, final GroupResponse item, ViewGroup parent) {
        // A new holder is made on every call and replaced by the existing tag when the recycled
        // row fits.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            viewHolder.viewType = VIEW_TYPE_2;
            convertView = LayoutInflater.from(context).inflate(
                    ResUtil.getResofR(context).getLayout("service_list_horizon_item2"), parent, false);
            viewHolder.titleTV = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("title_tv"));
            viewHolder.serviceScrollView = (HorizontalScrollView) convertView
                    .findViewById(ResUtil.getResofR(context).getId("service_list_scrollView"));
            viewHolder.serviceGridview = (LinearLayout) convertView
                    .findViewById(ResUtil.getResofR(context).getId("service_list_gridview"));
            convertView.setTag(viewHolder);
        } else {
            final Object tag = convertView.getTag();
            if (tag instanceof ViewHolder && ((ViewHolder) tag).viewType == VIEW_TYPE_2) {
                viewHolder = (ViewHolder) tag;
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        ResUtil.getResofR(context).getLayout("service_list_horizon_item2"), parent, false);
                viewHolder.titleTV = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("title_tv"));
                viewHolder.serviceScrollView = (HorizontalScrollView) convertView
                        .findViewById(ResUtil.getResofR(context).getId("service_list_scrollView"));
                viewHolder.serviceGridview = (LinearLayout) convertView
                        .findViewById(ResUtil.getResofR(context).getId("service_list_gridview"));
                convertView.setTag(viewHolder);
            }

        }

        if (item.contents != null) {
            viewHolder.titleTV.setText(item.contentName);
            // A recycled row still holds the cells of the group it showed before; they are removed
            // so cells do not pile up.
            if (viewHolder.serviceGridview.getChildCount() > 0) {
                viewHolder.serviceGridview.removeAllViews();
            }
            HorizonServiceGridViewAdapter adapter = new HorizonServiceGridViewAdapter(context, item.contents,
                    screenwidth);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The horizontal adapter is used only to build views, one per service, with no
            // recycled view and no parent. Cell i is paired with contents entry i.
            for (int i = 0; i < adapter.getCount(); i++) {
                View view = adapter.getView(i, null, null);
                view.setLayoutParams(params);
                view.setOnClickListener(new ViewOnClickListener(item.contents.get(i)));
                viewHolder.serviceGridview.addView(view);
                // Every cell shares the single params object, so setting 3 dp margins here applies
                // the same margins to all cells.
                final LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams) view
                        .getLayoutParams();
                llparams.leftMargin = CommonUtil.dip2px(context, 3f);
                llparams.rightMargin = CommonUtil.dip2px(context, 3f);
            }

        } else {
            return convertView;
        }

        return convertView;
    }

    /**
     * Holds the one service a horizontal cell stands for.
     */
    private class ViewOnClickListener implements View.OnClickListener {
        GroupResponse entity;

        public ViewOnClickListener(GroupResponse entity) {
            this.entity = entity;
        }
        @Override
        public void onClick(View view) {
            handleClickedListener(entity);
        }
    }

    /**
     * Maps a tapped grid position to the list given to the grid's adapter.
     */
    private class GirdViewOnClickListener implements AdapterView.OnItemClickListener {

        private List<GroupResponse> groupResonselist = null;

        public GirdViewOnClickListener(List<GroupResponse> list) {
            groupResonselist = list;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (groupResonselist != null) {
                GroupResponse entity = groupResonselist.get(position);
                handleClickedListener(entity);
            }

        }
    }

    /**
     * Entries whose isGroup is "02" do nothing, and authority values other than 1 to 4 fall
     * through the switch with no action. userModel is null when no account is active.
     */
    void handleClickedListener(GroupResponse entity) {
        if (!entity.isGroup.equals("02")) {
            final UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
            // 根据authority进行判断,1:所有用户都可以访问
            // 2:需要登录才能访问,3、4:已登录并且实名制认证访问
            switch (entity.accessAuthority) {
                case 1:
                    toPluginActivity(entity, userModel);
                    break;
                case 2:
                    if (userModel == null) {
                        toLoginActivity();
                    } else {
                        toPluginActivity(entity, userModel);
                    }
                    break;
                case 3:
                case 4:
                    if (userModel == null) {
                        toLoginActivity();
                    } else {
                        // Only the listed level codes let the user through to services needing
                        // real-name verification; any other level gets the confirm dialog.
                        if (userModel.getmLevel().equalsIgnoreCase("0201")
                                || userModel.getmLevel().equalsIgnoreCase("02")
                                || userModel.getmLevel().equalsIgnoreCase("0202")
                                || userModel.getmLevel().equalsIgnoreCase("0203")
                                || userModel.getmLevel().equalsIgnoreCase("0204")
                                || userModel.getmLevel().equalsIgnoreCase("0205")
                                || userModel.getmLevel().equalsIgnoreCase("03")) {
                            toPluginActivity(entity, userModel);
                        } else {
                            // 弹出框
                            sDialog = DialogUtil.confirm(context, "",
                                    "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
                                    "放弃", "立即去", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            toRealNameFragment();
                                            if (sDialog != null) {
                                                sDialog.dismiss();
                                            }
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Logs a statistics event for the refusal, with an
                                            // empty user id when no account is active, and then
                                            // closes the dialog.
                                            String userId = "";
                                            if (userModel != null) {
                                                userId = userModel.getmUserid();
                                            }
                                            String cityId = SpUtils.getStringToSp(context,
                                                    "selected_city_code");
                                            StatisticProxy.getInstance().onEvent(context, "m051001", cityId, CommonUtil.getVersion(context), "clk_other", "拒绝实名制认证", "", userId);
                                            if (sDialog != null) {
                                                sDialog.dismiss();
                                            }
                                        }
                                    });
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Replaces the content of fragment_container and adds the change to the back stack, so Back
     * returns to the current screen. commitAllowingStateLoss lets the commit run even after the
     * activity has saved its state.
     */
    private void toRealNameFragment() {
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack("settingfragment");
        ft.replace(ResUtil.getResofR(context).getId("fragment_container"), new RealNameFragment());
        ft.commitAllowingStateLoss();
    }

    private void toLoginActivity() {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Records a click event whose event id is the from value given to the constructor, with the
     * selected city code read from shared preferences. It then opens the service URL in
     * PluginActivity. The top bar is requested only when navigation is 1.
     */
    private void toPluginActivity(GroupResponse entity, UserModel userModel) {
        Log.i("Adapter", "Enter the toPluginActivity method!");
        String userId = "";
        if (userModel != null) {
            userId = userModel.getmUserid();
        }
        String cityId = SpUtils.getStringToSp(context, "selected_city_code");
        StatisticProxy.getInstance().onEvent(context, from, cityId, CommonUtil.getVersion(context), "clk_ser", entity.contentName, "", userId);
        Intent intent = new Intent(context, PluginActivity.class);
        intent.putExtra("url", entity.contentUrl);
        intent.putExtra("title", entity.contentName);
        intent.putExtra("is_micro_topic", false);
        intent.putExtra("display_top_bar", entity.navigation == 1 ? true : false);
        intent.putExtra("serviceid", entity.contentId);
        intent.putExtra("shared_tag", true);
        context.startActivity(intent);
        Log.i("Adapter", "toPluginActivity done!");
    }

    /**
     * Sizes a grid so that all services sit in one row. Example: horizonwidth 432 and 5 services
     * give width 5 × 436 = 2180, column width 412, and height 432 × 160 / 230 = 300 after integer
     * division.
     */
    private void setGridView(List<GroupResponse> contents, GridView gridView) {
        // 设置gridView的Item 宽高
        int size = contents.size();
        int gridviewWidth = (size * (horizonwidth + 4));
        int itemWidth = horizonwidth - 20;
        int itemheight = horizonwidth * 160 / 230;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, itemheight);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth); // 设置每列的宽度
        gridView.setHorizontalSpacing(20); // 设置每列间距
        gridView.setNumColumns(size); // 设置要显示的列数
    }

    /**
     * A slidetype of 1 selects the vertical grid row; every other value selects the horizontal
     * strip.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupResponse item = getItem(position);
        return item.slidetype == 1 ? popupItem1View(convertView, item, position, parent) : popupItem2View(
                convertView, item, parent);
    }

}
