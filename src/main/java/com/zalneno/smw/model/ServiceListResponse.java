/*
 * Carries a list of services in body, read through getBody.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * 服务列表（推荐服务、搜索结果）
 */
public class ServiceListResponse {
	private List<ServiceInfo> body;

	public List<ServiceInfo> getBody() {
		return body;
	}
}
