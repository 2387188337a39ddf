package com.blogspot.bridano.dualclock.preferences.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.EditTextPreference

import com.blogspot.bridano.dualclock.common.MyApplication
import model.TimezoneEntry

/**
 * **TimezonePreference**: Calls the [TimezoneDialog] to
 * choose the desired timezone, then saves it in the preferences.
 */
class TimezonePreference(context: Context, attrs: AttributeSet?) : EditTextPreference(context, attrs) {
    // Opens the timezone dialog when the preference is clicked
    override fun onClick() {
        showTimezoneDialog()
    }

    private fun showTimezoneDialog() {
        // Before the background zone list finishes loading, a click does nothing and no dialog
        // appears.
        if (MyApplication.ready) {
            val dialog = TimezoneDialog.newInstance(object : TimezoneDialog.TimezoneSelectionListener {
                override fun onTimezoneSelected(newTimezone: TimezoneEntry) {
                    this@TimezonePreference.setText(newTimezone.id)
                    this@TimezonePreference.callChangeListener(newTimezone.id)
                    this@TimezonePreference.setSummary(newTimezone.description)
                }
            })
            // Needs the preference's context to be an AppCompatActivity, otherwise the cast throws
            // ClassCastException.
            dialog.show((context as AppCompatActivity).supportFragmentManager, "TimezoneDialog")
        }
    }
}
