package com.cylenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cylenor.activity.LoginActivity;
import com.cylenor.activity.MainActivity;
import com.cylenor.activity.R;
import com.cylenor.fragment.HomeFragment;
import com.cylenor.fragment.MyInfoFragment;
import com.cylenor.server.StubServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the stand-in server (fresh state for each test) and a log-in through the real
 * LoginActivity.
 */
public class TestApp {

	/** The server, back to its seeded state. */
	public static StubServer server() throws Exception {
		StubServer server = StubServer.shared();
		server.reset();
		return server;
	}

	/** Runs the main looper until the condition holds (the server answers on other threads). */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity the given one started next, created and resumed; fails when it started another. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits until the activity starts another one, then creates that one. */
	public static <T extends Activity> T awaitNext(Activity from, Class<T> cls) {
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, cls);
	}

	/** Logs in through the login screen and opens the main screen. */
	public static MainActivity login(String phone, String password) throws Exception {
		server();
		// 首页和"我的"是单例Fragment，上一个测试的MainActivity(没有销毁)还占着它们
		for (Class<?> fragment : new Class<?>[] { HomeFragment.class, MyInfoFragment.class }) {
			Field instance = fragment.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_useridEdittext)).setText(phone);
		((EditText) login.findViewById(R.id.login_passwordEdittext)).setText(password);
		login.findViewById(R.id.login_loginbt).performClick();
		return awaitNext(login, MainActivity.class);
	}
}
