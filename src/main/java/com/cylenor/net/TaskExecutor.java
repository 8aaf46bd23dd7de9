/*
 * Runs tasks on one shared pool of three threads, created lazily on first use, where extra tasks
 * wait in a queue.
 */
package com.cylenor.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

	static ExecutorService executor;

	public static synchronized void execute(Runnable command) {
		if (executor == null) {
			executor = Executors.newScheduledThreadPool(3);
		}

		executor.execute(command);
	}
}
