/*
 * Start-up work done when initialize is called: it seeds the defaults of the three preference
 * files and registers the notification channel that TickService posts on.
 */
package startup

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.preference.PreferenceManager
import com.blogspot.bridano.dualclock.R

object AppInitializer {
    const val CHANNEL_ID = "com.blogspot.bridano.dualclock.UPDATE_SERVICE"

    /**
     * Writes the defaults of every preference XML (the first time, or always when readAgain), and
     * creates the channel that TickService's notification posts on.
     */
    @JvmStatic
    fun initialize(context: Context, readAgain: Boolean) {
        val flag = PreferenceManager.KEY_HAS_SET_DEFAULT_VALUES
        // setDefaultValues keeps one flag for all files, so it is checked once for the three.
        if (readAgain || !context.getSharedPreferences(flag, Context.MODE_PRIVATE).getBoolean(flag, false)) {
            for (xml in intArrayOf(R.xml.preferences_main, R.xml.preferences_clock1, R.xml.preferences_clock2)) {
                // Passing true lets every file apply, which the single shared flag would otherwise
                // block after the first. setDefaultValues only fills missing keys and never
                // overwrites values already stored.
                PreferenceManager.setDefaultValues(context, xml, true)
            }
        }
        // Channels exist only from API 26; earlier versions post without one.
        if (Build.VERSION.SDK_INT >= 26) {
            // IMPORTANCE_MIN keeps the service's notification silent and out of the status bar.
            val channel = NotificationChannel(CHANNEL_ID, "Update service", NotificationManager.IMPORTANCE_MIN)
            context.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(channel)
        }
    }
}
