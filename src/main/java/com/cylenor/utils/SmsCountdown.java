/*
 * Runs one shared 59-second SMS resend countdown whose state sits in static fields for any screen
 * to read: canSend is false while ticking and true after finishing or cancelling, and
 * countdownSeconds holds the seconds left as text.
 */
package com.cylenor.utils;

import android.os.CountDownTimer;

public class SmsCountdown {
	private static Countdown timer;
	public static String countdownSeconds = "59";
	public static boolean canSend = true;
	
	public static void startCountdown() {
		timer = new Countdown(59000, 1000);
		timer.start();
	}
	
	public static void cancelCountdown() {
		timer.cancel();
		canSend = true;
	}
	
	static class Countdown extends CountDownTimer {
		public Countdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			canSend = true;
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			canSend = false;
			// Integer division rounds down, so 58400 ms left gives "58".
			long s = millisUntilFinished / 1000;
			countdownSeconds = String.valueOf(s);
		}
		
	}
}
