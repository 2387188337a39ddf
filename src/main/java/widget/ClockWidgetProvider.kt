/*
 * Base for clock widgets that update themselves. The framework or the widget's own alarm calls
 * onUpdate, which builds fresh RemoteViews for each widget, lets prepareWidget and then
 * updateWidget fill them, and pushes them out. It then schedules a repeating RTC alarm, aligned to
 * the next whole minute, that sends ACTION_APPWIDGET_UPDATE with the current ids back to this
 * class, so the cycle feeds itself until onDisabled cancels it. The companion turns the per-clock
 * preferences into a zone, a Calendar and a colour for subclasses and Java callers.
 */
package widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.widget.RemoteViews
import androidx.preference.PreferenceManager
import java.util.Calendar
import java.util.TimeZone

/**
 * A widget with two clocks that updates itself: on each update every widget gets its views from
 * updateWidget, and an alarm asks for the next update once a minute while any widget exists.
 */
abstract class ClockWidgetProvider : AppWidgetProvider() {
    enum class Clock { CLOCK_1, CLOCK_2 }

    companion object {
        /** When the last update of any clock widget ended, in milliseconds. */
        var lastUpdateTime = 0L

        /**
         * The number comes from the enum position, so CLOCK_1 reads keys like
         * savedPref_clock1Timezone; reordering Clock changes which keys a clock reads.
         */
        private fun key(clock: Clock, name: String) = "savedPref_clock${clock.ordinal + 1}$name"

        /** The clock's zone id; "DeviceLocal" stands for the device's own zone. */
        @JvmStatic
        fun getClockTimeZone(clock: Clock, prefs: SharedPreferences): String {
            val id = prefs.getString(key(clock, "Timezone"), "DeviceLocal")
            // id!! throws if the key holds null; an unknown id, once passed to
            // TimeZone.getTimeZone, yields GMT.
            return if (id == "DeviceLocal") TimeZone.getDefault().id else id!!
        }

        @JvmStatic
        fun getClockCalendar(clock: Clock, prefs: SharedPreferences): Calendar =
            Calendar.getInstance(TimeZone.getTimeZone(getClockTimeZone(clock, prefs)))

        /**
         * parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException on any other
         * text.
         */
        @JvmStatic
        fun getClockColor(clock: Clock, prefs: SharedPreferences): Int =
            Color.parseColor(prefs.getString(key(clock, "Color"), "#FFFFFFFF"))
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun getWidgetColor(context: Context): Int

    protected abstract fun updateWidget(context: Context, remoteViews: RemoteViews, prefs: SharedPreferences)

    /** Sets what one widget needs beyond the clocks, before updateWidget. */
    protected open fun prepareWidget(context: Context, manager: AppWidgetManager, appWidgetId: Int, remoteViews: RemoteViews) {}

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, getLayoutId())
            // Runs before updateWidget, so anything it stores is ready when the clocks are drawn.
            prepareWidget(context, appWidgetManager, appWidgetId, views)
            updateWidget(context, views, prefs)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
        lastUpdateTime = System.currentTimeMillis()
        // Ids are read again for the whole class, because appWidgetIds may name only some of the
        // widgets.
        val ids = appWidgetManager.getAppWidgetIds(ComponentName(context, javaClass))
        // Rounds down to the minute and adds one: lastUpdateTime 125000 gives 125000 - 5000 +
        // 60000 = 180000.
        val nextMinute = lastUpdateTime - lastUpdateTime % 60000 + 60000
        // RTC does not wake the device. A matching PendingIntent replaces the earlier alarm, so
        // repeated updates keep a single alarm.
        alarmManager(context).setRepeating(AlarmManager.RTC, nextMinute, 60000, updateIntent(context, ids))
    }

    override fun onDisabled(context: Context) {
        // PendingIntent matching ignores extras, so an empty id array still finds the scheduled
        // alarm and cancels it.
        alarmManager(context).cancel(updateIntent(context, IntArray(0)))
    }

    private fun alarmManager(context: Context) = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    private fun updateIntent(context: Context, ids: IntArray): PendingIntent {
        val intent = Intent(context, javaClass).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent, so the alarm carries the
        // latest id list.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
