/*
 * Formats a message from a pattern and its arguments and writes it to the Android log under one
 * tag, at debug or error level, optionally with a stack trace.
 */
package com.qualara.sdk;

import android.util.Log;

/**
 * The SDK's log, formatted with String.format under one tag.
 */
public final class AdLog {

    private static final String TAG = "QualaraSDK";

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }

    public static void debugException(Throwable t, String format, Object... args) {
        Log.d(TAG, String.format(format, args), t);
    }
}
