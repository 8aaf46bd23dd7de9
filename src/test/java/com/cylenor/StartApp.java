package com.cylenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cylenor.activity.LaunchActivity;
import com.cylenor.activity.LoginActivity;
import com.cylenor.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: the stand-in server, then LaunchActivity as the launcher starts it, through the
 * splash to the login screen; with -Dstart.login=phone:password it logs in to the main screen,
 * with -Dstart.activity=class it then opens that screen. Each screen reached is printed with its
 * visible texts, and drawn to target/screens/ where the machine can draw (x86, native graphics).
 * Run: mvn -q test -Dtest=StartApp [-Dstart.login=13800000001:abc12345] [-Dstart.activity=...]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.shared();
		System.out.println("stand-in server at " + server.base());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName("com.cylenor.activity", LaunchActivity.class.getName()));
		Activity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
		show(launch);
		// the splash counts down once a second on a timer thread
		TestApp.idleUntil(() -> shadowOf(launch).peekNextStartedActivity() != null);
		Activity screen = open(launch);
		String login = System.getProperty("start.login", "");
		if (login.contains(":")) {
			dismissDialog();
			TestApp.submitLogin((LoginActivity) screen, login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
			Activity from = screen;
			TestApp.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().isShowing());
			if (shadowOf(from).peekNextStartedActivity() != null) {
				screen = open(from);
			} else {
				show(from);
			}
		}
		String target = System.getProperty("start.activity", "");
		if (!target.isEmpty()) {
			Intent intent = new Intent().setClassName("com.cylenor.activity", target);
			screen = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup().get();
			settle();
			show(screen);
		}
	}

	/** Creates the activity the current one started, lets it load, and shows it. */
	private static Activity open(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity next = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		show(next);
		return next;
	}

	/** Lets the screen load: three seconds of the main looper, while the server answers. */
	private static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			TestApp.idleUntil(() -> true);
			Thread.sleep(50);
		}
	}

	private static void show(Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			texts.append(" | dialog:");
			collect(dialog.getWindow().getDecorView(), texts);
		}
		System.out.println("[screen] " + name + ":" + texts);
		if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File("target/screens/" + name + ".png");
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("[screen] " + name + " drawn to " + file.getAbsolutePath());
		}
	}

	private static void collect(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() == 0 && view instanceof EditText) {
				text = ((EditText) view).getHint();
			}
			if (text != null && text.length() > 0) {
				texts.append(" [").append(text).append(']');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static void dismissDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
