/*
 * Serializable record of one question thread: asker, content, times, image, address, the answer
 * and its replier, plus int flags for status, acceptance, commenting, top position, net reply and
 * reply content type. It only stores values: setters assign as given and getters return them, with
 * no range checks, conversion or defaults beyond Java's null and 0.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

public class QuestionThreadModel implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized objects readable after compatible class changes.
	 */
	private static final long serialVersionUID = 9051928867432351584L;

	private String mEventId;
	/**
	 * The comment count is kept as a String, so callers must parse it before any arithmetic.
	 */
	private String mCommentNum;
	private String mUserId;
	private String mUserName;
	private String mUserPhoto;
	private String mContent;
	private String mCreateTime;
	private String mImageUrl;
	private String mReplierName;
	
	private String mAddress;
	
	private String mAnswerContent;
	
	private String mAnswerUserId;
	
	/**
	 * 回复内容类型：0：文本，1：语音
	 * 用于语音的播放
	 */
	private int mCommentUserType;
	
	/**
	 * 是否是网友的回复
	 * 如果是1，头像显示为网路热心网友，不可重命名，不显示批复回复icon
	 */
	private int mIsNetReply;
	
	/**
	 * 是否已经是最佳答案
	 * 1：是；0：否
	 */
	private int isAccept;
	
	/**是否已评论  0：未评论  1：已评论 */
	private int mHaveComment;
	
	
	/**
	 * 提问状态
	 * 0: 未评论
	 * 1: 已评论
	 * 2: 已评价
	 * 3：等待回复
	 * 6：已过期
	 */
	private int mStatus;
	
	/**是否置顶 1是置顶*/
	private int mIsTop;
	
	/**
	 * 获取问题ID
	 */
	public String getEventId() {
		return mEventId;
	}
	
	/**
	 * 设置问题ID
	 */
	public void setEventId(String id) {
		mEventId = id;
	}
	
	/**
	 * 获取评论数
	 */
	public String getCommentNum() {
	    // Returns the count string unchanged; null until setCommentNum runs.
	    return mCommentNum;
	}
	
	/**
	 * 设置评论数
	 */
	public void setCommentNum(String commentNum) {
	    mCommentNum = commentNum;
	}
	
	public String getUserId() {
		return mUserId;
	}
	
	public void setUserId(String id) {
		mUserId = id;
	}
	
	public String getUserName() {
		return mUserName;
	}
	
	public void setUserName(String name) {
		mUserName = name;
	}
	
	public String getUserPhoto() {
		return mUserPhoto;
	}
	
	public void setUserPhoto(String photo) {
		mUserPhoto = photo;
	}
	
	public String getContent() {
		return mContent;
	}
	
	public void setContent(String content) {
		mContent = content;
	}
	
	public String getCreateTime() {
		return mCreateTime;
	}
	
	public void setCreateTime(String time) {
		mCreateTime = time;
	}
	
	public String getImageUrl() {
		return mImageUrl;
	}
	
	public void setImageUrl(String url) {
		mImageUrl = url;
	}
    /**
     * Defaults to 0 until setStatus runs, which the field's list gives as the first state; any int
     * is accepted and returned unchanged.
     */
    public int getStatus() {
        return mStatus;
    }
    public void setStatus(int status) {
        this.mStatus = status;
    }
    
    public String getAddress() {
		return mAddress;
	}
    
    public void setAddress(String mAddress) {
		this.mAddress = mAddress;
	}

	public int getIsNetReply() {
		return mIsNetReply;
	}

	public void setIsNetReply(int isNetReply) {
		this.mIsNetReply = isNetReply;
	}

	/**
	 * Stays 0 until set, since int fields default to 0, so a new thread reads as not on top.
	 */
	public int getIsTop() {
		return mIsTop;
	}

	public void setIsTop(int isTop) {
		this.mIsTop = isTop;
	}

	public int getHaveComment() {
		return mHaveComment;
	}

	public void setHaveComment(int mHaveComment) {
		this.mHaveComment = mHaveComment;
	}

	public int getCommentUserType() {
		return mCommentUserType;
	}

	public void setCommentUserType(int mCommentUserType) {
		this.mCommentUserType = mCommentUserType;
	}

	public String getReplierName() {
		return mReplierName;
	}

	public void setReplierName(String mReplierName) {
		this.mReplierName = mReplierName;
	}

	public String getAnswerContent() {
		return mAnswerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.mAnswerContent = answerContent;
	}

	/**
	 * Backed by isAccept, the one field here without the m prefix.
	 */
	public int getIsAccept() {
		return isAccept;
	}

	public void setIsAccept(int isAccept) {
		this.isAccept = isAccept;
	}

	/**
	 * The accessor names keep the m prefix, as getmAnswerUserId and setmAnswerUserId.
	 */
	public String getmAnswerUserId() {
		return mAnswerUserId;
	}

	public void setmAnswerUserId(String mAnswerUserId) {
		this.mAnswerUserId = mAnswerUserId;
	}

    
}
