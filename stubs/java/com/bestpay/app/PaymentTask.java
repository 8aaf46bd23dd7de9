package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for the Bestpay (翼支付) SDK's PaymentTask (no registry serves it). It is a billing
 * stand-in that never charges: every pay() answers "not paid". The answer reaches the calling
 * activity's onActivityResult as Activity.RESULT_CANCELED with a non-null Intent (extra "result"),
 * under REQUEST_CODE. The callers treat request code 512 as paid and use 123, 12 and 10010 for
 * their own screens, so this code is none of those.
 */
public class PaymentTask {

	private static final int REQUEST_CODE = 1000;
	private final Activity activity;

	public PaymentTask(Activity activity) {
		this.activity = activity;
	}

	public void pay(String orderInfo) {
		final Intent data = new Intent();
		data.putExtra("result", "支付已取消");
		// Arrives later on the main thread, as a result from the payment screen would.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_CANCELED, data);
				} catch (InvocationTargetException e) {
					// an error thrown by the activity itself goes on as it is
					throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
