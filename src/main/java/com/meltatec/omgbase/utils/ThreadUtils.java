/*
 * Moves work between threads using the shared executors. executeByIo runs a Task's doInBackground
 * on the disk IO executor, then posts onSuccess or onFail to the main thread. The UI helpers post
 * runnables to the main-thread executor, with or without a delay, and cancel them through its
 * handler.
 */
package com.meltatec.omgbase.utils;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;

/**
 * 线程切换，基于 {@link OMAppExecutors}：后台任务在 IO 线程执行，结果回到主线程
 */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    /** 投递到主线程消息队列（总是异步，可被 cancelRunOnUIThread 取消） */
    public static void runOnUiThread(Runnable runnable) {
        OMAppExecutors.getInstance().mainThread().execute(runnable);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        OMAppExecutors.getInstance().mainThread().execute(runnable, delayMillis);
    }

    /** 移除尚未执行的主线程任务 */
    public static void cancelRunOnUIThread(Runnable runnable) {
        // Removal matches by runnable identity, so pass the same instance that was posted.
        OMAppExecutors.getInstance().mainThread().handler.removeCallbacks(runnable);
    }

    public static <T> void executeByIo(Task<T> task) {
        OMAppExecutors.getInstance().diskIO().execute(() -> {
            try {
                // Exactly one callback is posted per task. Catching Throwable sends errors as well
                // as exceptions to onFail.
                T result = task.doInBackground();
                runOnUiThread(() -> task.onSuccess(result));
            } catch (Throwable t) {
                runOnUiThread(() -> task.onFail(t));
            }
        });
    }

    /**
     * Subclasses implement all three steps; the threads each step runs on are set by executeByIo.
     */
    public abstract static class Task<T> {

        /** IO 线程 */
        public abstract T doInBackground() throws Throwable;

        /** 主线程 */
        public abstract void onSuccess(T result);

        /** 主线程 */
        public abstract void onFail(Throwable t);
    }

    /**
     * Only doInBackground and onSuccess remain to implement; failures are logged instead of
     * handled.
     */
    public abstract static class SimpleTask<T> extends Task<T> {

        @Override
        public void onFail(Throwable t) {
            OMLog.error("ThreadUtils task failed", t);
        }
    }
}
