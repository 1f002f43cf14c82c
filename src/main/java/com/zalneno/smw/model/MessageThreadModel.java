package com.zalneno.smw.model;

/**
 * A message thread: the messages of one peer, with the number still unread.
 */
public class MessageThreadModel {

	private String peer;
	private int ucount;

	public String getPeer() {
		return peer;
	}

	public void setPeer(String peer) {
		this.peer = peer;
	}

	public int getUcount() {
		return ucount;
	}

	public void setUcount(int ucount) {
		this.ucount = ucount;
	}
}
