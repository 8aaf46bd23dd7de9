/*
 * Point list and stroke settings of one line, read field by field by LineChartView when it draws.
 */
package com.cylenor.view.hightchart;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条折线：点和线、点的样式
 */
public class LineChartData {

	List<ChartPoint> points = new ArrayList<ChartPoint>();
	/**
	 * Width and radius are used as raw pixels, not scaled by density.
	 */
	int lineWidth = 2;
	int lineColor;
	int pointColor;
	int pointRadius = 4;

	public void setPoints(List<ChartPoint> points) {
		this.points = points;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public void setPointColor(int pointColor) {
		this.pointColor = pointColor;
	}

	public void setPointRadius(int pointRadius) {
		this.pointRadius = pointRadius;
	}
}
