package com.codbking.widget;

import java.util.Date;

/**
 * Stand-in for the codbking PickTime library's confirm listener (no registry serves it): handed
 * the chosen date when the confirm button is pressed.
 */
public interface OnSureLisener {
	void onSure(Date date);
}
