/*
 * Wraps android.util.Log behind static switches: a call prints only while mLogEnable is on and its
 * level flag is set. Class loading turns mLogEnable on when the ro.debuggable system property is
 * true, and setDebugEnable can change it at runtime. Tags come from getSimpleName, so callers may
 * pass a tag string or any object whose class name becomes the tag. The line-number overloads
 * append the number to the tag, and the Throwable overloads return android.util.Log's result, or 0
 * when output is suppressed.
 */
package com.almero.app.secret.common;

import android.content.Context;
import android.os.SystemProperties;

public class Log {

    /**
     * Starts false, so nothing prints until the static block or setDebugEnable turns it on; the
     * level flags below all start true.
     */
    private static boolean mLogEnable = false;
    private static boolean mVerbose = true;     // VERBOSE
    private static boolean mDebug = true;       // DEBUG
    private static boolean mInfo = true;        // INFO
    private static boolean mWarning = true;     // WARNING
    private static boolean mError = true;       // ERROR

    static {
        boolean debuggable = SystemProperties.getBoolean("ro.debuggable", false);
        if (debuggable) {
            mLogEnable = true;
        }
    }

    public static void setDebugEnable(boolean mode){
        mLogEnable = mode;
    }

    public static void v(Object obj, int line, String msg) {
        if (mLogEnable && mVerbose)
            android.util.Log.v(getSimpleName(obj) + (line > 0 ? ":" + line : ""), msg);
    }

    public static void v(Object obj, String msg) {
        if (mLogEnable && mVerbose)
            android.util.Log.v(getSimpleName(obj), msg);
    }

    public static void v(Context ct, Object obj, String msg) {
        if (mLogEnable && mVerbose)
            android.util.Log.v(getSimpleName(obj), msg);
    }

    public static void d(Object obj, int line, String msg) {
        // The built tag string is passed as obj to d(Object, String), where getSimpleName returns
        // a String unchanged, so the tag keeps its ":line" suffix.
        if (mLogEnable && mDebug)
            d(getSimpleName(obj) + (line > 0 ? ":" + line : ""), msg);
    }

    public static void d(Object obj, String msg) {
        if (mLogEnable && mDebug)
            android.util.Log.d(getSimpleName(obj), msg);
    }

    public static void d(Context ct, Object obj, String msg) {
        if (mLogEnable && mDebug)
            android.util.Log.d(getSimpleName(obj), msg);
    }

    public static int d(String msg, String msg1, Throwable tr) {
        if (mLogEnable && mDebug)
            return android.util.Log.d(msg, msg1, tr);
        return 0;
    }

    public static void i(Object obj, int line, String msg) {
        if (mLogEnable && mInfo)
            android.util.Log.i(getSimpleName(obj) + (line > 0 ? ":" + line : ""), msg);
    }

    public static void i(Object obj, String msg) {
        if (mLogEnable && mInfo)
            android.util.Log.i(getSimpleName(obj), msg);
    }

    public static void i(Context ct, Object obj, String msg) {
        if (mLogEnable && mInfo)
            android.util.Log.i(getSimpleName(obj), msg);
    }

    public static void w(Object obj, int line, String msg) {
        if (mLogEnable && mWarning)
            android.util.Log.w(getSimpleName(obj) + (line > 0 ? ":" + line : ""), msg);
    }

    public static void w(Object obj, String msg) {
        if (mLogEnable && mWarning)
            android.util.Log.w(getSimpleName(obj), msg);
    }

    public static void w(Context ct, Object obj, String msg) {
        if (mLogEnable && mWarning)
            android.util.Log.w(getSimpleName(obj), msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        if (mLogEnable && mWarning)
            return android.util.Log.w(tag, msg, tr);
        return 0;
    }

    public static void e(Object obj, int line, String msg) {
        if (mLogEnable && mError)
            android.util.Log.e(getSimpleName(obj) + (line > 0 ? ":" + line : ""), msg);
    }

    public static void e(Object obj, String msg) {
        if (mLogEnable && mError)
            android.util.Log.e(getSimpleName(obj), msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        if (mLogEnable && mError)
            return android.util.Log.e(tag, msg, tr);
        return 0;
    }

    public static void e(Context ct, Object obj, String msg) {
        if (mLogEnable && mError)
            android.util.Log.e(getSimpleName(obj), msg);
    }

    /**
     * Always writes at debug level, ignoring mLogEnable and the level flags.
     */
    public static void enabledLog(Object obj, String msg) {
        android.util.Log.d(getSimpleName(obj), msg);
    }

    /**
     * Returns a String argument as it is, otherwise the class's simple name. When that name is
     * empty, as for anonymous classes, it takes the last dot-separated part of the full class
     * name, e.g. "Outer$1" for "com.x.Outer$1". A null obj throws NullPointerException.
     */
    private static String getSimpleName(Object obj) {

        String s;
        if (obj.getClass() == String.class)
            s = (String)obj;
        else
            s = obj.getClass().getSimpleName();

        if (s.length() < 1) {
            String arrayClass[] = obj.getClass().getName().split("\\.");
            int length = arrayClass.length;
            s = arrayClass[length - 1];
        }
        return s;
    }
}
