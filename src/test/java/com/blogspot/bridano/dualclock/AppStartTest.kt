/*
 * Robolectric tests of app start-up and the main settings screen. The first waits for the zone
 * list built in the background, then checks its order and labels, the seeded defaults, the
 * notification channel and the TickService start. The second drives the launcher activity: it
 * checks that the banner ends up hidden, that the tutorial opens only on the first launch and that
 * the first row opens Clock 1's settings, and it saves a screenshot.
 */
package com.blogspot.bridano.dualclock

import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.blogspot.bridano.dualclock.common.MyApplication
import com.blogspot.bridano.dualclock.intro.IntroActivity
import com.blogspot.bridano.dualclock.preferences.clock.PreferenceActivityClock1
import com.blogspot.bridano.dualclock.preferences.main.PreferenceActivityMain
import com.blogspot.bridano.dualclock.service.TickService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.TimeZone

/** Waits until the zone list is loaded and no longer growing. */
fun awaitZones() {
    var size = -1
    // Loops until ready is set and two reads 500 ms apart see the same size; since size starts at
    // -1, it always sleeps at least once.
    while (!MyApplication.ready || MyApplication.entries.size != size) {
        size = MyApplication.entries.size
        Thread.sleep(500)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startLoadsZonesDefaultsChannelAndService() {
        assertTrue(app is MyApplication)
        awaitZones()
        val entries = MyApplication.entries
        // The device's own zone is listed first, under the label "Device default".
        assertEquals("DeviceLocal", entries[0].id)
        assertEquals("Device default", entries[0].description)
        val ids = entries.map { it.id }
        assertTrue("Asia/Tokyo" in ids)
        assertFalse("UTC" in ids)
        // The offsets must be sorted from the second entry up to any later DeviceLocal; rawOffset
        // ignores daylight saving.
        val offsets = entries.drop(1).takeWhile { it.id != "DeviceLocal" }.map { TimeZone.getTimeZone(it.id).rawOffset }
        assertEquals(offsets.sorted(), offsets)
        val tokyo = entries.first { it.id == "Asia/Tokyo" }.description
        // A label puts the UTC offset on its own line and ends with the id in brackets.
        assertTrue(tokyo, tokyo.startsWith("UTC+09:00\n") && tokyo.endsWith("(Asia/Tokyo)"))
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // Both values come from the preference XML defaults seeded at start-up.
        assertEquals("Month Day, Year", prefs.getString("savedPref_DateFormat", null))
        assertEquals("#FFFFFFFF", prefs.getString("savedPref_clock2Color", null))
        val channel = app.getSystemService(NotificationManager::class.java)!!
            .getNotificationChannel("com.blogspot.bridano.dualclock.UPDATE_SERVICE")
        assertTrue(channel != null)
        // nextStartedService takes the earliest recorded start, which must be TickService.
        assertEquals(TickService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun launcherShowsSettingsHidesBannerAndOpensTutorialOnce() {
        val activity = Robolectric.buildActivity(PreferenceActivityMain::class.java).setup().get()
        shadowOf(activity.mainLooper).idle()
        // Once queued main-thread work has run, the banner must be GONE.
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.adView).visibility)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as PreferenceFragmentCompat
        assertEquals("Date format", fragment.findPreference<androidx.preference.Preference>("savedPref_DateFormat")!!.title)
        // The first launch must open IntroActivity.
        assertEquals(IntroActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The screen's first preference must open Clock 1's settings.
        fragment.preferenceScreen.getPreference(0).performClick()
        assertEquals(PreferenceActivityClock1::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // NATIVE graphics mode lets the draw produce real pixels; the file path is relative to the
        // working directory.
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val second = Robolectric.buildActivity(PreferenceActivityMain::class.java).setup().get()
        // A second launch in the same test starts nothing, so the tutorial shows only once.
        assertNull(shadowOf(second).nextStartedActivity)
    }
}
