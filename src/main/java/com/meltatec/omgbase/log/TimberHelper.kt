/*
 * Sends SDK, game, JSON and HTTP log calls to AceTimber, either under fixed bracketed tags or
 * under a tag the caller gives, and controls where those entries go by planting or uprooting
 * trees. DebugTree writes each entry straight to Android's Log. RemoteTree instead formats each
 * entry with a timestamp and a priority letter and appends it to the shared MLogMessageQueue.
 */
package com.meltatec.omgbase.log

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日志打印帮助类
 */
object TimberHelper {

    /**
     * SDK默认打印标签
     */
    private const val sdkMainTag = "[ACE-SDK]"


    /**
     * 游戏日志打印标签
     */
    private const val sdkGameTag = "[ACE-GAME]"

    /**
     * http日志打印标签
     */
    private const val sdkHttpTag = "[ACE-HTTP]"

    /**
     * 日志打印
     */
    @JvmStatic
    @JvmOverloads
    fun game(tag: String = sdkGameTag, message: String) {
        // Game messages use the [ACE-GAME] tag unless the caller gives another, and are always
        // logged at debug level.
        AceTimber.tag(tag).d(message)
    }

    /**
     * 日志打印
     */
    @JvmStatic
    fun log(message: String, vararg args: Any) {
        // With no args the message goes to the single-argument d overload; otherwise args are
        // spread into the formatting overload.
        if (args.isNullOrEmpty()) AceTimber.d(message) else AceTimber.d(message, *args)
    }

    /**
     * 日志打印
     */
    @JvmStatic
    @JvmOverloads
    fun json(tag: String = sdkMainTag, message: String) {
        AceTimber.tag(tag).json(message)
    }

    /**
     * http打印日志
     */
    @JvmStatic
    @JvmOverloads
    fun http(message: String, throwable: Throwable? = null) {
        // When a throwable is present the HTTP entry is logged at error level with it attached;
        // without one the message is logged at debug level.
        throwable?.let { AceTimber.tag(sdkHttpTag).e(it, message) } ?: AceTimber.tag(sdkHttpTag).d(message)
    }

    /**
     * 日志打印
     */
    @JvmStatic
    fun log(message: String, throwable: Throwable) {
        AceTimber.d(throwable, message)
    }

    /**
     * 日志打印
     */
    @JvmStatic
    fun log(tag: String, message: String, vararg args: Any) {
        if (args.isNullOrEmpty()) AceTimber.tag(tag).d(message) else AceTimber.tag(tag).d(message, *args)
    }

    /**
     * 错误日志打印
     */
    @JvmStatic
    fun error(message: String, vararg args: Any) {
        if (args.isNullOrEmpty()) AceTimber.e(message) else AceTimber.e(message, *args)
    }

    /**
     * 错误日志打印
     */
    @JvmStatic
    fun error(message: String, throwable: Throwable) {
        AceTimber.e(throwable, message)
    }

    /**
     * 错误日志打印
     */
    @JvmStatic
    fun error(tag: String, message: String, throwable: Throwable) {
        AceTimber.tag(tag).e(throwable, message)
    }

    /**
     * 错误日志打印
     */
    @JvmStatic
    fun error(tag: String, message: String) {
        AceTimber.tag(tag).e(message)
    }

    /**
     * 本地调试打印
     */
    @JvmStatic
    fun openLocalDebug() {
        AceTimber.plant(DebugTree())
    }

    /**
     * 打开远程调试日志
     */
    @JvmStatic
    fun openRemoteDebug() {
        AceTimber.plant(RemoteTree())
    }

    /**
     * 移除所有已添加的日志树
     */
    @JvmStatic
    fun release() {
        // uprootAll is called only when at least one tree is planted.
        if (AceTimber.treeCount() > 0) {
            AceTimber.uprootAll()
        }
    }

    /**
     * 本地调试模式
     */
    class DebugTree : AceTimber.Tree() {

        /**
         * When the base tree yields no tag, entries fall back to the [ACE-SDK] tag.
         */
        override fun getTag() = super.getTag() ?: sdkMainTag

        override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
            // Log.ASSERT goes through Log.wtf; every other priority goes straight to Log.println.
            if (priority == Log.ASSERT) {
                Log.wtf(tag, message)
            } else {
                Log.println(priority, tag, message)
            }
        }
    }

    /**
     * 远程调试模式
     */
    class RemoteTree : AceTimber.Tree() {

        override fun getTag() = super.getTag() ?: sdkMainTag

        override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
            // VERBOSE, ASSERT and any unlisted priority all show as D; for example, Log.WARN gives
            // W.
            val mark = when (priority) {
                Log.DEBUG -> "D"
                Log.INFO -> "I"
                Log.WARN -> "W"
                Log.ERROR -> "E"
                else -> "D"
            }

            // Entries take the shape "<yyyy-MM-dd HH:mm:ss.SSS> E/<tag>: <message>".
            val logoutput = "${getTime()} $mark/${tag}: $message"
            val queue = MLogMessageQueue.getInstance()
            // Locking on the queue instance keeps the size check, trim and insert together for any
            // thread that locks the same object. With 1001 entries, one is polled and one is put,
            // leaving 1001. With 1000 entries nothing is dropped, so this path caps the queue at
            // 1001.
            synchronized(queue) {
                // 队列超过1000条时丢弃最早的一条
                if (queue.messageQueue.size > 1000) {
                    queue.messageQueue.poll()
                }
                try {
                    // An interrupted put is only printed, so that entry is lost but log returns
                    // normally.
                    queue.messageQueue.put(logoutput)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }

        private fun getTime(): String {
            // A new formatter on each call means no SimpleDateFormat instance is shared between
            // threads, and Locale.US fixes the digit style.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
            return format.format(Date())
        }
    }

}
