package com.zalneno.smw.business.voice.vo;

/**
 * An article with its content, as the information service gives one article.
 */
public class ArticleDetailVo {
	private String id;
	private String name;
	private String content;
	// 逗号分隔的图片地址
	private String imgUrl;
	private String pubTime;
	private int commentCount;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getPubTime() {
		return pubTime;
	}

	public int getCommentCount() {
		return commentCount;
	}
}
