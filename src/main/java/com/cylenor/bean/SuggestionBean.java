/*
 * Holds one feedback entry and its reply as seven strings: content, level, time, id, reply, reply
 * time and status. It has plain accessors and does no checking.
 */
package com.cylenor.bean;

public class SuggestionBean {
	private String evaluateContent;
	/**
	 * evaluateLevel is a String, so comparing or averaging levels means parsing it first.
	 */
	private String evaluateLevel;
	private String evaluateTime;
	private String id;
	/**
	 * reply and replyTime are independent fields. Nothing here keeps them both set or both null.
	 */
	private String reply;
	private String replyTime;
	private String stat;

	public String getEvaluateContent() {
		return evaluateContent;
	}

	public String getEvaluateLevel() {
		return evaluateLevel;
	}

	public String getEvaluateTime() {
		return evaluateTime;
	}

	public String getId() {
		return id;
	}

	public String getReply() {
		return reply;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public String getStat() {
		return stat;
	}

	public void setEvaluateContent(String evaluateContent) {
		this.evaluateContent = evaluateContent;
	}

	public void setEvaluateLevel(String evaluateLevel) {
		this.evaluateLevel = evaluateLevel;
	}

	public void setEvaluateTime(String evaluateTime) {
		this.evaluateTime = evaluateTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

}
