package com.codbking.widget.bean;

/**
 * Stand-in for the codbking PickTime library's DateType (no registry serves it): which fields the
 * date picker shows. Only year-month-day is used.
 */
public enum DateType {
	TYPE_YMD
}
