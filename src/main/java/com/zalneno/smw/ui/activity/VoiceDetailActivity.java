/*
 * Loads one question from VoiceProxy and shows it with its answers. Before any reply, onCreate
 * fills the status label from the "status" extra. The success callback parses the reply into a
 * JSONObject off the UI thread, then posts either showQuestion or a failure toast. showQuestion
 * overwrites every header field, including the status taken from the reply, and rebuilds the
 * answer rows from scratch.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题详情: the question of the "event_id" extra from the event service, with all its answers; its
 * state is the "status" extra until the question arrives.
 */
public class VoiceDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The page view returned by addPage; setText and showQuestion look up all their views inside
	 * it.
	 */
	private View mMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMain = addPage("voice_detail_activity", "问题详情");
		btn_topright.setVisibility(View.INVISIBLE);

		// A missing extra gives 0, so the label reads 待回复 until showQuestion replaces it with the
		// status from the reply.
		setText("tv_question_status", statusText(getIntent().getIntExtra("status", 0)));
		requestQuestion(getIntent().getStringExtra("event_id"));
	}

	/** 0 unanswered, 8 resolved, the others answered. */
	private static String statusText(int status) {
		// For example, status 3 fails both checks and falls through to 已回复; any value other than 0
		// and 8 does the same.
		if (status == 0) {
			return "待回复";
		} else if (status == 8) {
			return "已解决";
		}
		return "已回复";
	}

	private void setText(String id, String text) {
		((TextView) mMain.findViewById(ResUtil.getResofR(this).getId(id))).setText(text);
	}

	private void requestQuestion(String eventId) {
		VoiceProxy.getInstance(this).getQuestionDetail(eventId, new BaseProxy.DefaultRequestCallback() {
			@Override
			public void onSuccess(String jsonString) {
				// A reply that is not valid JSON leaves question null, which the UI thread turns
				// into the same toast as a failed request.
				JSONObject question = null;
				try {
					question = new JSONObject(jsonString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The anonymous Runnable can only capture a final local, hence this copy of the
				// parsed result.
				final JSONObject detail = question;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (detail != null) {
							showQuestion(detail);
						} else {
							DialogUtil.toast(VoiceDetailActivity.this, "问题获取失败，请稍后尝试");
						}
					}
				});
			}

			@Override
			public void onFail(String rtnCode, String rtnMsg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtil.toast(VoiceDetailActivity.this, "问题获取失败，请稍后尝试");
					}
				});
			}
		});
	}

	private void showQuestion(JSONObject question) {
		ResUtil res = ResUtil.getResofR(this);
		setText("tv_question_user", question.optString("user_name"));
		setText("tv_question_time", question.optString("create_time"));
		setText("tv_question_content", question.optString("content"));
		setText("tv_question_status", statusText(question.optInt("status")));

		LinearLayout answers = (LinearLayout) mMain.findViewById(res.getId("ll_answers"));
		// Clearing first means a repeated call replaces the answer rows instead of adding to them.
		answers.removeAllViews();
		JSONArray comments = question.optJSONArray("comment");
		// org.json's optJSONArray returns null when "comment" is absent or not an array, and the
		// null check makes the loop run zero times.
		for (int i = 0; comments != null && i < comments.length(); i++) {
			JSONObject comment = comments.optJSONObject(i);
			// Passing answers as parent with attach false gives the row LinearLayout layout
			// params; addView below then attaches it exactly once.
			View item = localinflater.inflate(res.getLayout("voice_detail_answer_item"), answers, false);
			((TextView) item.findViewById(res.getId("tv_answer_name"))).setText(comment.optString("user_name"));
			((TextView) item.findViewById(res.getId("tv_answer_content"))).setText(comment.optString("answer_content"));
			answers.addView(item);
		}
		// With no answer rows, a gray placeholder (opaque ARGB 0xff999999) is added so the section
		// is never blank.
		if (answers.getChildCount() == 0) {
			TextView none = new TextView(this);
			none.setText("暂无回答");
			none.setTextColor(0xff999999);
			answers.addView(none);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getResofR(this).getId("btn_topleft")) {
			finish();
		}
	}
}
