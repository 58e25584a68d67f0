/*
 * Blocks repeated clicks in two ways. Listeners installed by applyDebouncing share one static
 * enabled flag, so an accepted click on any of them blocks all of them until a delayed runnable
 * sets the flag again. isFastDoubleClick instead stores a timestamp per calling source line and
 * reports repeats within 500 ms. The applyGlobalDebouncing overloads only wrap a single view in an
 * array or supply the 1000 ms default, then forward to applyDebouncing.
 */
package com.meltatec.omgbase.utils;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 防止快速重复点击
 */

public class ClickUtils {

    // 默认延时时长1s
    public static final long DEBOUNCING_DEFAULT_VALUE = 1000;

    /**
     * 存储双击的时间
     */
    public static final Map<String, Long> records = new HashMap<>();

    /**
     * Non thread-safe
     */
    public abstract static class OnDebouncingClickListener implements View.OnClickListener {

        /**
         * Static, so one flag is shared by every debounced listener rather than one per view. With
         * 1000 ms, a click on view A at 0 ms makes a click on view B at 300 ms do nothing until
         * 1000 ms.
         */
        public static boolean mEnabled = true;

        /**
         * One shared runnable that only reopens the flag. Each accepted click posts it with that
         * listener's own duration.
         */
        public static final Runnable ENABLE_AGAIN = new Runnable() {
            @Override
            public void run() {
                mEnabled = true;
            }
        };

        public final long mDuration;

        public OnDebouncingClickListener() {
            this(DEBOUNCING_DEFAULT_VALUE);
        }

        public OnDebouncingClickListener(long duration) {
            mDuration = duration;
        }

        @Override
        public final void onClick(View view) {
            // The flag is cleared and the reset posted before the subclass callback runs, so a
            // click fired from inside onDebouncingClick is also ignored.
            if (mEnabled) {
                mEnabled = false;
                view.postDelayed(ENABLE_AGAIN, mDuration);
                onDebouncingClick(view);
            }
        }

        public abstract void onDebouncingClick(View view);
    }


    /**
     * 为view添加防抖动事件监听
     *
     * @param views    需要添加的view
     * @param duration 延时间隔
     * @param listener 监听
     */
    public static void applyDebouncing(View[] views,
                                       long duration,
                                       final View.OnClickListener listener) {
        // A null or empty array or a null listener returns without changes, and null entries
        // inside the array are skipped.
        if (views == null || views.length == 0 || listener == null) return;
        for (View view : views) {
            if (view != null) {
                // Replaces any listener already set on the view. Each view gets its own wrapper,
                // but all wrappers share the static flag.
                view.setOnClickListener(new OnDebouncingClickListener(duration) {
                    @Override
                    public void onDebouncingClick(View view) {
                        listener.onClick(view);
                    }
                });
            }
        }
    }

    /**
     * 处理连续点击。
     *
     * @param view     处理的View
     * @param duration 点击间隔（单位：毫秒）
     * @param listener 点击监听器
     */
    public static void applyGlobalDebouncing(View view, long duration, final View.OnClickListener listener) {
        applyGlobalDebouncing(new View[]{view}, duration, listener);
    }

    /**
     * 处理连续点击。
     * 默认过度间隔1秒
     *
     * @param view     处理的View
     * @param listener 点击监听器
     */
    public static void applyGlobalDebouncing(View view, final View.OnClickListener listener) {
        applyGlobalDebouncing(new View[]{view}, listener);
    }

    /**
     * 处理连续点击。
     *
     * @param views    处理的Views
     * @param listener 点击监听器
     */
    public static void applyGlobalDebouncing(View[] views, final View.OnClickListener listener) {
        applyGlobalDebouncing(views, DEBOUNCING_DEFAULT_VALUE, listener);
    }

    /**
     * 处理连续点击。
     *
     * @param views    处理的Views
     * @param duration 点击间隔（单位：毫秒）
     * @param listener 点击监听器
     */
    public static void applyGlobalDebouncing(View[] views,
                                             long duration,
                                             final View.OnClickListener listener) {
        applyDebouncing(views, duration, listener);
    }

    /**
     * 判断是否快速双击操作
     *
     * @return 是否为快速双击
     */
    public static boolean isFastDoubleClick() {
        // Preventing memory leaks
        if (records.size() > DEBOUNCING_DEFAULT_VALUE) {
            // The default delay is reused here as a size cap. Once more than 1000 call sites are
            // stored, the whole map is cleared, so each site's next call counts as a first click.
            records.clear();
        }
        // Frame 1 is the method that called isFastDoubleClick, so the key is its file name joined
        // to its line number, e.g. MainActivity.java57, and each call site is timed separately.
        StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
        String clsName = stackTraceElement.getFileName() + stackTraceElement.getLineNumber();
        Long lastClick = records.get(clsName);
        long now = System.currentTimeMillis();
        // The new time is stored before the check, so every call, fast or not, restarts that
        // site's window.
        records.put(clsName, now);
        // A first call has no record, so duration is the whole epoch time and the result is false.
        // Only gaps of 1 to 499 ms count as fast; two calls in the same millisecond give 0 and
        // return false.
        long duration = now - (lastClick == null ? 0 : lastClick);
        return 0 < duration && duration < 500;
    }

}
