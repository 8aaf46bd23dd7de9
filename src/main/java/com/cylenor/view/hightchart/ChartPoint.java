/*
 * Value and optional label of one chart point; LineChartView reads both fields directly and draws
 * the label above the point.
 */
package com.cylenor.view.hightchart;

/**
 * 折线图上的一个点：数值和显示在点上方的标签
 */
public class ChartPoint {

	double value;
	String label;

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
