/*
 * Holds one article from the information service's list: its name, summary, image addresses,
 * whether it opens an outer link and where, its publish path, business type and comment count. It
 * has getters only and no setters.
 */
package com.zalneno.smw.business.voice.vo;

/**
 * An article as the information service lists it.
 */
public class ArticleBasicVo {
	private String id;
	private String name;
	private String summary;
	// 逗号分隔的图片地址
	private String imgUrl;
	// 是否外部链接
	private boolean outer;
	private String outerUrl;
	private String pubPath;
	// 含 "3" 为图片文章
	private String businesstype = "";
	private int commentCount;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSummary() {
		return summary;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public boolean isOuter() {
		return outer;
	}

	public String getOuterUrl() {
		return outerUrl;
	}

	public String getPubPath() {
		return pubPath;
	}

	public String getBusinesstype() {
		return businesstype;
	}

	public int getCommentCount() {
		return commentCount;
	}
}
