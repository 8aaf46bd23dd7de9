package com.cylenor.orders;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cylenor.TestApp;
import com.cylenor.activity.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** What these tests do on the screens: rows of lists, texts, the dialog's OK, started screens. */
class Screens {

	/** The row at the position once the list shows it. */
	static View row(RecyclerView list, int position) {
		TestApp.idleUntil(() -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 1080, 1920);
			return list.findViewHolderForAdapterPosition(position) != null;
		});
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** The position of the first row whose view shows the text (rows without that view are passed over). */
	static int position(RecyclerView list, int id, String shown) {
		for (int i = 0;; i++) {
			TextView view = row(list, i).findViewById(id);
			if (view != null && shown.equals(view.getText().toString())) {
				return i;
			}
		}
	}

	/** Clicks the view of the main screen's tab once it is there. */
	static void tap(Activity main, int id) {
		TestApp.idleUntil(() -> main.findViewById(id) != null);
		main.findViewById(id).performClick();
	}

	/** Clicks a row of the main screen's "mine" tab. */
	static void mine(Activity main, int id) {
		((RadioButton) main.findViewById(R.id.main_mine)).setChecked(true);
		tap(main, id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Waits for the text of the view to become the given one. */
	static void awaitText(Activity activity, int id, String expected) {
		TestApp.idleUntil(() -> expected.equals(text(activity.getWindow().getDecorView(), id)));
	}

	/** Presses OK on the latest alert dialog. */
	static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The message of the latest alert dialog once one shows. */
	static String dialogMessage() {
		TestApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The controller of the screen the given one started next (to resume it later). */
	static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
		TestApp.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}
}
