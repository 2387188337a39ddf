/*
 * Configures the digital widget's two text clocks through RemoteViews. updateWidget reads the
 * shared display settings once. applyTextSettings then gives each clock its own colour and time
 * zone, plus the common text size and a format pattern from buildDateTimeFormat. The same pattern
 * is passed to both the 12-hour and 24-hour format setters, so the widget's own setting decides
 * the display rather than the device's.
 */
package com.blogspot.bridano.dualclock.widgets.digital;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.blogspot.bridano.dualclock.R;

import java.util.Objects;

import reporting.ErrorReporter;
import widget.ClockWidgetProvider;

public final class DualClockDigitalWidgetProvider extends ClockWidgetProvider {
    @Override
    protected int getLayoutId() {
        return R.layout.dual_clock_digital_widget_activity;
    }

    @Override
    protected int getWidgetColor(Context context) {
        throw new AbstractMethodError();
    }

    @Override
    protected void updateWidget(Context context, RemoteViews remoteViews, SharedPreferences prefs) {
        // read widget preferences
        boolean showDate = prefs.getBoolean("savedPref_showDate", true);
        String dateFormat = prefs.getString("savedPref_DateFormat", "Month Day, Year");
        boolean showSeconds = Objects.equals(prefs.getString("savedPref_TimeFormat", "hours:minutes:seconds"), "hours:minutes:seconds");
        String use24Hours = prefs.getString("savedPref_24hours", "Use System Settings");
        // True for "24-Hours", or for "Use System Settings" when the device uses 24-hour time. Any
        // other stored value gives 12-hour time.
        boolean is24Hours = Objects.equals(use24Hours, "24-Hours") || (Objects.equals(use24Hours, "Use System Settings") && DateFormat.is24HourFormat(context));
        String textSizePref = prefs.getString("savedPref_textSize", "10");
        // The stored size must be numeric text; it is applied in sp units.
        int textSize = Integer.parseInt(textSizePref);

        applyTextSettings(remoteViews,
                ClockWidgetProvider.Clock.CLOCK_1,
                R.id.clock_1_text,
                textSize, showDate, dateFormat, showSeconds, is24Hours, prefs
        );

        applyTextSettings(remoteViews,
                ClockWidgetProvider.Clock.CLOCK_2,
                R.id.clock_2_text,
                textSize, showDate, dateFormat, showSeconds, is24Hours, prefs
        );
    }

    private void applyTextSettings(RemoteViews remoteViews, ClockWidgetProvider.Clock clock, int clockTextId,
                                   int textSize, boolean showDate, String dateFormat,
                                   boolean showSeconds, boolean is24Hours, SharedPreferences prefs) {
        try {
            remoteViews.setTextColor(clockTextId, getClockColor(clock, prefs));
            remoteViews.setTextViewTextSize(clockTextId, TypedValue.COMPLEX_UNIT_SP, textSize);

            String format = buildDateTimeFormat(showDate, dateFormat, showSeconds, is24Hours);
            // Both setters receive the same pattern. The 12/24-hour choice is already built into
            // the pattern, so the device setting does not change the output.
            remoteViews.setCharSequence(clockTextId, "setFormat12Hour", format);
            remoteViews.setCharSequence(clockTextId, "setFormat24Hour", format);
            remoteViews.setString(clockTextId, "setTimeZone", getClockTimeZone(clock, prefs));
        } catch (Exception ex) {
            // Each clock has its own try, so a failure on clock 1 is reported and clock 2 is still
            // configured.
            ErrorReporter.Companion.report(ex);
        }
    }

    /**
     * Builds the date/time format pattern used by the widget.
     */
    public static String buildDateTimeFormat(boolean showDate, String dateFormat, boolean showSeconds, boolean is24Hours) {
        // Example: showDate true, "dd/mm/yy", no seconds, 12-hour gives "dd/MM/yy h:mm aaa". A
        // null or unrecognised dateFormat keeps the default "MMM d, yyyy".
        String datePart = "";
        String timePart = "";

        if (showDate) {
            String pattern = "MMM d, yyyy"; // default

            if (dateFormat != null) {
                switch (dateFormat) {
                    case "Day Month, Year" -> pattern = "d MMM, yyyy";
                    case "mm/dd/yy" -> pattern = "MM/dd/yy";
                    case "dd/mm/yy" -> pattern = "dd/MM/yy";
                    case "Month Day, Year" -> pattern = "MMM d, yyyy";
                }
            }

            datePart = pattern + " ";
        }

        // 24-hour time uses zero-padded "HH"; 12-hour time uses unpadded "h", giving 9:05 rather
        // than 09:05.
        timePart += (is24Hours ? "HH:mm" : "h:mm");
        if (showSeconds) timePart += ":ss";
        // The AM/PM marker is added only in 12-hour mode, after the seconds if those are shown.
        if (!is24Hours) timePart += " aaa";

        return datePart + timePart;
    }

}
