/*
 * A single static instance formats messages and writes them to the Android log. Each entry is
 * tagged with the short name of the calling class, not a fixed tag. Logging happens when the
 * application is debuggable or when the application's log tag is enabled for the level. A trailing
 * Throwable argument adds its stack trace, and an optional LogListener receives each message after
 * it is written.
 */
package com.melnenix.android.base.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import com.melnenix.android.base.BaseApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Logger {
    public static interface LogListener {
        void onLog(int level, String tag, String message, Throwable tr);
    }

    private static final String TAG = "Logger";

    private static final Object[] EMPTY_ARGS = new Object[]{};
    private static final Pattern ANONYMOUS_CLASS_PATTERN = Pattern.compile("\\$\\d+$");

    private final boolean debuggable;
    private final String tag;

    private LogListener logListener;

    private static final Logger instance = new Logger();

    private Logger() {
        debuggable = BaseApplication.isDebuggable();
        tag = BaseApplication.getLogTag();
    }

    protected boolean isLoggable(int level) {
        // Checks the application tag from BaseApplication, not the caller-derived tag that println
        // uses, so enabling that one tag controls output from every caller.
        return debuggable || Log.isLoggable(tag, level);
    }

    @SuppressLint("LogTagMismatch")
    protected void log(int priority, String message, Object... args) {
        if (isLoggable(priority)) {
            // String.format runs even when there are no arguments, so a literal percent sign in
            // the message must be written as %%.
            message = String.format(message, args);
            StringBuilder builder = new StringBuilder(message);
            Throwable tr = null;
            // Only the last argument is taken as the throwable. It is still passed to
            // String.format as well, so the message may refer to it.
            if (args.length > 0) {
                Object lastArg = args[args.length - 1];
                if (lastArg instanceof Throwable) {
                    tr = (Throwable) lastArg;
                    builder.append("\n").append(Log.getStackTraceString(tr));
                }
            }
            String callerClassName = getCallerClassName();
            Log.println(priority, callerClassName, builder.toString());

            LogListener listener = logListener;
            if (listener != null) {
                try {
                    // The listener gets the formatted message without the stack trace. Its
                    // exceptions are caught so that a failing listener cannot break the caller's
                    // log call.
                    listener.onLog(priority, callerClassName, message, tr);
                } catch (Exception ex) {
                    Log.e(TAG, "LogListener has thrown an exception!", ex);
                }
            }
        }
    }

    private String getCallerClassName() {
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        // 0, 1, 2 - Logger.class
        // 3 - Caller class
        if (stackTraceElements.length < 4) {
            throw new IllegalStateException("Stacktrace didn't have enough elements: are you using proguard?");
        }

        // An anonymous class name such as com.example.ui.MainActivity$2 loses its trailing $2 and
        // is then cut after the last dot to MainActivity. A named nested class keeps its $Inner
        // part.
        String callerClassName = stackTraceElements[3].getClassName();
        Matcher m = ANONYMOUS_CLASS_PATTERN.matcher(callerClassName);

        if (m.find()) {
            callerClassName = m.replaceAll("");
        }

        return callerClassName.substring(callerClassName.lastIndexOf('.') + 1);
    }

    public static void v(String message) {
        instance.log(Log.VERBOSE, message, EMPTY_ARGS);
    }

    public static void v(String message, Object... args) {
        instance.log(Log.VERBOSE, message, args);
    }

    public static void d(String message) {
        instance.log(Log.DEBUG, message, EMPTY_ARGS);
    }

    public static void d(String message, Object... args) {
        instance.log(Log.DEBUG, message, args);
    }

    public static void i(String message) {
        instance.log(Log.INFO, message, EMPTY_ARGS);
    }

    public static void i(String message, Object... args) {
        instance.log(Log.INFO, message, args);
    }

    public static void w(String message) {
        instance.log(Log.WARN, message, EMPTY_ARGS);
    }

    public static void w(String message, Object... args) {
        instance.log(Log.WARN, message, args);
    }

    public static void e(String message) {
        instance.log(Log.ERROR, message, EMPTY_ARGS);
    }

    public static void e(Throwable tr) {
        // The varargs become {EMPTY_ARGS, tr}. The empty format ignores them, and tr, as the last
        // element, supplies the stack trace.
        instance.log(Log.ERROR, "", EMPTY_ARGS, tr);
    }

    public static void e(String message, Object... args) {
        instance.log(Log.ERROR, message, args);
    }
}
