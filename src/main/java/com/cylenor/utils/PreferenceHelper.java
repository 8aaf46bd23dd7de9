/*
 * Wraps one SharedPreferences file, named at construction, with typed getters that take defaults.
 * Each setter writes its value immediately in a separate commit.
 */
package com.cylenor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的读写
 */
public class PreferenceHelper {

	private final SharedPreferences preferences;

	public PreferenceHelper(Context context, String fileName) {
		// MODE_PRIVATE limits the file to this app. Helpers created with the same fileName read
		// and write the same data.
		preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/** 没有时返回null */
	public String getString(String key) {
		return preferences.getString(key, null);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void putString(String key, String value) {
		// commit() writes synchronously and blocks the calling thread until the disk write
		// finishes. Each put opens its own editor, so two puts mean two separate writes.
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * The put overloads are aliases picked by argument type: a String goes to putString and a
	 * boolean to putBoolean.
	 */
	public void put(String key, String value) {
		putString(key, value);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void put(String key, boolean value) {
		putBoolean(key, value);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}
}
