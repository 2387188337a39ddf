/*
 * Inflates Clock 2's preference screen from XML, or the nested screen that rootKey names.
 */
package settings

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.blogspot.bridano.dualclock.R

/** Clock 2's name, time zone and colour. */
class Clock2PreferenceFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_clock2, rootKey)
    }
}
