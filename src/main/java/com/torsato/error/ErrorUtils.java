/*
 * Logs a caught Throwable at error level, under the tag torsato.error and with its stack trace,
 * wherever the SDK carries on after a failure.
 */
package com.torsato.error;

import android.util.Log;

public class ErrorUtils {
    private static final String TAG = "torsato.error";

    /**
     * Logs an exception that the SDK caught and goes on from.
     */
    public static void printExceptionInfo(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
