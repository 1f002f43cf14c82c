package com.zalneno.smw.model;

/**
 * A message thread: the messages of one peer, with the number still unread.
 */
public class MessageThreadModel {

	private String peer;
	private String threadName;
	private int ucount;

	public String getPeer() {
		return peer;
	}

	public void setPeer(String peer) {
		this.peer = peer;
	}

	public String getThreadName() {
		return threadName;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}

	public int getUcount() {
		return ucount;
	}

	public void setUcount(int ucount) {
		this.ucount = ucount;
	}
}
