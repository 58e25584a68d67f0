package com.meltatec.omgbase.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Small Timber-style logger: static calls go to every planted Tree; tag(...) sets a one-shot tag
 * for the next call on this thread.
 */
public final class AceTimber {

    private static final List<Tree> FOREST = new ArrayList<>();
    private static volatile Tree[] forestAsArray = new Tree[0];

    /** Forwards every call to all planted trees. */
    private static final Tree TREE_OF_SOULS = new Tree() {
        @Override
        void prepareLog(int priority, Throwable t, String message, Object... args) {
            for (Tree tree : forestAsArray) {
                tree.prepareLog(priority, t, message, args);
            }
        }

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
        }
    };

    private AceTimber() {
    }

    public static void d(String message, Object... args) {
        TREE_OF_SOULS.d(message, args);
    }

    public static void d(Throwable t, String message, Object... args) {
        TREE_OF_SOULS.prepareLog(Log.DEBUG, t, message, args);
    }

    public static void e(String message, Object... args) {
        TREE_OF_SOULS.e(message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        TREE_OF_SOULS.e(t, message, args);
    }

    /** Sets the tag of the next log call on this thread, on every planted tree. */
    public static Tree tag(String tag) {
        for (Tree tree : forestAsArray) {
            tree.explicitTag.set(tag);
        }
        return TREE_OF_SOULS;
    }

    public static void plant(Tree tree) {
        if (tree == null) {
            throw new NullPointerException("tree == null");
        }
        if (tree == TREE_OF_SOULS) {
            throw new IllegalArgumentException("Cannot plant AceTimber into itself.");
        }
        synchronized (FOREST) {
            FOREST.add(tree);
            forestAsArray = FOREST.toArray(new Tree[0]);
        }
    }

    public static void uprootAll() {
        synchronized (FOREST) {
            FOREST.clear();
            forestAsArray = new Tree[0];
        }
    }

    public static int treeCount() {
        return forestAsArray.length;
    }

    public abstract static class Tree {
        final ThreadLocal<String> explicitTag = new ThreadLocal<>();

        /** The one-shot tag set by {@link AceTimber#tag}, consumed on read; null when none. */
        protected String getTag() {
            String tag = explicitTag.get();
            if (tag != null) {
                explicitTag.remove();
            }
            return tag;
        }

        public void d(String message, Object... args) {
            prepareLog(Log.DEBUG, null, message, args);
        }

        public void e(String message, Object... args) {
            prepareLog(Log.ERROR, null, message, args);
        }

        public void e(Throwable t, String message, Object... args) {
            prepareLog(Log.ERROR, t, message, args);
        }

        /** Logs pretty-printed JSON at DEBUG; text that is not JSON is logged as it is. */
        public void json(String json) {
            String message = json;
            if (json != null) {
                try {
                    String trimmed = json.trim();
                    if (trimmed.startsWith("{")) {
                        message = new JSONObject(trimmed).toString(2);
                    } else if (trimmed.startsWith("[")) {
                        message = new JSONArray(trimmed).toString(2);
                    }
                } catch (JSONException ignored) {
                }
            }
            prepareLog(Log.DEBUG, null, message);
        }

        void prepareLog(int priority, Throwable t, String message, Object... args) {
            String tag = getTag();
            if (message == null || message.isEmpty()) {
                if (t == null) {
                    return;
                }
                message = getStackTraceString(t);
            } else {
                if (args != null && args.length > 0) {
                    message = String.format(message, args);
                }
                if (t != null) {
                    message += "\n" + getStackTraceString(t);
                }
            }
            log(priority, tag, message, t);
        }

        private static String getStackTraceString(Throwable t) {
            StringWriter sw = new StringWriter(256);
            PrintWriter pw = new PrintWriter(sw, false);
            t.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }

        protected abstract void log(int priority, String tag, String message, Throwable t);
    }
}
