/*
 * Holds four String values, key, value, note1 and note2, each readable and writable both as a
 * public field and through its getter and setter.
 */
package com.cylenor.bean;

public class ItemBean {

	public String key;

	public String value;

	public String note1;

	public String note2;

	/**
	 * The only constructor, so every instance starts with all four fields null.
	 */
	public ItemBean(){

	}

	public String getKey() {
		return this.key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getNote1() {
		return this.note1;
	}

	public void setNote1(String note1) {
		this.note1 = note1;
	}

	public String getNote2() {
		return this.note2;
	}

	public void setNote2(String note2) {
		this.note2 = note2;
	}
}
