package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * A pushed message, as the messages table keeps it. peer names its thread: "88888888"+userId for
 * notices, "99999999"+userId for replies, the service code for a service's messages.
 */
public class MessageModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id;
	private String peer;
	private String title;
	private String content;
	// 服务消息为服务编码
	private String url;
	// JSON: articleType、pubPath、articleId、outerUrl、summary、title、imgUrl
	private String obligate;
	private long createTime;
	private boolean read;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPeer() {
		return peer;
	}

	public void setPeer(String peer) {
		this.peer = peer;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getObligate() {
		return obligate;
	}

	public void setObligate(String obligate) {
		this.obligate = obligate;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
