package com.zalneno.smw.model;

/**
 * A message thread: the number of its messages still unread.
 */
public class MessageThreadModel {

	private int ucount;

	public int getUcount() {
		return ucount;
	}

	public void setUcount(int ucount) {
		this.ucount = ucount;
	}
}
