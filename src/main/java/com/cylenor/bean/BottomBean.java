package com.cylenor.bean;

/**
 * 列表中每组的结尾行，只作类型标记
 */
public class BottomBean {
}
