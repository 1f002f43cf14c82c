/*
 * Sets up the ask screen in findView. The spinner's entry 0 means no channel, and entry i stands
 * for mChannels[i-1], taken from ContentCustomizedFragment's channel list without channel
 * "999999". publish sends the trimmed text with the saved city code and the chosen channel id
 * through QuestionProxy, keeping the send button disabled until an answer arrives. Both callbacks
 * post to mHandler, which was created with the fragment, so the UI work runs on that thread.
 * Success closes the screen if the fragment is still attached, and failure enables sending again.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.proxy.QuestionProxy;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我要提问: the logged-in user writes a question for the selected city, in one of its question
 * channels or none, and sends it; the screen closes once it is published. An empty question is
 * not sent.
 */
public class VoicePublicFragment extends BaseFragment {

	private View mContentView;
	private EditText etContent;
	private Spinner spChannel;
	private View btnSend;
	/** The channels offered, after the first choice "不选栏目". */
	private final List<ChannelItem> mChannels = new ArrayList<ChannelItem>();
	private Handler mHandler = new Handler();

	public static VoicePublicFragment getInstance() {
		return new VoicePublicFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("voice_public_fragment"), container, false);
		return mContentView;
	}

	@Override
	protected void findView() {
		ResUtil res = ResUtil.getResofR(mContext);
		etContent = (EditText) mContentView.findViewById(res.getId("et_public_content"));
		spChannel = (Spinner) mContentView.findViewById(res.getId("sp_public_channel"));
		btnSend = mContentView.findViewById(res.getId("btn_public_send"));

		List<String> titles = new ArrayList<String>();
		titles.add("不选栏目");
		// Cleared first so a repeated findView does not append the channels twice and shift them
		// against the spinner titles.
		mChannels.clear();
		for (ChannelItem item : ContentCustomizedFragment.getChannelList(mContext, false)) {
			// Titles and mChannels grow together, so title i+1 and mChannels[i] always refer to
			// the same channel.
			if (!item.channelId.equals("999999")) {
				mChannels.add(item);
				titles.add(item.channelTitle);
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, titles);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spChannel.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		mContentView.findViewById(ResUtil.getResofR(mContext).getId("btn_public_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before leaving, so it does not stay open over the
				// previous screen.
				UIUtil.hideSoftInput(mContext, etContent);
				popBack();
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
	}

	private void publish() {
		String content = etContent.getText().toString().trim();
		// Because the text is trimmed, input made only of spaces counts as empty and is not sent.
		if (content.isEmpty()) {
			DialogUtil.toast(mContext, "请输入问题内容");
			return;
		}
		int choice = spChannel.getSelectedItemPosition();
		// Choice 0 sends an empty channel id. Because of that first entry, choice 2 maps to
		// mChannels[1].
		String channelId = choice > 0 ? mChannels.get(choice - 1).channelId : "";
		String cityId = SpUtils.getStringToSp(mContext, "selected_city_code");
		// Disabled so repeated taps cannot send the same question twice while it is in flight.
		// Only the failure path enables it again, since success leaves the screen.
		btnSend.setEnabled(false);
		QuestionProxy.getInstance(mContext).publishQuestion(content, cityId, channelId, new QuestionProxy.QuestionProxyCallback() {
			@Override
			public void onSuccess() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						DialogUtil.toast(mContext, "发表成功");
						// The fragment may have left its activity while the request ran; in that
						// case popBack and hiding the keyboard are skipped, though the toast still
						// shows.
						if (isAdded()) {
							UIUtil.hideSoftInput(mContext, etContent);
							popBack();
						}
					}
				});
			}

			@Override
			public void onFailed(int errorCode) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						DialogUtil.toast(mContext, "发表失败，请稍后尝试");
						btnSend.setEnabled(true);
					}
				});
			}
		});
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, so no key is consumed here.
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}
}
