/*
 * Robolectric tests of the widget providers, drawn with native graphics so dial bitmaps hold real
 * pixels. DualClockDigitalWidgetProvider and DualClockAnalogWidgetProvider get ACTION_TICK handed
 * straight to them after preferences are committed, and their rendered views are read back;
 * ACTION_STOP and onDisabled are checked against the service and its alarm. The providers imported
 * as DigitalWidget and AnalogWidget set up TextClock views and draw dials when a widget is created
 * or updated. Preferences are written with commit so they are stored before a provider reads them.
 */
package com.blogspot.bridano.dualclock

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextClock
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.blogspot.bridano.dualclock.service.TickService
import com.blogspot.bridano.dualclock.widgets.DualClockAnalogWidgetProvider
import com.blogspot.bridano.dualclock.widgets.DualClockDigitalWidgetProvider
import com.blogspot.bridano.dualclock.widgets.DualClockWidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import com.blogspot.bridano.dualclock.widgets.analog.DualClockAnalogWidgetProvider as AnalogWidget
import com.blogspot.bridano.dualclock.widgets.digital.DualClockDigitalWidgetProvider as DigitalWidget

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    private val widgets = shadowOf(manager)
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

    /**
     * Returns null when the ImageView has no drawable, as before a dial is drawn; a drawable that
     * is not a bitmap fails the cast.
     */
    private fun bitmap(view: View, id: Int) = (view.requireViewById<ImageView>(id).drawable as BitmapDrawable?)?.bitmap

    /**
     * Gives the widget a fixed 250 by 110 size; the tests then expect each dial bitmap to be 125
     * wide, half of the 250 width.
     */
    private fun setSize(id: Int) = manager.updateAppWidgetOptions(id, Bundle().apply {
        putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250)
        putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 250)
        putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 110)
        putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 110)
    })

    /**
     * Calls the provider bound to this widget id directly rather than broadcasting, so the views
     * are updated when the call returns.
     */
    private fun tick(id: Int) =
        widgets.getAppWidgetProviderFor(id).onReceive(app, Intent(DualClockWidgetProvider.ACTION_TICK))

    @Test
    fun tickShowsEachClocksNameTimeColourAndDial() {
        prefs.edit().putString("savedPref_clock1Timezone", "Asia/Tokyo").putString("savedPref_clock1Color", "#FFFF0000")
            .putString("savedPref_textSize", "14").putBoolean("savedPref_showDate", false)
            .putString("savedPref_24hours", "24-Hours").commit()
        val digital = widgets.createWidget(DualClockDigitalWidgetProvider::class.java, R.layout.dualclockwidget_digital)
        val analog = widgets.createWidget(DualClockAnalogWidgetProvider::class.java, R.layout.dualclockwidget_analog)
        setSize(analog)
        // The time is read just before the tick and again after, so the label matches either
        // second: a tick that crosses from 09:15:59 to 09:16:00 still passes. HH:mm:ss fits the
        // 24-Hours setting, and showDate false leaves no date line.
        val tokyo = SimpleDateFormat("HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("Asia/Tokyo") }
        val before = tokyo.format(Date())
        tick(digital)
        tick(analog)
        val label = widgets.getViewFor(digital).requireViewById<TextView>(R.id.clock_1_text)
        assertTrue(label.text.toString() in setOf("Clock 1\n$before", "Clock 1\n" + tokyo.format(Date())))
        // The saved colour #FFFF0000 is opaque red, so the label colour equals Color.RED.
        assertEquals(Color.RED, label.currentTextColor)
        assertEquals(14f, label.textSize)
        assertTrue(widgets.getViewFor(digital).requireViewById<TextView>(R.id.clock_2_text).text.startsWith("Clock 2\n"))
        assertEquals(125, bitmap(widgets.getViewFor(analog), R.id.clock_1_text)!!.width)
        assertTrue(bitmap(widgets.getViewFor(analog), R.id.clock_2_text) != null)

        // At 0:00:30 only the second hand points down from the centre, and only with seconds shown.
        val provider = widgets.getAppWidgetProviderFor(analog) as DualClockAnalogWidgetProvider
        // Draws a dial for clock 1 into fresh RemoteViews with the given time format, inflates it
        // into a real view to read the bitmap, and samples the five pixels 20 px below the centre,
        // from 2 left to 2 right of it; a red channel above 0x90 in any of them counts as the
        // hand.
        fun secondHandShown(timeFormat: String): Boolean {
            prefs.edit().putString("savedPref_TimeFormat", timeFormat).commit()
            val views = RemoteViews(app.packageName, R.layout.dualclockwidget_analog)
            provider.drawAnalogClock(app, views, R.id.clock_1_text, "", 0, 0, 30, Color.WHITE)
            val dial = bitmap(views.apply(app, FrameLayout(app)), R.id.clock_1_text)!!
            return (-2..2).any { Color.red(dial.getPixel(dial.width / 2 + it, dial.height / 2 + 20)) > 0x90 }
        }
        assertTrue(secondHandShown("hours:minutes:seconds"))
        assertTrue(!secondHandShown("hours:minutes"))
    }

    @Test
    fun stopRestartsWhileWidgetsRemainAndTheLastOneStopsTheService() {
        Robolectric.buildService(TickService::class.java).create().startCommand(0, 1)
        // With no widget placed, onDisabled must cancel every alarm and stop TickService.
        DualClockDigitalWidgetProvider().onDisabled(app)
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertEquals(TickService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)

        val analog = widgets.createWidget(DualClockAnalogWidgetProvider::class.java, R.layout.dualclockwidget_analog)
        shadowOf(app).clearStartedServices()
        // ACTION_STOP while a widget still exists starts the service again instead of leaving it
        // stopped.
        widgets.getAppWidgetProviderFor(analog).onReceive(app, Intent(DualClockWidgetProvider.ACTION_STOP))
        assertEquals(TickService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        Robolectric.buildService(TickService::class.java).create().startCommand(0, 1)
        DualClockDigitalWidgetProvider().onDisabled(app)
        // With the analog widget still placed, onDisabled leaves the one alarm scheduled.
        assertEquals(1, alarms.scheduledAlarms.size)
    }

    @Test
    fun digitalWidgetSetsFormatZoneColourAndSize() {
        prefs.edit().putString("savedPref_clock1Timezone", "Asia/Tokyo").putString("savedPref_clock1Color", "#FFFF0000")
            .putString("savedPref_clock2Timezone", "Europe/London").putString("savedPref_DateFormat", "dd/mm/yy")
            .putString("savedPref_TimeFormat", "hours:minutes").putString("savedPref_24hours", "12-Hours")
            .putString("savedPref_textSize", "12").commit()
        val id = widgets.createWidget(DigitalWidget::class.java, R.layout.dual_clock_digital_widget_activity)
        val clock1 = widgets.getViewFor(id).requireViewById<TextClock>(R.id.clock_1_text)
        // Worked mapping: dd/mm/yy with hours:minutes and 12-Hours gives dd/MM/yy h:mm aaa, month
        // as MM, 12-hour h and an am/pm marker; the same pattern is set as both formats, so the
        // device's 24-hour setting cannot change it.
        assertEquals("dd/MM/yy h:mm aaa", clock1.format12Hour)
        assertEquals("dd/MM/yy h:mm aaa", clock1.format24Hour)
        assertEquals("Asia/Tokyo", clock1.timeZone)
        assertEquals(Color.RED, clock1.currentTextColor)
        assertEquals(12f, clock1.textSize)
        assertEquals("Europe/London", widgets.getViewFor(id).requireViewById<TextClock>(R.id.clock_2_text).timeZone)
        // The digital widget also schedules an alarm whose PendingIntent targets its own provider
        // class.
        assertTrue(alarms.scheduledAlarms.any { shadowOf(it.operation).savedIntent.component!!.className == DigitalWidget::class.java.name })
    }

    @Test
    fun analogWidgetDrawsBothDialsOnItsBackgroundAndCatchesAZeroSize() {
        val id = widgets.createWidget(AnalogWidget::class.java, R.layout.dual_clock_analog_widget_activity)
        // Before any size is set, no dial bitmap is drawn.
        assertNull(bitmap(widgets.getViewFor(id), R.id.clock_1_text))
        setSize(id)
        widgets.getAppWidgetProviderFor(id).onUpdate(app, manager, intArrayOf(id))
        val view = widgets.getViewFor(id)
        assertEquals(125, bitmap(view, R.id.clock_1_text)!!.width)
        assertTrue(bitmap(view, R.id.clock_2_text) != null)
        // The widget's root layout gets the clock_background colour as its background.
        assertEquals(ContextCompat.getColor(app, R.color.clock_background),
            (view.requireViewById<View>(R.id.widget_layout).background as ColorDrawable).color)
    }
}
