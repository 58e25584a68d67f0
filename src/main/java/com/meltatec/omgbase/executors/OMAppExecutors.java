/*
 * Bundles a single-thread disk executor, a three-thread network pool and a main-thread executor,
 * and getInstance hands out one shared bundle that it creates lazily.
 */
package com.meltatec.omgbase.executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class OMAppExecutors {

    public Executor diskIOExecutor;
    public Executor networkIOExecutor;
    public MainThreadExecutor mainThreadExecutor;
    public static Object lock  = new Object();
    public static OMAppExecutors instance;

    public static OMAppExecutors getInstance() {
        // Locking around the null check stops two first callers from each creating an instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new OMAppExecutors();
            }
            return instance;
        }
    }

    /**
     * 构造方法
     */
    public OMAppExecutors() {
        // A single thread runs disk tasks one at a time, in submission order.
        diskIOExecutor = Executors.newSingleThreadExecutor();
        // At most three network tasks run at once; any further tasks wait in the executor's queue.
        networkIOExecutor = Executors.newFixedThreadPool(3);
        mainThreadExecutor = new MainThreadExecutor();
    }

    /**
     * 获取一个专门用于磁盘IO的{@link Executor}
     * @return 返回一个 {@link Executor}
     */
    public Executor diskIO() {
        return diskIOExecutor;
    }

    /**
     * 获取一个专门用于网络IO的{@link Executor}
     * @return 返回一个 {@link Executor}
     */
    public Executor networkIO() {
        return networkIOExecutor;
    }

    /**
     * 专门用于切换到主线程的{@link Executor}
     * @return 返回一个 {@link Executor}
     */
    public MainThreadExecutor mainThread() {
        return mainThreadExecutor;
    }

    /**
     * Dispatch to main thread
     */
    public class MainThreadExecutor implements Executor {

        /**
         * The Handler is bound to the main Looper, so posting to it works from any thread.
         */
        public Handler handler = new Handler(Looper.getMainLooper());

        /**
         * 执行runnable
         * @param runnable 传进一个Runnable
         */
        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);//将runnable添加到主线程的消息队列
        }

        /**
         * 执行runnable，加入一个延迟时间
         * @param runnable runnable
         * @param delay delay，毫秒值
         */
        public void execute(Runnable runnable, long delay) {
            // The delay is in milliseconds, and the runnable runs on the main thread after at
            // least that long.
            handler.postDelayed(runnable, delay);
        }
    }

}
