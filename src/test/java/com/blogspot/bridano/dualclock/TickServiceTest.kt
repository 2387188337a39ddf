/*
 * Robolectric tests of the clock-ticking service, its alarm receiver and its manager screen.
 * Starting TickService must put it in the foreground with a notification on the UPDATE_SERVICE
 * channel that opens ServiceManagerActivity. It must also schedule an alarm aimed at
 * UpdateServiceBroadcastReceiver, set the static TickService.running flag and broadcast
 * ACTION_TICK at once to both providers, then again each second while the screen is interactive.
 * Destroying it must clear the flag, send ACTION_STOP and end the ticks, and the manager screen
 * reads that same static flag.
 */
package com.blogspot.bridano.dualclock

import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import android.widget.Button
import android.widget.TextView
import com.blogspot.bridano.dualclock.service.ServiceManagerActivity
import com.blogspot.bridano.dualclock.service.TickService
import com.blogspot.bridano.dualclock.service.UpdateServiceBroadcastReceiver
import com.blogspot.bridano.dualclock.widgets.DualClockAnalogWidgetProvider
import com.blogspot.bridano.dualclock.widgets.DualClockDigitalWidgetProvider
import com.blogspot.bridano.dualclock.widgets.DualClockWidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TickServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    /**
     * Expected receiver class names: every tick or stop must reach exactly these two providers, no
     * more and no fewer.
     */
    private val providers = setOf(DualClockDigitalWidgetProvider::class.java.name, DualClockAnalogWidgetProvider::class.java.name)

    /**
     * Class names of the explicit receivers of broadcasts with this action since the last clear;
     * the set ignores a provider being hit twice, and a broadcast without a component fails the
     * test at !!.
     */
    private fun sent(action: String) =
        shadowOf(app).broadcastIntents.filter { it.action == action }.map { it.component!!.className }.toSet()

    @Test
    fun serviceTicksBothProvidersInTheForegroundUntilDestroyed() {
        val controller = Robolectric.buildService(TickService::class.java).create().startCommand(0, 1)
        val notification = shadowOf(controller.get()).lastForegroundNotification
        assertEquals("com.blogspot.bridano.dualclock.UPDATE_SERVICE", notification.channelId)
        assertEquals(ServiceManagerActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component!!.className)
        assertEquals(UpdateServiceBroadcastReceiver::class.java.name,
            shadowOf(alarms.peekNextScheduledAlarm()!!.operation).savedIntent.component!!.className)
        assertTrue(TickService.running)
        assertEquals(providers, sent(DualClockWidgetProvider.ACTION_TICK))
        // Clearing before each wait makes the next assertion see only the broadcasts of that wait;
        // idleFor of one second runs the tick the service posted on the main looper.
        shadowOf(app).clearBroadcastIntents()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(providers, sent(DualClockWidgetProvider.ACTION_TICK))
        // Once the screen is not interactive, two seconds of main-looper time must pass with no
        // tick sent.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        shadowOf(app).clearBroadcastIntents()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(sent(DualClockWidgetProvider.ACTION_TICK).isEmpty())

        controller.destroy()
        assertFalse(TickService.running)
        // ACTION_STOP is sent during destroy itself, so it is checked before the next clear.
        assertEquals(providers, sent(DualClockWidgetProvider.ACTION_STOP))
        shadowOf(app).clearBroadcastIntents()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(sent(DualClockWidgetProvider.ACTION_TICK).isEmpty())
    }

    @Test
    fun alarmReceiverStartsTheServiceAgain() {
        shadowOf(app).clearStartedServices()
        UpdateServiceBroadcastReceiver().onReceive(app, Intent())
        assertEquals(TickService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun managerShowsTheCountAndRestartsOnlyARunningService() {
        // running is static on TickService, so setting it alone makes the activity act as if the
        // service ran, without starting it.
        TickService.running = true
        var activity = Robolectric.buildActivity(ServiceManagerActivity::class.java).setup().get()
        assertEquals("1", activity.requireViewById<TextView>(R.id.status_view).text)
        shadowOf(app).clearStartedServices()
        activity.requireViewById<Button>(R.id.restart_button).performClick()
        assertEquals("Restart successful, the clocks should now be working again!", ShadowToast.getTextOfLatestToast())
        assertEquals(TickService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertTrue(activity.onSupportNavigateUp())
        assertTrue(activity.isFinishing)

        TickService.running = false
        activity = Robolectric.buildActivity(ServiceManagerActivity::class.java).setup().get()
        assertEquals("0", activity.requireViewById<TextView>(R.id.status_view).text)
        activity.requireViewById<Button>(R.id.restart_button).performClick()
        assertEquals(app.getString(R.string.failed_message), ShadowToast.getTextOfLatestToast())
        // The earlier start was consumed by nextStartedService at the first check, so null here
        // means this click started nothing.
        assertEquals(null, shadowOf(app).nextStartedService)
    }
}
