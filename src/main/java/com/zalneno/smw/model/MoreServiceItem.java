/*
 * Public fields for one service entry tied to a catalogId; no logic or checks.
 */
package com.zalneno.smw.model;

public class MoreServiceItem {
	public int accessAuthority;
	public String catalogId;
	public String serviceDescription;
	public String serviceId;
	public String serviceImage;
	public String serviceName;
	public String serviceUrl;
}
