package com.codbking.widget;

import java.util.Date;

/**
 * Stand-in for the codbking PickTime library's change listener (no registry serves it): told of
 * every date turned to in the picker.
 */
public interface OnChangeLisener {
	void onChanged(Date date);
}
