/*
 * Sets the flag that makes the login screen show the service agreement first. It does nothing when
 * no Application instance exists yet.
 */
package com.cylenor.data;

import com.cylenor.utils.Application;
import com.cylenor.utils.PreferenceHelper;

/**
 * 首次启动时的初始数据
 */
public class DataInitializer {

	/** 首次启动时登录页先展示服务协议 */
	public static void initialize() {
		Application app = Application.getInstance();
		if (app != null) {
			new PreferenceHelper(app, "login_user_id").putBoolean("isShowProto", true);
		}
	}
}
