/*
 * Writes app messages to the Android log under one fixed tag at five levels, optionally with a
 * throwable whose stack trace is logged too.
 */
package com.jalvatra.util;

import android.util.Log;

public final class AppLog {

    private static final String TAG = "Vaya";

    private AppLog() {
    }

    public static void verbose(String message) {
        // String.valueOf turns a null message into the text "null" rather than passing null to
        // Log.
        Log.v(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(Throwable throwable) {
        // The throwable's own text serves as the message, followed by its stack trace.
        Log.d(TAG, String.valueOf(throwable), throwable);
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void warn(Throwable throwable) {
        // Uses the Log overload with no message, unlike debug and error, which repeat the
        // throwable's text.
        Log.w(TAG, throwable);
    }

    public static void warn(String message, Throwable throwable) {
        Log.w(TAG, String.valueOf(message), throwable);
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
