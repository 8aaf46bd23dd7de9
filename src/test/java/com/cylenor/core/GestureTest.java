/*
 * Exercises the gesture lock through synthetic touches on its 3x3 view. The first test draws a
 * pattern twice on the set screen after registering, and a fresh launch must then route to the
 * unlock screen, which the same pattern opens. The second seeds a stored pattern in the gesture
 * preferences and draws a different one until the lock-out dialog ends the session. The third
 * marks a gesture as set and sends a home-key broadcast, so coming back must ask for the pattern.
 * The draw helper turns point numbers into touch coordinates for all three tests.
 */
package com.cylenor.core;

import static com.cylenor.TestApp.confirm;
import static com.cylenor.TestApp.dialogMessage;
import static com.cylenor.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cylenor.TestApp;
import com.cylenor.activity.AboutActivity;
import com.cylenor.activity.LaunchActivity;
import com.cylenor.activity.LoginActivity;
import com.cylenor.activity.MainActivity;
import com.cylenor.activity.PatternLockActivity;
import com.cylenor.activity.R;
import com.cylenor.activity.UnlockGesturePasswordActivity;
import com.cylenor.session.UserSession;
import com.cylenor.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The gesture lock set after registering, unlocking, and its lock-out. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

	/** Corner to corner along the top and the right: points 0, 1, 2, 5, 8. */
	private static final int[] PATTERN = { 0, 1, 2, 5, 8 };

	@Test
	public void aPatternSetAfterRegisteringLocksTheNextLaunch() throws Exception {
		TestApp.login("13800000001", "abc12345");
		Intent register = new Intent(RuntimeEnvironment.getApplication(), PatternLockActivity.class)
				.putExtra("userId", "13800000001").putExtra("from_register", true);
		PatternLockActivity set = Robolectric.buildActivity(PatternLockActivity.class, register).setup().get();
		// The first drawing only records the pattern and asks for it again. The second, matching
		// drawing completes the setting and moves on to the main screen.
		draw(set.findViewById(R.id.gv), PATTERN);
		assertEquals("请再次绘制手势密码", text(set, R.id.gesture_psd_infor_tv));
		draw(set.findViewById(R.id.gv), PATTERN);
		TestApp.next(set, MainActivity.class);

		// A new launch screen, with the session still logged in and the pattern stored, must lead
		// to unlock rather than straight to the main screen.
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		UnlockGesturePasswordActivity unlock = TestApp.next(launch, UnlockGesturePasswordActivity.class);
		draw(unlock.findViewById(R.id.unlock_gv), PATTERN);
		TestApp.next(unlock, MainActivity.class);
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void sixWrongPatternsEndTheSession() throws Exception {
		TestApp.login("13800000001", "abc12345");
		String userId = UserSession.getInstance().getUserId();
		PreferenceHelper gesture = new PreferenceHelper(RuntimeEnvironment.getApplication(), "gestrue");
		// The stored value is the digits of PATTERN joined, under keys prefixed by the user id.
		// The diagonal 0-4-8 drawn below therefore never matches.
		gesture.putString(userId + "gestrue", "01258");
		gesture.putBoolean(userId + "have_gestrue", true);
		UnlockGesturePasswordActivity unlock = Robolectric.buildActivity(UnlockGesturePasswordActivity.class).setup().get();
		// Five wrong drawings leave one try, as the message then checks; the sixth wrong drawing
		// brings the lock-out dialog.
		for (int i = 0; i < 5; i++) {
			draw(unlock.findViewById(R.id.unlock_gv), 0, 4, 8);
		}
		assertEquals("手势密码错误，还可以再输入1次", text(unlock, R.id.unlock_gesture_psd_infor_tv02));
		draw(unlock.findViewById(R.id.unlock_gv), 0, 4, 8);
		assertEquals("手势密码已失效，需重新登录。", dialogMessage());
		confirm();

		TestApp.awaitNext(unlock, LoginActivity.class);
		assertEquals("", UserSession.getInstance().getToken());
		// With true as the default, false can only come from a stored false, so the flag was
		// overwritten and not merely missing.
		assertFalse(gesture.getBoolean(userId + "have_gestrue", true));
	}

	@Test
	public void comingBackFromTheHomeKeyAsksForThePattern() throws Exception {
		TestApp.server();
		UserSession.getInstance().setUserId("10001");
		new PreferenceHelper(RuntimeEnvironment.getApplication(), "gestrue").putBoolean("10001have_gestrue", true);
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		// Sends the system-dialogs broadcast with the home-key reason and lets it be delivered.
		// The activity then goes through stop and restart, and the unlock screen must follow on
		// resume.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		TestApp.idleUntil(() -> true);
		about.pause().stop().restart().start().resume();
		TestApp.next(about.get(), UnlockGesturePasswordActivity.class);
	}

	/** Draws through the numbered points (0-8, row by row) of the lock view. */
	private static void draw(View lock, int... points) {
		// A cell is a third of the shorter side, and the square grid is centred, so left and top
		// are the margins on the longer axis. Example: a 600x900 view gives cell 200, left 0 and
		// top 150, and point 5 (column 2, row 1) lands at x=500, y=450.
		float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
		float left = (lock.getWidth() - cell * 3) / 2, top = (lock.getHeight() - cell * 3) / 2;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			float x = left + cell * (points[i] % 3) + cell / 2, y = top + cell * (points[i] / 3) + cell / 2;
			// The first point presses down and the later ones move, each one millisecond apart,
			// then an up at the last point ends the stroke. A single point gives down then up at
			// the same place.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
			if (i == points.length - 1) {
				lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}
}
