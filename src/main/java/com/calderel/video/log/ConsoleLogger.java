/*
 * Sends a message to the Android log, using the event id as the tag and a numeric level to pick
 * the priority.
 */
package com.calderel.video.log;

import android.util.Log;

/**
 * Logger write log information to console.
 */
class ConsoleLogger {

    private static final boolean enable = true;

    // level: 1 verbose, 2 debug, 3 info, 4 warn, 5 error
    public void write(int logLevel, String eventId, String msg) {
        if (!enable) {
            return;
        }

        // Levels outside 1 to 5 match no case, so level 0 or 6 logs nothing.
        switch (logLevel) {
        case 1:
            Log.v(eventId, msg);
            break;
        case 2:
            Log.d(eventId, msg);
            break;
        case 3:
            Log.i(eventId, msg);
            break;
        case 4:
            Log.w(eventId, msg);
            break;
        case 5:
            Log.e(eventId, msg);
            break;
        }
    }
}
