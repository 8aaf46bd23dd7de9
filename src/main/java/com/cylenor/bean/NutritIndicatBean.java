/*
 * Holds one nutrient indicator record: four numeric amounts as doubles, and name, type, order
 * status and unit as strings. Values are read and written through plain accessors, and nothing is
 * derived.
 */
package com.cylenor.bean;

public class NutritIndicatBean {
	/**
	 * indicat, maxIndicat, totalIndicat and weekMaxIndicat default to 0.0 and are not related
	 * here. A ratio such as indicat / maxIndicat is left to callers, and a 0.0 maximum would give
	 * Infinity or NaN.
	 */
	private double indicat;
	private double maxIndicat;
	private String nutritName;
	private String nutritType;
	private String orderStat;
	private double totalIndicat;
	/**
	 * unit is kept apart from the numbers, so joining a value with its unit happens outside this
	 * class.
	 */
	private String unit;
	private double weekMaxIndicat;
	public double getIndicat() {
		return indicat;
	}
	public double getMaxIndicat() {
		return maxIndicat;
	}
	public String getNutritName() {
		return nutritName;
	}
	public String getNutritType() {
		return nutritType;
	}
	public String getOrderStat() {
		return orderStat;
	}
	public double getTotalIndicat() {
		return totalIndicat;
	}
	public String getUnit() {
		return unit;
	}
	public double getWeekMaxIndicat() {
		return weekMaxIndicat;
	}
	public void setIndicat(double indicat) {
		this.indicat = indicat;
	}
	public void setMaxIndicat(double maxIndicat) {
		this.maxIndicat = maxIndicat;
	}
	public void setNutritName(String nutritName) {
		this.nutritName = nutritName;
	}
	public void setNutritType(String nutritType) {
		this.nutritType = nutritType;
	}
	public void setOrderStat(String orderStat) {
		this.orderStat = orderStat;
	}
	public void setTotalIndicat(double totalIndicat) {
		this.totalIndicat = totalIndicat;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public void setWeekMaxIndicat(double weekMaxIndicat) {
		this.weekMaxIndicat = weekMaxIndicat;
	}
	
	
}
