package com.zalneno.smw.proxy;

import android.content.Context;

import com.zalneno.smw.model.QuestionThreadModel;

import java.util.List;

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

    public void getMyQuestionList(String pageNo, String pageSize, final QuestionListCallback cb) {

    }

    public interface QuestionProxyCallback {
        void onSuccess();

        void onFailed(@Const.ErrorCode int errorCode);
    }

    public interface QuestionListCallback {
        void onSuccess(int pageNo, int recordsNo, List<QuestionThreadModel> questionList);

        void onFailed(@Const.ErrorCode int status);
    }

}
