/*
 * Builds, at process start, a sorted list of time zone entries to choose from, and exposes the
 * application context statically. onCreate stores the instance, runs the initializer, starts the
 * background load and then starts the services. The load runs in a coroutine on the default
 * dispatcher, so entries fills after onCreate returns, and ready becomes true only once the whole
 * list is built; TimezonePreference checks ready before opening its dialog. Each zone's label is
 * built from its raw UTC offset, display name, id and, when the current offset differs from the
 * raw one, a DST note.
 */
package com.blogspot.bridano.dualclock.common

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.blogspot.bridano.dualclock.R
import controller.ServiceController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.TimezoneEntry
import startup.AppInitializer
import java.util.Locale
import java.util.TimeZone

class MyApplication : Application() {
    companion object Statics {
        @SuppressLint("StaticFieldLeak")
        private lateinit var sInstance: MyApplication

        /**
         * Reads the instance assigned in onCreate; before that, the lateinit property throws on
         * access.
         */
        val appContext: Context
            get() = sInstance.applicationContext

        /**
         * The first element is the "DeviceLocal" entry, followed by each non-excluded zone in
         * sorted order.
         */
        var entries = ArrayList<TimezoneEntry>()
        var ready = false
        private val excludedZoneIds: ArrayList<String> = arrayListOf(
            // UTC aliases that are left out of the list
            "Etc/UCT",
            "Etc/Universal",
            "Etc/Zulu",
            "UCT",
            "UTC",
            "Universal",
            "Zulu",
            "Etc/GMT+0",
            "Etc/GMT-0",
            "Etc/GMT0",
            "Etc/Greenwich",
            "GMT+0",
            "GMT-0",
            "GMT0",
            "GMT"
        )

        /**
         * Sorts by raw offset ascending, then by display name; raw offsets stay within a day's
         * milliseconds, so the subtraction cannot overflow Int.
         */
        private fun compareZones(zoneItem1: TimeZone, zoneItem2: TimeZone): Int {
            if (zoneItem1.rawOffset == zoneItem2.rawOffset) {
                return zoneItem1.displayName.compareTo(zoneItem2.displayName)
            }
            return zoneItem1.rawOffset - zoneItem2.rawOffset
        }
    }
    
    private fun formatOffset(offset: Long): String {
        // Works on the absolute value in fractional hours: 19,800,000 ms gives 5.5, so "05" and 60
        // × 0.5 = "30", giving "+05:30"; -12,600,000 gives "-03:30".
        val hourOffset = Math.abs(offset) / 1000.0 / 60.0 / 60.0
        val sign = if (offset < 0) "-" else "+"
        val upToHours = "%02d".format(Locale.getDefault(), kotlin.math.floor(hourOffset).toLong())
        val upToMin = "%02d".format(
            Locale.getDefault(),
            (60 * (hourOffset - kotlin.math.floor(hourOffset))).toLong()
        )
        return "$sign$upToHours:$upToMin"
    }

    private fun formatDisplayName(zone: TimeZone): String {
        val prefix = "Etc/GMT"
        // Ids starting with Etc/GMT get no name line; other zones get their display name followed
        // by a newline.
        return if (zone.id.startsWith(prefix)) {
            ""
        } else {
            zone.displayName + "\n"
        }
    }

    private fun formatLocationName(zone: TimeZone): String {
        val prefix = "Etc/GMT"
        // Underscores become spaces, so "America/New_York" yields "(America/New York)"; Etc/GMT
        // ids get nothing here either.
        return if (zone.id.startsWith(prefix)) {
            ""
        } else {
            "(" + zone.id.replace("_", " ") + ")"
        }
    }

    private fun formatZoneLabel(zone: TimeZone): String {
        val utcOffset = "UTC" + formatOffset(zone.rawOffset.toLong()) + "\n"
        val displayName = formatDisplayName(zone)
        val locationName = formatLocationName(zone)
        val dstNote = formatDstNote(zone)
        val fullLabel = utcOffset + displayName + locationName + dstNote
        // The label ends in a newline only for an Etc/GMT zone with no DST note, "UTC+03:00\n",
        // and cutting at the first newline leaves just the offset line.
        if (fullLabel.endsWith("\n")) {
            return fullLabel.substring(0, fullLabel.indexOf("\n"))
        }
        return fullLabel
    }

    private fun formatDstNote(zone: TimeZone): String {
        // Compares against the offset at this moment, so the note reflects DST as of when the list
        // was built.
        if (zone.rawOffset != zone.getOffset(System.currentTimeMillis())) {
            return "\n" + '[' + "Currently DST: UTC" + formatOffset(
                zone.getOffset(System.currentTimeMillis()).toLong()
            ) + ']'
        }
        return ""
    }


    private fun loadTimezones() {
        // Runs off the main thread; ready is set only after every entry has been added.
        CoroutineScope(Dispatchers.Default).launch {
            val timeZones = ArrayList<TimeZone>()
            for (timezone in TimeZone.getAvailableIDs()) {
                if (!excludedZoneIds.contains(timezone)) timeZones.add(TimeZone.getTimeZone(timezone))
            }
            timeZones.sortWith { lhs, rhs -> compareZones(lhs, rhs) }
            val deviceLocalTz = getString(R.string.timezone_device_default)
            entries.add(TimezoneEntry("DeviceLocal", deviceLocalTz))
            for (tz in timeZones) {
                entries.add(TimezoneEntry(tz.id, formatZoneLabel(tz)))
            }
            ready = true
        }
    }

    override fun onCreate() {
        super.onCreate()
        sInstance = this
        AppInitializer.initialize(this, false)
        loadTimezones()
        ServiceController.startServices(this)
    }
}
