/*
 * Buffers log lines in an unbounded blocking queue reached through getInstance. getLogInfo drains
 * up to 50 of them into one string. startTimeTask runs a caller's TimerTask after 3 s and then
 * every 10 s, replacing any earlier one.
 */
package com.meltatec.omgbase.log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MLogMessageQueue {
    public BlockingQueue<String> logQueue;
    public Timer timer;

    public static MLogMessageQueue instance;

    public static Object lock = new Object();

    /**
     * Creation happens inside the lock so concurrent first calls get one instance. The constructor
     * is public, so other instances can still be made directly.
     */
    public static MLogMessageQueue getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new MLogMessageQueue();
            }

            return instance;
        }
    }

    public MLogMessageQueue() {
        logQueue = new LinkedBlockingQueue<>();
    }

    public BlockingQueue<String> getMessageQueue() { return logQueue; }

    /**
     * Drains at most 50 messages per call and returns null when none are queued. For example, 120
     * queued lines come back as 50, 50, 20, then null. Each line is followed by a newline and an
     * HTML line break.
     */
    public synchronized String getLogInfo() {
        List<String> temp = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            String msg = logQueue.poll();
            if (msg == null) {
                break;
            }

            temp.add(msg);
        }

        if (temp.size() <= 0) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < temp.size(); i++) {
            buffer.append(temp.get(i));
            buffer.append("\n </br>");
        }

        return buffer.toString();
    }

    /**
     * Cancelling the old Timer discards its scheduled tasks and ends its thread, so only the
     * latest task keeps running.
     */
    public void startTimeTask(TimerTask task) {
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        timer.schedule(task, 3000, 1000 * 10);
    }
}
