/*
 * Grid of services whose items open by access level: a tap on a non-group item checks the active
 * account, then opens PluginActivity, goes to login, or shows a real-name confirmation dialog. The
 * data, title and item width come from the constructor or, after re-creation, from the arguments
 * Bundle, which onCreateView decodes before findView builds the adapter and title bar. setListener
 * maps tap positions straight onto data.
 */
package com.zalneno.smw.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dc.statistic.StatisticProxy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.List;

/**
 * Built with the services, title and item width, which its arguments keep too: Android recreates
 * a fragment through the no-argument constructor and hands it the arguments back.
 */
@SuppressLint("ValidFragment")
public class ServiceDetailFragment extends BaseFragment implements View.OnClickListener {

    GridView serviceGridview = null;
    /**
     * Items in grid order; null after the no-argument constructor until onCreateView reads the
     * arguments.
     */
    List<GroupResponse> data;
    String title;
    /**
     * Passed to ServiceGridViewAdapter; 0 when the arguments lack it, since that is
     * Bundle.getInt's default.
     */
    int itemWidth;

    View root;
    TitleView titleView;
    /**
     * Kept so that the dialog's own button listeners can dismiss it.
     */
    Dialog sDialog;
    
    public ServiceDetailFragment() {
    }

    public ServiceDetailFragment(List<GroupResponse> data , String title , int itemWidth){
        this.data = data;
        this.title = title;
        this.itemWidth = itemWidth;
        Bundle args = new Bundle();
        // Gson turns the list into a plain string for the Bundle; onCreateView decodes it with the
        // same mapping.
        args.putString("data", new Gson().toJson(data));
        args.putString("title", title);
        args.putInt("itemWidth", itemWidth);
        setArguments(args);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The fields are empty only when the fragment was built with the no-argument constructor,
        // and then they are restored from the arguments. The TypeToken keeps the element type, so
        // each item decodes as a GroupResponse and not as a generic map.
        if (data == null && getArguments() != null) {
            data = new Gson().fromJson(getArguments().getString("data"), new TypeToken<List<GroupResponse>>(){}.getType());
            title = getArguments().getString("title");
            itemWidth = getArguments().getInt("itemWidth");
        }
        // root is kept for findView, which looks up the grid and the title bar inside it.
        root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("more_service_fragment"), container, false);
        return root;
    }
    
    @Override
    protected void findView() {
        ResUtil res = ResUtil.getResofR(mContext);
        serviceGridview = (GridView)root.findViewById(res.getId("service_list_gridview"));
        // The adapter gets the same data list that setListener indexes by position, so a tap maps
        // to the item displayed there.
        ServiceGridViewAdapter adapter = new ServiceGridViewAdapter(mContext , data , itemWidth);
        serviceGridview.setAdapter(adapter);
        titleView = new TitleView(root);
        titleView.setTitleText(title);
        titleView.setLeftResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        titleView.setLeftText("");
        titleView.setLeftOnClicklistener(this);
        // INVISIBLE, unlike GONE, keeps the right button's space in the title layout.
        titleView.getRightButton().setVisibility(View.INVISIBLE);
        titleView.setDividerVisibility(View.VISIBLE);
    }
    
    @Override
    protected void setListener() {
        serviceGridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // data is null only if neither the constructor nor the arguments supplied it, and
                // then taps are ignored.
                if(data != null){
                    GroupResponse entity = data.get(position);
                    handleClickedListener(entity);
                }
            }
        });
    }
    
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }
    
    @Override
    public void onClick(View view) {
        // Only the title bar's back button is handled; it pops this fragment.
        if(view == titleView.getLeftButton()){
            popBack();
        }
        
    }
    
    
    @Override
    public String getUmsAgentPageName() {
        return null;
    }
    
    /**
     * Access levels follow the search screen: 1 is open to all, 2 needs login, and 3 or 4 need
     * login plus one of the listed level codes, with a real-name dialog otherwise; any other value
     * is ignored. Example: a logged-out user who taps a level-2 item is sent to LoginActivity.
     */
    void handleClickedListener(GroupResponse entity) {
        final Context context = mContext;
        // isGroup must be non-null, because equals is called on it.
        String isGroup = entity.isGroup;
        if (isGroup.equals("02")) { // 是分组，不处理
            return;
        }
        final UserModel userModel = AccountsDbAdapter.getInstance(context)
                        .getActiveAccount();

        // accessAuthority is already an int in this model, so no parsing step is needed.
        int accessAuthority = entity.accessAuthority;
        switch (accessAuthority) {
        case 1:
            // 免费开放的服务，可以直接访问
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
            } else if (userModel.getmLevel().equalsIgnoreCase(
                    "0201")
                    || userModel.getmLevel()
                            .equalsIgnoreCase("02")
                    || userModel.getmLevel()
                            .equalsIgnoreCase("0202")
                    || userModel.getmLevel()
                            .equalsIgnoreCase("0203")
                    || userModel.getmLevel()
                            .equalsIgnoreCase("0204")
                    || userModel.getmLevel()
                            .equalsIgnoreCase("0205")
                    || userModel.getmLevel()
                            .equalsIgnoreCase("03")) {

                toPluginActivity(entity, userModel);
                
            } else {

                // The first listener opens the real-name fragment and closes the dialog; the
                // second logs refusal event m051001 with city, app version and user id, then
                // closes it.
                sDialog = DialogUtil.confirm(context, "",
                        "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃", "立即去",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                toRealNameFragment();
                                if (sDialog != null) {
                                    sDialog.dismiss();
                                }
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                String userId = "";
                                if (userModel != null) {
                                    userId = userModel.getmUserid();
                                }
                                String cityId = SpUtils.getStringToSp(context,
                                        "selected_city_code");
                                StatisticProxy.getInstance().onEvent(context,
                                        "m051001", cityId,CommonUtil.getVersion(context),
                                        "clk_other", "拒绝实名制认证", "",
                                        userId);
                                if (sDialog != null)
                                    sDialog.dismiss();
                            }
                        });
            }
            break;
        default:
            break;
        }
    }

    private void toRealNameFragment() {
        Context context = mContext;
        FragmentManager fm = ((FragmentActivity) context)
                .getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack("settingfragment");
        ft.replace(
                ResUtil.getResofR(context).getId(
                        "fragment_container"), new RealNameFragment());
        ft.commitAllowingStateLoss();
    }

    private void toLoginActivity() {
        Context context = mContext;
        Intent it = new Intent(context, LoginActivity.class);
        context.startActivity(it);
    }

    private void toPluginActivity(GroupResponse entity, UserModel u) {
        Log.i("Adapter", "Enter the toPluginActivity method!");
        Context context = mContext;
        if (u != null) {
            u.getmUserid();
        }
        // The extras carry the URL, title and content id; is_micro_topic is always false here and
        // shared_tag always true.
        Intent it = new Intent(context, PluginActivity.class);
        it.putExtra("url", entity.contentUrl);
        it.putExtra("title", entity.contentName);
        it.putExtra("is_micro_topic", false);
        // display_top_bar is true only when navigation equals 1; any other value sends false.
        it.putExtra("display_top_bar", entity.navigation == 1);
        it.putExtra("serviceid", entity.contentId);
        it.putExtra("shared_tag", true);
        context.startActivity(it);
        Log.i("Adapter", "toPluginActivity done!");
    }
    
}
