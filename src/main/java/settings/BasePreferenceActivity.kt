/*
 * Base for the settings activities: it shows the action bar's up arrow and treats a tap on it like
 * the back button.
 */
package settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** A settings screen with the up arrow, which goes back. */
open class BasePreferenceActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the theme gives no action bar, no arrow is shown.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        // Returning true marks the up navigation as handled.
        return true
    }
}
