/*
 * Logs messages prefixed with the milliseconds elapsed since the previous write call.
 */
package com.calderel.video.log;

import android.util.Log;

import java.util.Date;

/**
 * test performance
 */
public class PerformanceLogger {

    private static final boolean enableLogger = true;
    private static final String TAG = "Performance";
    /**
     * Zero at start, so the first write prints epoch milliseconds instead of an interval.
     */
    private static long lastTick = 0;

    public static void write(String msg) {
        if (!enableLogger) return;

        long curTick = new Date().getTime();
        Log.v(TAG, (curTick - lastTick) + " " + msg);
        lastTick = curTick;
    }
}
