package com.cylenor.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;

import com.cylenor.TestApp;
import com.cylenor.activity.LoginActivity;
import com.cylenor.activity.MainActivity;
import com.cylenor.activity.R;
import com.cylenor.activity.SettingActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executors;

/** Steps the account tests share. */
class Steps {

	/**
	 * The screens' resend countdowns (AsyncTasks sleeping a minute) run on threads of their own, so
	 * they hold up no other AsyncTask of the app.
	 */
	static void countdownsApart() {
		ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r);
			thread.setDaemon(true);
			return thread;
		}));
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks and waits for the toast the code shows. */
	static String clickForToast(Activity activity, int id) {
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		TestApp.idleUntil(() -> toast() != null);
		return toast();
	}

	/** The message of the dialog showing last (not a waiting box); null when none. */
	static String dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing()) {
			return null;
		}
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** The positive button of the dialog showing last (its click arrives through the looper). */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Tries to log in and returns the message the login screen shows. */
	static String loginRefused(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_useridEdittext, phone);
		type(login, R.id.login_passwordEdittext, password);
		login.findViewById(R.id.login_loginbt).performClick();
		TestApp.idleUntil(() -> dialog() != null);
		return dialog();
	}

	/** My tab, then the settings icon. */
	static SettingActivity settings(MainActivity main) {
		main.findViewById(R.id.main_mine).performClick();
		TestApp.idleUntil(() -> main.findViewById(R.id.iv_setting) != null);
		main.findViewById(R.id.iv_setting).performClick();
		return TestApp.next(main, SettingActivity.class);
	}
}
