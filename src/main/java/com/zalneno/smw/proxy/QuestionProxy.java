package com.zalneno.smw.proxy;

import android.content.ContentValues;
import android.content.Context;

import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.serveragent.AgentElements;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionProxy extends BaseProxy {

    private static QuestionProxy sInstance;

    public static synchronized QuestionProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new QuestionProxy(context);
        }
        return sInstance;
    }

    private QuestionProxy(Context context) {
        super(context);
    }

    @Override
    protected void initialize() {

    }

    public void getHttpHead(final QuestionProxyCallback cb) {

    }

    /**
     * 我的提问：以保存的登录票据查询当前用户的问题。成功回传页码、总数和问题（只带第一条回答）；
     * 失败回传rtnCode的数值，无应答时为HTTP状态。
     */
    public void getMyQuestionList(String pageNo, String pageSize, final QuestionListCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(AgentElements.PAGENO, pageNo);
        params.put(AgentElements.PAGESIZE, pageSize);

        ContentValues headparams = new ContentValues(1);
        headparams.put("current_access_ticket", SpUtils.getStringToSp(mContext, "current_access_ticket"));

        mQuestionAgent.getMyQuestionList(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        JSONObject body = jsonObj.optJSONObject("body");
                        List<QuestionThreadModel> questionList = new ArrayList<QuestionThreadModel>();
                        JSONArray array = body.optJSONArray("resultList");
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            QuestionThreadModel model = new QuestionThreadModel();
                            model.setEventId(item.optString("event_id"));
                            model.setCommentNum(item.optString("comment_num"));
                            model.setUserId(item.optString("user_id"));
                            model.setUserName(item.optString("user_name"));
                            model.setUserPhoto(item.optString("user_photo"));
                            model.setContent(item.optString("content"));
                            model.setCreateTime(item.optString("create_time"));
                            model.setImageUrl(item.optString("image_url"));
                            model.setStatus(item.optInt("status"));
                            model.setAddress(item.optString("address"));
                            model.setIsNetReply(item.optInt("is_netReply"));
                            model.setIsTop(item.optInt("is_top"));
                            JSONArray comments = item.optJSONArray("comment");
                            JSONObject comment = comments == null ? null : comments.optJSONObject(0);
                            if (comment != null) {
                                model.setCommentUserType(comment.optInt("user_type"));
                                model.setReplierName(comment.optString("user_name"));
                                model.setAnswerContent(comment.optString("answer_content"));
                                model.setIsAccept(comment.optInt("is_accept"));
                                model.setmAnswerUserId(comment.optString("user_id"));
                            }
                            questionList.add(model);
                        }
                        cb.onSuccess(body.optInt("pageNo"), body.optInt("totalRecord"), questionList);
                    } else {
                        cb.onFailed(Integer.parseInt(rtnCode));
                    }
                } else {
                    cb.onFailed(status);
                }
            }
        }, headparams);
    }

    private VoiceInformationAgent mQuestionAgent = new VoiceInformationAgent();

    public interface QuestionProxyCallback {
        void onSuccess();

        void onFailed(@Const.ErrorCode int errorCode);
    }

    public interface QuestionListCallback {
        void onSuccess(int pageNo, int recordsNo, List<QuestionThreadModel> questionList);

        void onFailed(@Const.ErrorCode int status);
    }

}
