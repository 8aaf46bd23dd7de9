package com.cylenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cylenor.activity.LoginActivity;
import com.cylenor.activity.MainActivity;
import com.cylenor.activity.PaywaysActivity;
import com.cylenor.activity.R;
import com.cylenor.fragment.HomeFragment;
import com.cylenor.fragment.MyInfoFragment;
import com.cylenor.net.TaskExecutor;
import com.cylenor.server.StubServer;
import com.cylenor.session.UserSession;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the stand-in server (fresh state for each test), a log-in through the real
 * LoginActivity, and what the tests do on the screens (texts, typing, dialogs, toasts, list rows).
 */
public class TestApp {

	/**
	 * The server, back to its seeded state, and the app as a new process finds it: no session, and
	 * fresh main tabs (process-wide single instances that an earlier test's main screen, never
	 * destroyed, still holds).
	 */
	public static StubServer server() throws Exception {
		StubServer server = StubServer.shared();
		server.reset();
		UserSession.setCurrent(null);
		freshTabs();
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
		return started(from, cls).get();
	}

	/** As next(), its controller (to pause and resume the screen later). */
	public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		if (cls == MainActivity.class) {
			freshTabs();
		}
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/**
	 * Fresh main tabs; a main screen opened later in a test gets its own as well (on a device the
	 * one before has closed by then).
	 */
	private static void freshTabs() {
		try {
			for (Class<?> tab : new Class<?>[] { HomeFragment.class, MyInfoFragment.class }) {
				Field instance = tab.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits until the activity starts another one, then creates that one. */
	public static <T extends Activity> T awaitNext(Activity from, Class<T> cls) {
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, cls);
	}

	/** Hands the result the finished screen set back to the one that started it. */
	public static void returnResult(Activity to, Activity from) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Logs in through the login screen and opens the main screen. */
	public static MainActivity login(String phone, String password) throws Exception {
		server();
		return signIn(phone, password);
	}

	/** Logs in as login() does, keeping the server's state. */
	public static MainActivity signIn(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submitLogin(login, phone, password);
		return awaitNext(login, MainActivity.class);
	}

	/** Tries to log in and returns the message the login screen shows. */
	public static String loginRefused(String phone, String password) {
		submitLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, password);
		return dialogMessage();
	}

	/** Types the phone and the password into the login screen and presses its button. */
	public static void submitLogin(LoginActivity login, String phone, String password) {
		type(login, R.id.login_useridEdittext, phone);
		type(login, R.id.login_passwordEdittext, password);
		login.findViewById(R.id.login_loginbt).performClick();
	}

	/**
	 * The screens' resend countdowns (AsyncTasks sleeping a minute) run on threads of their own, so
	 * they hold up no other AsyncTask of the app.
	 */
	public static void countdownsApart() {
		ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r);
			thread.setDaemon(true);
			return thread;
		}));
	}

	/** The text of the view with the id inside the view (a row, a window). */
	public static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** The text of the activity's view with the id. */
	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Types the text into the activity's field with the id. */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Clicks the view once it is there (a tab's views come with the tab). */
	public static void tap(Activity activity, int id) {
		idleUntil(() -> activity.findViewById(id) != null);
		activity.findViewById(id).performClick();
	}

	/** Clicks a row of the main screen's "mine" tab; the screen it opens. */
	public static <T extends Activity> T mine(Activity main, int id, Class<T> cls) {
		main.findViewById(R.id.main_mine).performClick();
		tap(main, id);
		return awaitNext(main, cls);
	}

	/** The text of the latest toast. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks and waits for the toast the code shows. */
	public static String clickForToast(Activity activity, int id) {
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		idleUntil(() -> toast() != null);
		return toast();
	}

	/** The message of the alert dialog showing last (not a waiting box), once one shows. */
	public static String dialogMessage() {
		idleUntil(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) && shadowOf(dialog).getMessage() != null;
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses OK on the latest alert dialog (its click and the closing arrive through the looper). */
	public static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the loading dialog (the dialog shown last) is closed. */
	public static void awaitLoaded() {
		idleUntil(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog == null || !dialog.isShowing();
		});
	}

	/** The list inside the activity's SuperRecyclerView with the id. */
	public static RecyclerView list(Activity activity, int id) {
		return ((SuperRecyclerView) activity.findViewById(id)).getRecyclerView();
	}

	/** Pulls the list down, as a swipe does: the spinner turns and the screen's refresh runs. */
	public static void pullToRefresh(Activity activity, int id) throws Exception {
		SwipeRefreshLayout swipe = ((SuperRecyclerView) activity.findViewById(id)).getSwipeToRefresh();
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
	}

	/** Runs the main looper until no request of the app is on its way (its TaskExecutor is idle). */
	public static void awaitAnswers() throws Exception {
		Field field = TaskExecutor.class.getDeclaredField("executor");
		field.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
		idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}

	/** The row at the position once the list shows it (laid out at a phone's size). */
	public static View row(RecyclerView list, int position) {
		idleUntil(() -> laidOut(list).findViewHolderForAdapterPosition(position) != null);
		return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
	}

	private static RecyclerView laidOut(RecyclerView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list;
	}

	/** The position of the first row whose view shows the text (rows without that view are passed over). */
	public static int position(RecyclerView list, int id, String shown) {
		for (int i = 0;; i++) {
			TextView view = row(list, i).findViewById(id);
			if (view != null && shown.equals(view.getText().toString())) {
				return i;
			}
		}
	}

	/** Chooses the pay way in the row, confirms, and types the trade password (when given) into its dialog. */
	public static void pay(PaywaysActivity payways, int row, String password) {
		RecyclerView ways = payways.findViewById(R.id.recyclerView);
		idleUntil(() -> ways.getChildCount() > row);
		ways.getChildAt(row).performClick();
		payways.findViewById(R.id.tv_chargr).performClick();
		if (password != null) {
			((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.paypassworddialogInputView)).setText(password);
		}
	}
}
