/*
 * Holds one account's id, username, nickname, level, phone and real name as strings.
 * AccountsDbAdapter copies each field to and from the accounts column of the same name, without
 * the m prefix.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * A user account as the accounts table keeps it.
 */
public class UserModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The account's key: saveActiveAccount finds the row to update by it, and the accounts table
	 * keeps it unique.
	 */
	private String mUserid;
	private String mUsername;
	private String mNickname;
	// 用户级别，"0201"、"02"、"0202"、"0203"、"0204"、"0205"、"03" 为实名用户
	private String mLevel;
	private String mPhone;
	private String mRealname;

	public String getmUserid() {
		return mUserid;
	}

	public void setmUserid(String mUserid) {
		this.mUserid = mUserid;
	}

	public String getmUsername() {
		return mUsername;
	}

	public void setmUsername(String mUsername) {
		this.mUsername = mUsername;
	}

	public String getmNickname() {
		return mNickname;
	}

	public void setmNickname(String mNickname) {
		this.mNickname = mNickname;
	}

	public String getmLevel() {
		return mLevel;
	}

	public void setmLevel(String mLevel) {
		this.mLevel = mLevel;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public String getmRealname() {
		return mRealname;
	}

	public void setmRealname(String mRealname) {
		this.mRealname = mRealname;
	}
}
