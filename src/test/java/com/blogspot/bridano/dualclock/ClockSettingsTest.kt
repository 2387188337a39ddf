/*
 * Robolectric tests of the clock settings screens: the colour preference and its picker dialog,
 * the time zone preference and its chooser, and the base activity's up arrow, plus the mapper's
 * refusal of a view whose tag names another layout.
 */
package com.blogspot.bridano.dualclock

import android.content.DialogInterface
import android.graphics.Color
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceFragmentCompat
import com.blogspot.bridano.dualclock.common.MyApplication
import com.blogspot.bridano.dualclock.preferences.clock.PreferenceActivityClock1
import com.blogspot.bridano.dualclock.preferences.clock.PreferenceActivityClock2
import com.larswerkman.holocolorpicker.ColorPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ClockSettingsTest {
    private fun open(activityClass: Class<out androidx.appcompat.app.AppCompatActivity>, key: String): EditTextPreference {
        val activity = Robolectric.buildActivity(activityClass).setup().get()
        // Here the settings fragment sits in android.R.id.content rather than a container view.
        val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat
        return fragment.findPreference(key)!!
    }

    /**
     * Opens the preference's dialog, sets the picker's colour and presses the given button, then
     * drains the main looper so the listeners and preference writes finish.
     */
    private fun pickColor(preference: EditTextPreference, color: Int, button: Int) {
        preference.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<ColorPicker>(R.id.main_hololib_colorpicker_hsv)!!.color = color
        dialog.getButton(button).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun colourOkStoresArgbAndCancelKeepsIt() {
        val colour = open(PreferenceActivityClock1::class.java, "savedPref_clock1Color")
        // White is the default colour.
        assertEquals("#FFFFFFFF", colour.text)
        pickColor(colour, Color.RED, DialogInterface.BUTTON_POSITIVE)
        // Red is stored as #AARRGGBB text with full alpha, and the summary shows the same text.
        assertEquals("#FFFF0000", colour.sharedPreferences!!.getString("savedPref_clock1Color", null))
        assertEquals("#FFFF0000", colour.summary)
        pickColor(colour, Color.BLUE, DialogInterface.BUTTON_NEGATIVE)
        // Cancel leaves red in place.
        assertEquals("#FFFF0000", colour.sharedPreferences!!.getString("savedPref_clock1Color", null))
    }

    @Test
    fun timezoneDialogStoresTheTappedZone() {
        awaitZones()
        val zone = open(PreferenceActivityClock2::class.java, "savedPref_clock2Timezone")
        val manager = (zone.context as androidx.appcompat.app.AppCompatActivity).supportFragmentManager
        // With ready false a click must open no dialog; ready is global, so it is set back to true
        // before the next step.
        MyApplication.ready = false
        zone.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(manager.findFragmentByTag("TimezoneDialog"))

        MyApplication.ready = true
        zone.performClick()
        // idleFor also moves the clock on 100 ms, so delayed work posted by the click runs as
        // well.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val dialog = (manager.findFragmentByTag("TimezoneDialog") as DialogFragment).dialog as AlertDialog
        val list = dialog.listView
        val index = MyApplication.entries.indexOfFirst { it.id == "Asia/Tokyo" }
        val tokyo = MyApplication.entries[index]
        // Asking the adapter for the row directly inflates a bound row, which must show the
        // entry's label.
        val row = list.adapter.getView(index, null, list) as TextView
        assertEquals(tokyo.description, row.text.toString())
        // The tap must store the id, set the summary to the label and close the dialog.
        list.performItemClick(row, index, index.toLong())
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("Asia/Tokyo", zone.sharedPreferences!!.getString("savedPref_clock2Timezone", null))
        assertEquals(tokyo.description, zone.summary)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun upArrowGoesBackAndMapperRefusesAWrongTag() {
        val activity = Robolectric.buildActivity(PreferenceActivityClock1::class.java).setup().get()
        assertTrue(activity.onSupportNavigateUp())
        assertTrue(activity.isFinishing)
        val view = TextView(activity)
        // A tag naming a different layout must make the mapper throw IllegalArgumentException;
        // fail() runs only if nothing was thrown.
        view.tag = "layout/other_0"
        try {
            DataBinderMapperImpl().getDataBinder(null, view, R.layout.item_timezone)
            fail()
        } catch (expected: IllegalArgumentException) {
        }
    }
}
