/*
 * One eagerly created shared instance that passes a message and a throwable to Log.e under the
 * DualClock tag.
 */
package errors.reporting;

import android.util.Log;

/** Writes the errors of the ticked widgets and TickService to the Android log. */
public final class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void logException(String message, Throwable throwable) {
        Log.e("DualClock", message, throwable);
    }
}
