/*
 * Holds one dated nutrition entry: integer calcium, energy and protein amounts, with a receive
 * date kept as text.
 */
package com.cylenor.bean;

public class NutritInfoListBean {
	private int calcium;
	private int energy;
	private int protein;
	/**
	 * The date stays a String, so ordering entries by date depends on its text format.
	 */
	private String receiveDate;
	public int getCalcium() {
		return calcium;
	}
	public int getEnergy() {
		return energy;
	}
	public int getProtein() {
		return protein;
	}
	public String getReceiveDate() {
		return receiveDate;
	}
	public void setCalcium(int calcium) {
		this.calcium = calcium;
	}
	public void setEnergy(int energy) {
		this.energy = energy;
	}
	public void setProtein(int protein) {
		this.protein = protein;
	}
	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}
	
}
