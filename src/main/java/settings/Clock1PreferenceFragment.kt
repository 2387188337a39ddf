/*
 * Inflates Clock 1's preference screen from XML, or the nested screen that rootKey names.
 */
package settings

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.blogspot.bridano.dualclock.R

/** Clock 1's name, time zone and colour. */
class Clock1PreferenceFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_clock1, rootKey)
    }
}
