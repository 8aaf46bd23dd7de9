/*
 * Shared mutable network settings: the timeout and error messages, connection and read timeouts in
 * milliseconds (60000 each), and the fallback error JSON reply.
 */
package com.cylenor.net;

/**
 * 网络配置常亮
 */
public class NetConstants {

    public static String timeoutMessage = "连接超时";
    public static String errorMessage = "网络异常，请重试";
    
    /** 链接超时设置 */
	public static int connectTimeout = 60 * 1000;
	/** 读数据超时设置 */
	public static int socketTimeout = 60 * 1000;
	
	public static String emptyResponse = "{\"transStat\":\"E\",\"respMsg\":\"网络或系统异常\"}";
}
