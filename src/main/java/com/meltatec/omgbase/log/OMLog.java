/*
 * Static facade that forwards every log, JSON, HTTP, error and game message to TimberHelper. init
 * decides whether local and remote output are opened.
 */
package com.meltatec.omgbase.log;

public class OMLog {
    //init openLocalDebug and openRemoteDebug
    public static void init(boolean openLocalDebug, boolean openRemoteDebug) {
        TimberHelper.release();
        if (openLocalDebug) {
            TimberHelper.openLocalDebug();
            log("debug local open");
        }

        if (openRemoteDebug) {
            TimberHelper.openRemoteDebug();
            log("debug remote log");
        }
    }

    public static void http(String message, Throwable exception){
        TimberHelper.http(message, exception);
    }

    public static void json(String content) {
        TimberHelper.json(content);
    }

    public static void json(String tag, String content) {
        TimberHelper.json(tag, content);
    }

    public static void log(String content) {
        TimberHelper.log(content);
    }

    public static void log(String tag, String content) {
        // Passes an empty argument array to TimberHelper's tag, message and arguments overload.
        TimberHelper.log(tag, content, new Object[0]);
    }

    public static void http(String content) {
        TimberHelper.http(content);
    }

    public static void error(String content) {
        TimberHelper.error(content);
    }

    public static void error(String tag, String content) {
        TimberHelper.error(tag, content);
    }

    /**
     * Parameters arrive as content, tag, exception, but TimberHelper receives them tag first.
     */
    public static void error(String content, String tag, Throwable exception) {
        TimberHelper.error(tag, content, exception);
    }

    public static void error(String content, Throwable throwable) {
        // A null throwable falls back to the message-only overload rather than passing null on.
        if(throwable==null)
            TimberHelper.error(content);
        else
            TimberHelper.error(content, throwable);
    }


    public static void gameLog(String content) {
        TimberHelper.game(content);
    }
}
