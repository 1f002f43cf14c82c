/*
 * Names the citylist table and its column keys; BaseColumns adds the _id column, and the table URI
 * hangs off the shared authority.
 */
package com.zalneno.smw.db.dbtable;

import android.net.Uri;
import android.provider.BaseColumns;

public interface DBTableCityList extends BaseColumns ,GlobalDatabaseURI{
	/**
	 *城市表
	 */
	String TABLE_NAME = "citylist";
	/**
	 * AUTHORITY_URI with the citylist segment appended; every city query and write path is built
	 * under it.
	 */
	Uri URI_TABLE_CITYS=Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);
	/**
	 * 城市编码 
	 */
	String CITY_CODE = "city_code";
	/**
	 * 城市名字
	 */
	String CITY_NAME = "city_name";
	/**
	 * 城市缩写
	 */
	String CITY_NAME_KEY = "city_name_key";
	/***
	 * level 隶属级别
	 */
	String LEVEL = "level";
	/**
	 * 接入appid*/
	String APP_ID = "app_id";
	/**
	 * 接入密钥*/
	String APP_KEY = "app_key";
	/**客服热线	 */
	String SERVICE_TEL = "service_tel";
}
