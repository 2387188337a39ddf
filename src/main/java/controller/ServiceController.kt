/*
 * Static helpers that start TickService and report on it; they live in the companion, so Java
 * callers reach them through ServiceController.Companion.
 */
package controller

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.blogspot.bridano.dualclock.R
import com.blogspot.bridano.dualclock.service.TickService

class ServiceController {
    companion object {
        /** Starts TickService in the foreground; a running one gets another start command. */
        fun startServices(context: Context) {
            // From API 26 a service started this way must call startForeground shortly after.
            ContextCompat.startForegroundService(context, Intent(context, TickService::class.java))
        }

        /** The number of the app's services running. */
        fun countServices(context: Context): Int = if (TickService.running) 1 else 0

        /**
         * The context only resolves the colour resource.
         */
        fun getWidgetColor(context: Context): Int = ContextCompat.getColor(context, R.color.clock_background)
    }
}
