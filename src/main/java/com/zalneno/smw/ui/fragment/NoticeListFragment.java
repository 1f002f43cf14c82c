/*
 * Lists the notices for the saved city. findView asks VoiceInformationAgent for the "_notice"
 * channel with the city code, and Gson parses the body of a successful reply into ArticleBasicVo
 * objects. The parsed list is posted to mHandler, which stores it in mNotices and shows each
 * notice's name through a plain ArrayAdapter. mNotices keeps the same order as the adapter rows,
 * so a tapped position picks the matching notice for VoiceInfoListFragment.openArticle.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The selected city's notices (information channel "_notice"), newest first, by name; a tap opens
 * the notice as the voice page opens an article.
 */
public class NoticeListFragment extends BaseFragment {

	private View mContentView;
	private ListView mListView;
	/**
	 * Index-aligned with the adapter's names, and replaced as a whole on each reply.
	 */
	private final List<ArticleBasicVo> mNotices = new ArrayList<ArticleBasicVo>();
	private Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("notice_list_fragment"), container, false);
		return mContentView;
	}

	@Override
	protected void findView() {
		mListView = (ListView) mContentView.findViewById(ResUtil.getResofR(mContext).getId("lv_notice"));
		requestNotices();
	}

	private void requestNotices() {
		String cityId = SpUtils.getStringToSp(mContext, "selected_city_code");
		new VoiceInformationAgent().getVoiceInformationListByChannel(new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, JSONObject jsonObj) {
				// Only a reply with status 200 and rtnCode "000000" is shown; any other reply is
				// dropped, and the list keeps its previous contents.
				if (status == 200 && jsonObj != null
						&& jsonObj.optJSONObject("head").optString("rtnCode").equals("000000")) {
					final List<ArticleBasicVo> list = new Gson().fromJson(jsonObj.optString("body"),
							new TypeToken<List<ArticleBasicVo>>(){}.getType());
					// Handed to mHandler so that showNotices, which touches the ListView, runs on
					// the handler's thread rather than the agent callback's thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showNotices(list);
						}
					});
				}
			}
		}, "_notice", "0", "0", "20", cityId);
	}

	private void showNotices(List<ArticleBasicVo> list) {
		mNotices.clear();
		mNotices.addAll(list);
		List<String> names = new ArrayList<String>();
		for (ArticleBasicVo notice : mNotices) {
			names.add(notice.getName());
		}
		// A new adapter for each reply; names are added in list order, so row i is
		// mNotices.get(i).
		mListView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void setListener() {
		mContentView.findViewById(ResUtil.getResofR(mContext).getId("btn_notice_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popBack();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VoiceInfoListFragment.openArticle(NoticeListFragment.this, mNotices.get(position));
			}
		});
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}
}
