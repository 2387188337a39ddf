/*
 * Logs any throwable under the DualClock tag with one fixed message; holds no state.
 */
package reporting

import android.util.Log

/** Writes the errors of the self-updating widgets to the Android log. */
class ErrorReporter {
    companion object {
        fun report(throwable: Throwable) {
            Log.e("DualClock", "Widget update failed", throwable)
        }
    }
}
