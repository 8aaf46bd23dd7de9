/*
 * Mutable header row of five strings set by the page. state and stateStr are separate fields, and
 * nothing here ties stateTime to stateStr, so callers decide when to fill and show the time.
 */
package com.cylenor.bean;

/**
 * 搜索结果中每单的标题行；stateStr为状态字母，"H"、"J"时显示领取时间stateTime
 */
public class SearchTopBean {

	private String name;
	private String phone;
	private String state;
	private String stateStr;
	private String stateTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStateStr() {
		return stateStr;
	}

	public void setStateStr(String stateStr) {
		this.stateStr = stateStr;
	}

	public String getStateTime() {
		return stateTime;
	}

	public void setStateTime(String stateTime) {
		this.stateTime = stateTime;
	}
}
