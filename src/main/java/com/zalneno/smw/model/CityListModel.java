/*
 * Serializable city record mirroring the citylist columns, filled and read by the city list
 * database adapter. Identity is the city code alone: equals and hashCode ignore every other field,
 * so two models with the same code but different names count as one in sets or in List.contains.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

public class CityListModel implements Serializable{
	private static final long serialVersionUID = 4747404389545180823L;
	//城市编码
	private String mCityCode;
	//城市名字
	private String mCityName;
	//隶属级别
	private int mLevel;
	//城市名字缩写
	private String mCityNameKey;
	//城市接入appkey
	private String mAppKey;
	//城市接入appid
	private String mAppID;
	//服务热线
	private String mServiceTel;
	@Override
	public boolean equals(Object object) {
		// Non-CityListModel arguments, including null, give false; two null codes count as equal,
		// matching hashCode's 0 for null.
		if(object instanceof CityListModel) {
			String code = ((CityListModel)object).getCityCode();
			if(code == null ? getCityCode() == null : code.equals(getCityCode()))
				return true;
			else
				return false;
		}
		return false;
	}

	/** Follows equals: models with the same city code get the same hash. */
	@Override
	public int hashCode() {
		return mCityCode == null ? 0 : mCityCode.hashCode();
	}
	
	
	@Override
	public String toString() {
		// Only code, service tel, name and level are printed; app ID, app key and name key are
		// left out. Each value is followed by a space, e.g. level 2 adds "mLevel = 2 ".
		StringBuffer buff = new StringBuffer();
		buff.append("mCityCode = ").append(mCityCode + " ");
		buff.append("mServiceTel = ").append(mServiceTel + " ");
		buff.append("mCityName = ").append(mCityName + " ");
		buff.append("mLevel = ").append(mLevel + " ");
		return buff.toString();
	}
	public String getCityCode() {
		return mCityCode;
	}
	public void setCityCode(String mCityCode) {
		this.mCityCode = mCityCode;
	}
	public String getCityName() {
		return mCityName;
	}
	public void setCityName(String mCityName) {
		this.mCityName = mCityName;
	}
	public int getLevel() {
		return mLevel;
	}
	public void setLevel(int level) {
		this.mLevel = level;
	}
	public String getCityNameKey() {
		return mCityNameKey;
	}
	public void setCityNameKey(String mCityNameKey) {
		this.mCityNameKey = mCityNameKey;
	}
	public String getAppKey() {
		return mAppKey;
	}
	public void setAppKey(String appKey) {
		this.mAppKey = appKey;
	}
	public String getAppID() {
		return mAppID;
	}
	public void setAppID(String mAppID) {
		this.mAppID = mAppID;
	}
	public String getServiceTel() {
		return mServiceTel;
	}
	public void setServiceTel(String mServiceTel) {
		this.mServiceTel = mServiceTel;
	}
}
