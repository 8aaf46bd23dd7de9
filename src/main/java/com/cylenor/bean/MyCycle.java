/*
 * Models a circle with a centre, a radius, a touched flag and an index, and tests whether a touch
 * point lies inside it.
 */
package com.cylenor.bean;

/**
 * 判断点击的触摸点在不在 圆内 的实现类
 * 
 */
public class MyCycle  {

	/** 圆心的 横坐标 */
	private int ox;
	/** 圆心的 纵坐标 */
	private int oy;
	/** 圆的半径 */
	private float r;
	/** 是否被触摸过 */
	private boolean onTouch;
	/** 下标 */
	private Integer num;

	public boolean isPointIn(int tx, int ty) {
		// The test is a strict less-than, so a point on the edge is outside. With centre (0,0), r
		// 5 and point (3,4), the distance is 5.0, which is not below 5, so the result is false.
		double range = Math.sqrt((tx - ox) * (tx - ox) + (ty - oy) * (ty - oy));
		if (range < r) {
			return true;
		} else {
			return false;
		}
	}

	public int getOx() {
		return ox;
	}

	public void setOx(int ox) {
		this.ox = ox;
	}

	public int getOy() {
		return oy;
	}

	public void setOy(int oy) {
		this.oy = oy;
	}

	public float getR() {
		return r;
	}

	public void setR(float r) {
		this.r = r;
	}

	public boolean isOnTouch() {
		return onTouch;
	}

	public void setOnTouch(boolean onTouch) {
		this.onTouch = onTouch;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}



}
