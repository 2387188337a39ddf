/*
 * Inflates the main preference screen from XML; a non-null rootKey opens it at that nested screen
 * instead.
 */
package mainsettings

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.blogspot.bridano.dualclock.R

/** The widget settings, and the entries that open the Clock 1 and Clock 2 screens. */
class MainPreferenceFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_main, rootKey)
    }
}
