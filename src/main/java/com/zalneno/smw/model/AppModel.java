/*
 * Holds an app's id, name and address in public fields.
 */
package com.zalneno.smw.model;

/**
 * 应用信息
 */
public class AppModel {
	public String appId;
	public String appName;
	public String appUrl;
}
