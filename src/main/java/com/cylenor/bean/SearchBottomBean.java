/*
 * Mutable holder for one tip string, set and read by the list page.
 */
package com.cylenor.bean;

/**
 * 搜索结果中每单的结尾行，显示一行提示(所属区域)
 */
public class SearchBottomBean {

	private String tip;

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}
}
