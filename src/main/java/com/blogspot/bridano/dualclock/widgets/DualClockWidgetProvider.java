/*
 * Base for the two-dial widgets that are redrawn by broadcast. onReceive handles the tick and stop
 * actions before AppWidgetProvider's own dispatch. redraw reads the display preferences once, then
 * for each widget stores its dial size in the shared fields, builds fresh RemoteViews from the
 * subclass's layout and fills both clocks through updateViews. The fields are overwritten for each
 * widget, so updateViews always sees the size of the widget being drawn. The service start and
 * stop calls tie TickService's lifetime to whether any such widget exists.
 */
package com.blogspot.bridano.dualclock.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import com.blogspot.bridano.dualclock.R;
import com.blogspot.bridano.dualclock.service.TickService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import controller.ServiceController;
import widget.ClockWidgetProvider;
import widget.ImageClockWidgetProvider;

/**
 * A widget with two clocks that TickService redraws on each ACTION_TICK. Update or enable starts
 * the services, and ACTION_STOP starts them again while this provider still has widgets.
 */
public abstract class DualClockWidgetProvider extends AppWidgetProvider {
    /**
     * Senders and the manifest filter must use these exact strings, or the broadcasts fall through
     * to the default handling.
     */
    public static final String ACTION_TICK = "com.blogspot.bridano.dualclock.action.TICK";
    public static final String ACTION_STOP = "com.blogspot.bridano.dualclock.action.STOP";

    /** One dial's size in px for the widget being drawn. */
    protected int portraitWidth;
    protected int portraitHeight;
    protected int landscapeWidth;
    protected int landscapeHeight;
    /** When an error was last logged, in milliseconds. */
    protected long lastErrorLogTime;

    /**
     * Shows one clock in the view viewId: label is its name and formatted time, then its hour
     * (0 to 11), minute, second, colour and the text size.
     */
    protected abstract void updateViews(Context context, RemoteViews updateViews, int viewId, String label,
                                        int hour, int minute, int second, int color, int textSize);

    protected abstract int getLayoutId();

    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Ids are looked up for the concrete subclass, so each provider redraws only its own
        // widgets.
        int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, getClass()));
        if (ACTION_TICK.equals(intent.getAction())) {
            redraw(context, manager, appWidgetIds);
        } else if (ACTION_STOP.equals(intent.getAction())) {
            // A stop while this provider has no widgets does nothing, so the service stays down.
            if (appWidgetIds.length > 0) ServiceController.Companion.startServices(context);
        } else {
            // The standard widget broadcasts go to AppWidgetProvider, which dispatches to
            // onUpdate, onEnabled and onDisabled.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        redraw(context, appWidgetManager, appWidgetIds);
        // Calling this on every update is harmless while TickService runs: it only receives
        // another start command.
        ServiceController.Companion.startServices(context);
    }

    @Override
    public void onEnabled(Context context) {
        ServiceController.Companion.startServices(context);
    }

    /** With no ticked widget left, TickService and its alarm stop. */
    @Override
    public void onDisabled(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Both providers share TickService, and onDisabled means only that this provider's last
        // widget is gone, so the service stops only when neither provider has widgets.
        if (manager.getAppWidgetIds(new ComponentName(context, DualClockDigitalWidgetProvider.class)).length == 0
                && manager.getAppWidgetIds(new ComponentName(context, DualClockAnalogWidgetProvider.class)).length == 0) {
            TickService.cancelAlarm(context);
            context.stopService(new Intent(context, TickService.class));
        }
    }

    private void redraw(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String use24Hours = prefs.getString("savedPref_24hours", "Use System Settings");
        // 24-hour output when the preference says so, or when it defers to the system and the
        // system uses 24 hours; any other stored value gives 12 hours.
        boolean is24Hours = "24-Hours".equals(use24Hours) || ("Use System Settings".equals(use24Hours) && DateFormat.is24HourFormat(context));
        String pattern = com.blogspot.bridano.dualclock.widgets.digital.DualClockDigitalWidgetProvider.buildDateTimeFormat(
                prefs.getBoolean("savedPref_showDate", true), prefs.getString("savedPref_DateFormat", "Month Day, Year"),
                "hours:minutes:seconds".equals(prefs.getString("savedPref_TimeFormat", "hours:minutes:seconds")), is24Hours);
        // Throws NumberFormatException if the stored size is not a whole number, which ends this
        // whole redraw.
        int textSize = Integer.parseInt(prefs.getString("savedPref_textSize", "10"));
        for (int appWidgetId : appWidgetIds) {
            // In order: portrait width, portrait height, landscape width, landscape height.
            int[] size = ImageClockWidgetProvider.dialSize(context, manager, appWidgetId);
            portraitWidth = size[0];
            portraitHeight = size[1];
            landscapeWidth = size[2];
            landscapeHeight = size[3];
            // A new RemoteViews for each widget, so nothing from another widget's draw carries
            // over.
            RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
            drawClock(context, views, R.id.clock_1_text, ClockWidgetProvider.Clock.CLOCK_1, prefs, pattern, textSize);
            drawClock(context, views, R.id.clock_2_text, ClockWidgetProvider.Clock.CLOCK_2, prefs, pattern, textSize);
            manager.updateAppWidget(appWidgetId, views);
        }
    }

    private void drawClock(Context context, RemoteViews views, int viewId, ClockWidgetProvider.Clock clock,
                           SharedPreferences prefs, String pattern, int textSize) {
        Calendar now = ClockWidgetProvider.getClockCalendar(clock, prefs);
        // A new formatter for each clock, set to the clock's own zone so the text agrees with the
        // hand positions.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(now.getTimeZone());
        // CLOCK_1 gives 1 and CLOCK_2 gives 2, for keys such as savedPref_clock2Name and the
        // default name "Clock 2".
        int number = clock.ordinal() + 1;
        String label = prefs.getString("savedPref_clock" + number + "Name", "Clock " + number) + "\n" + format.format(now.getTime());
        // Calendar.HOUR runs 0 to 11, so at 15:07:30 this passes hour 3, minute 7, second 30.
        updateViews(context, views, viewId, label, now.get(Calendar.HOUR), now.get(Calendar.MINUTE),
                now.get(Calendar.SECOND), ClockWidgetProvider.getClockColor(clock, prefs), textSize);
    }
}
