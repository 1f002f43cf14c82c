package com.zalneno.smw.model;

/**
 * 服务实体
 */
public class ServiceInfo{


	public  String serviceId;    //同步到服务管理DB 
	/**
	 * accessAuthority is a String here, while the response models hold it as an int.
	 */
	public  String accessAuthority;  //同步到服务管理DB 
	public  String serviceDescription; //同步到服务管理DB 
	public  String serviceName; //同步到服务管理DB 
	public  String serviceImage; //同步到服务管理DB 
	public  String areaId; //下载图片时用,不存DB
	public  String serviceUrl; //同步到服务管理DB 
	public  String serviceTag;    //在首页时标记显示icon类型
	public  String serviceType;   //标记是否加入收藏
}
