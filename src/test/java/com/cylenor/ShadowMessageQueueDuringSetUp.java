package com.cylenor;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/**
 * The app's timers and request threads outlive the test that started them and go on posting to the
 * main looper. Robolectric runs what is posted while it sets up the next test, before that test has
 * an ActivityThread, and the framework code then fails on the missing application. What threads other
 * than the main one post while there is no ActivityThread is dropped here; posted at any other time,
 * it runs as before.
 */
@Implements(value = MessageQueue.class, isInAndroidSdk = false)
public class ShadowMessageQueueDuringSetUp extends ShadowPausedMessageQueue {

	@Implementation
	@Override
	protected boolean enqueueMessage(Message msg, long when) {
		if (RuntimeEnvironment.getActivityThread() == null && Looper.myLooper() != Looper.getMainLooper()) {
			return false;
		}
		return super.enqueueMessage(msg, when);
	}
}
