/*
 * After each edit, removes any characters beyond two places after the first decimal point.
 */
package com.cylenor.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 金额输入：小数点后最多保留两位，多输入的位数被删掉
 */
public class AmountTextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int dot = s.toString().indexOf('.');
		// For "12.345", dot is 2 and 6-2-1=3, so the text is cut to "12.34". The delete fires this
		// callback again, which then finds two decimals and stops.
		if (dot >= 0 && s.length() - dot - 1 > 2) {
			s.delete(dot + 3, s.length());
		}
	}
}
