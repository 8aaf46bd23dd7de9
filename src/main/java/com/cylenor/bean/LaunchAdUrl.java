package com.cylenor.bean;

/**
 * Read-only pair of icon and url strings, with getters only.
 */
public class LaunchAdUrl {

	private String icon;
	private String url;

	public String getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}
}
