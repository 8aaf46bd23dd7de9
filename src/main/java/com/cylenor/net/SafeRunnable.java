/*
 * Subclasses implement doWork, and run prints any Exception it throws instead of letting it
 * escape.
 */
package com.cylenor.net;

public abstract class SafeRunnable implements Runnable {

    @Override
    public void run() {
        try {
            doWork();
        } catch (Exception e) {
            // 吞掉异常，避免任务异常影响线程池
            e.printStackTrace();
        }
    }

    public abstract void doWork();
}
