/*
 * Static logging front end that filters messages by an on/off flag and a level threshold, then
 * hands them to emit. Emit notifies an optional listener, writes warnings and errors to the
 * Android log and appends to an optional Tracer. Every error call goes through report, which also
 * forwards to the CrashReporter given to setCrashReporter, whether or not logging is enabled. The
 * static initializer starts logging disabled with an INFO threshold, so nothing reaches the
 * Android log until configure enables it.
 */
package com.telrerix.logging;

import android.util.Log;

import com.telrerix.util.StringUtils;

/**
 * Implements logging to android and crash reporting
 */
public class Log2 {

    private static Tracer tracer;

    /**
     * Keeps only the message and the wrapped exception's stack trace; the wrapped exception is not
     * kept as the cause.
     */
    static public class WrappedException extends Exception {
        public WrappedException(String msg, Exception wrapped) {
            super(msg);
            setStackTrace(wrapped.getStackTrace());
        }
    }

    /**
     * Built when an error has no throwable. When there are more than two frames, it drops the
     * first two and puts a frame named "[tag]" at the front, with the message as its method name
     * and the file and line of trace[2]. A five-frame trace becomes four: the new frame plus
     * original frames 2 to 4.
     */
    private static class CallerException extends Exception {
        CallerException(String tag, String msg) {
            super(msg);
            StackTraceElement [] trace = getStackTrace();

            if(trace.length>2) {
                StackTraceElement [] ntrace = new StackTraceElement[trace.length-1];
                System.arraycopy(trace,2,ntrace,1,trace.length-2);
                String tg = StringUtils.isNullOrEmpty(tag) ? "Error" : tag;
                String ms = StringUtils.isNullOrEmpty(msg) ? "Some error" : msg;
                ntrace[0] = new StackTraceElement("[" + tg + "]",ms,trace[2].getFileName(), trace[2].getLineNumber());
                setStackTrace(ntrace);
            }
        }
    }

    /**
     * Declaration order is the severity order. isLoggable keeps a level whose ordinal is at most
     * the configured threshold, so threshold 2 (INFO) passes ERROR, WARNING and INFO but not
     * DEBUG.
     */
    public enum Level {
        ERROR,
        WARNING,
        INFO,
        DEBUG,
    };

    private static boolean enabled;
    private static int level;
    private static CrashReporter crashReporter;

    static {
        // Set development configuration
        configure(false, Level.INFO.ordinal());
    }

    private static LogListener externalListener;

    public static interface LogListener {
        void onLog(Level level, String tag, String msg, Throwable ex);
    }

    public static void info(String tag, String msg) {
        if (!isActive())
            return;

        if (isLoggable(Level.INFO)) {
            emit(Level.INFO, tag, msg, null);
        }
    }

    public static void error(String tag, String msg) {
        report(tag, msg, null, null, null);
    }

    public static void error(String tag, String msg, Throwable ex) {
        report(tag, msg, ex, null, null);
    }

    public static void errorWithKey(String tag, String msg, String key, String value) {
        report(tag, msg, null, key, value);
    }

    public static void report(String tag, String msg, Throwable ex, String key, String value) {
        if (isActive()) {
            if (isLoggable(Level.ERROR)) {
                emit(Level.ERROR, tag, msg, ex);
            }
        }

        // Crash reporting runs even when logging is disabled; it needs only a non-null reporter.
        try{
            if(crashReporter==null)
                return;

            // Without a throwable, tag and message are folded into the synthetic trace rather than
            // sent as custom keys; the key/value pair is sent either way.
            if(ex==null)
                ex=new CallerException(tag, msg);
            else {
                if(!StringUtils.isNullOrEmpty(tag))
                crashReporter.setCustomKey("tag", tag);
                if(!StringUtils.isNullOrEmpty(msg))
                    crashReporter.setCustomKey("message", msg);
            }
            // The custom key is set only when the key is non-empty; its value may be null.
            if(!StringUtils.isNullOrEmpty(key))
                crashReporter.setCustomKey(key, value);
            crashReporter.recordException(ex);

        }
        catch(Exception e)
        {
            // An exception thrown by the reporter is caught here and written straight to the
            // Android log, so it does not reach the caller.
            Log.e("[UNEXPECTED]", "Unexpected exception sending crashlytics logs", e);
        }
    }

    public static void warn(String tag, String msg) {
        if (!isActive())
            return;

        if (isLoggable(Level.WARNING)) {
            emit(Level.WARNING, tag, msg, null);
        }
    }

    public static void warn(String tag, String msg, Throwable ex) {
        if (!isActive())
            return;

        if (isLoggable(Level.WARNING)) {
            emit(Level.WARNING, tag, msg, ex);
        }
    }

    public static void configure(boolean enable, int logLevel) {
        Log2.enabled = enable;
        Log2.level = logLevel;
    }

    private static boolean isActive() {
        return Log2.enabled;
    }

    /**
     * The listener is called before the enabled check, so it hears every message passed to emit
     * even while logging is off.
     */
    public static void emit(Level type, String tag, String msg, Throwable ex) {

        if (externalListener != null) {
            externalListener.onLog(type, tag, msg, ex);
        }

        if (Log2.enabled == false) {
            return;
        }
        // Only WARNING and ERROR reach the Android log; INFO and DEBUG go only to the listener and
        // the tracer.
        switch (type) {
            case WARNING:
                // Handle null exceptions
                if (ex == null) {
                    Log.w(tag, msg);
                } else {
                    Log.w(tag, msg, ex);
                }
                break;
            case ERROR:
                // Handle null exceptions
                if (ex == null) {
                    Log.e(tag, msg);
                } else {
                    Log.e(tag, msg, ex);
                }
                break;
        }

        if (tracer != null) {
            String saveMessage = tag + " " + msg;
            tracer.appendLog(saveMessage);
        }
    }

    public static void debug(String tag, String msg) {
        if (!isActive())
            return;

        if (isLoggable(Level.DEBUG)) {
            emit(Level.DEBUG, tag, msg, null);
        }
    }

    public static void debug(String tag, String msg, Throwable ex) {
       if (!isActive())
            return;

        if (isLoggable(Level.DEBUG)) {
            emit(Level.DEBUG, tag, msg, ex);
        }
    }

    /**
     * Prints through printStackTrace, which bypasses the listener, the tracer and the crash
     * reporter.
     */
    public static void debugTrace(Throwable ex) {
       if (!isActive())
            return;

        if (isLoggable(Level.DEBUG)) {
            ex.printStackTrace();
        }
    }

    public static void error(String tag, Throwable ex) {
        report(tag, "", ex, null, null);
    }

    /**
     * With an empty tag and message and a non-null throwable, report sets no tag or message keys.
     */
    public static void error(Throwable ex) {
        report("", "", ex, null, null);
    }

    private static boolean isLoggable(Level aLevel) {
        boolean isNeeded = aLevel.ordinal() <= Log2.level;
        return isNeeded;
    }

    public static boolean isEnabled() {
        return Log2.enabled;
    }

    public static void setCrashReporter(CrashReporter reporter) {
        crashReporter = reporter;
    }
}
