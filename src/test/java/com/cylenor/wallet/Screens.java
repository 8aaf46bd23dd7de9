package com.cylenor.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Reading the wallet screens in tests. */
class Screens {

	/** The text of the view with the id inside the view (an activity's window or a row). */
	static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** The message of the alert dialog shown last, "" when none. */
	static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() || shadowOf(dialog).getMessage() == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	/** Whether the loading dialog (or any dialog shown last) is closed. */
	static boolean loaded() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing();
	}
}
