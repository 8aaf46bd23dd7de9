/*
 * Follows an opened notification in two states. Logged out, the broadcast makes the receiver start
 * the launch screen with a show-dialog flag. After skipping and logging in, an alert with the
 * message must be among the shown dialogs. Logged in, the same broadcast targets the main screen,
 * which is single-task, so the intent is handed to the running instance through newIntent and the
 * alert must appear there.
 */
package com.cylenor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.cylenor.TestApp;
import com.cylenor.activity.LaunchActivity;
import com.cylenor.activity.LoginActivity;
import com.cylenor.activity.MainActivity;
import com.cylenor.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** An opened notification leads to the screen its receiver names, with the message. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static final String ALERT = "您订的午餐已可领取";

	@Test
	public void anOpenedNotificationShowsItsMessageAfterTheLogin() throws Exception {
		TestApp.server();
		Application app = RuntimeEnvironment.getApplication();
		// sendBroadcast only queues the broadcast; idling delivers it to the receiver before the
		// started activity is read.
		app.sendBroadcast(opened());
		TestApp.idleUntil(() -> true);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LaunchActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("isShowdialog", false));

		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, started).setup().get();
		launch.findViewById(R.id.tv_skip).performClick();
		LoginActivity login = TestApp.next(launch, LoginActivity.class);
		ShadowDialog.getLatestDialog().dismiss();
		TestApp.submitLogin(login, "13800000001", "abc12345");
		TestApp.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		ActivityController<MainActivity> main = TestApp.started(login, MainActivity.class);
		boolean shown = false;
		// Other dialogs can be open after login, so every shown alert is checked rather than only
		// the latest.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// String concatenation turns the message CharSequence into a String, so that
			// String.equals can match it.
			shown |= dialog instanceof AlertDialog && dialog.isShowing() && ALERT.equals("" + shadowOf((AlertDialog) dialog).getMessage());
		}
		assertTrue(shown);
		ShadowDialog.getLatestDialog().dismiss();

		// logged in now: the running main screen gets the notification and shows its message
		app.sendBroadcast(opened());
		TestApp.idleUntil(() -> true);
		started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The manifest launch mode is checked because calling newIntent on the running controller
		// mirrors what the system does only for a single-task activity.
		ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
		main.newIntent(started);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(ALERT, "" + shadowOf(dialog).getMessage());
	}

	/**
	 * The notification-opened action is limited to the app's package so only its receiver gets it,
	 * and it carries the alert text.
	 */
	private static Intent opened() {
		return new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage("com.cylenor.activity")
				.putExtra("cn.jpush.android.ALERT", ALERT);
	}
}
