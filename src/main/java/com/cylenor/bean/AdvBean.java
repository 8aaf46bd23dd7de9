package com.cylenor.bean;

/**
 * Read-only holder of three strings (icon, url and memo); it has no setters.
 */
public class AdvBean {

	private String icon;
	private String url;
	private String memo;

	public String getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}

	public String getMemo() {
		return memo;
	}
}
