package com.cylenor.bean;

/**
 * Read-only message with msgId and content strings.
 */
public class MarqueeListBean {

	private String msgId;
	private String content;

	public String getMsgId() {
		return msgId;
	}

	public String getContent() {
		return content;
	}
}
