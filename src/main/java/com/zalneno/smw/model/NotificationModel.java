package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * What a notification carries to MainActivity (extra "msg_data"): the kind of message and the
 * message itself.
 */
public class NotificationModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum NotificationType {
		// 系统通知、服务消息、问题回复、通知、资讯、用户悬赏、用户接单
		SYSTEM, SERVICE, QUESTION, NEWS, INFORMATION, REWARDTASK, GETTASK
	}

	private NotificationType type;
	private MessageModel event;

	public NotificationModel(NotificationType type, MessageModel event) {
		this.type = type;
		this.event = event;
	}

	public NotificationType getType() {
		return type;
	}

	public MessageModel getEvent() {
		return event;
	}

	@Override
	public String toString() {
		return "NotificationModel [type=" + type + ", peer=" + (event == null ? null : event.getPeer())
				+ ", title=" + (event == null ? null : event.getTitle()) + "]";
	}
}
