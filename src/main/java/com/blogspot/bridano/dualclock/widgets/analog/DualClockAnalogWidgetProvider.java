/*
 * Renders both clocks of the analog widget as bitmaps placed into image views. For each clock,
 * updateWidget gets its calendar and colour from the base class helpers, and drawClock draws the
 * result. drawClock paints a colour-tinted frame, then hour and minute hands rotated about the
 * centre, onto a bitmap sized for the current orientation. It then hands that bitmap to the
 * RemoteViews. The overall widget colour comes from ServiceController.
 */
package com.blogspot.bridano.dualclock.widgets.analog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import androidx.core.content.res.ResourcesCompat;

import com.blogspot.bridano.dualclock.R;

import java.util.Calendar;

import controller.ServiceController;
import reporting.ErrorReporter;
import widget.ClockWidgetProvider;
import widget.ImageClockWidgetProvider;

public final class DualClockAnalogWidgetProvider extends ImageClockWidgetProvider {
    @Override
    protected int getLayoutId() {
        return R.layout.dual_clock_analog_widget_activity;
    }

    @Override
    protected int getWidgetColor(Context context) {
        return ServiceController.Companion.getWidgetColor(context);
    }

    @Override
    protected void updateWidget(Context context, RemoteViews remoteViews, SharedPreferences prefs) {
        drawClock(context, remoteViews, R.id.clock_1_text, getClockCalendar(ClockWidgetProvider.Clock.CLOCK_1, prefs), getClockColor(ClockWidgetProvider.Clock.CLOCK_1, prefs));
        drawClock(context, remoteViews, R.id.clock_2_text, getClockCalendar(ClockWidgetProvider.Clock.CLOCK_2, prefs), getClockColor(ClockWidgetProvider.Clock.CLOCK_2, prefs));
    }

    /**
     * Draws one clock into a new bitmap and sets it on the given image view. If an
     * IllegalArgumentException occurs, no bitmap is set and the view keeps its previous image.
     */
    private void drawClock(Context context, RemoteViews remoteViews, int imageViewResId, Calendar calendar, int color) {
        try {
            // round up when past the half minute
            if (calendar.get(Calendar.SECOND) > 30) {
                calendar.add(Calendar.SECOND, 30);
            }

            // HOUR is the 12-hour field, 0 to 11, which matches the divide-by-12 in the hour hand
            // angle.
            int hour = calendar.get(Calendar.HOUR);
            int minute = calendar.get(Calendar.MINUTE);

            // determine optimal bitmap size
            int width, height;
            boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            if (isPortrait) {
                width = getPortraitWidth();
                height = getPortraitHeight();
            } else {
                width = getLandscapeWidth();
                height = getLandscapeHeight();
            }
            // The centre uses integer division, so an odd size loses half a pixel. The frame and
            // both hands share this pivot.
            int centerX = width / 2;
            int centerY = height / 2;

            // setup clock frame drawable
            Drawable frame = ResourcesCompat.getDrawable(context.getResources(), R.drawable.small_transparent_analog_widget, null);
            // MULTIPLY tints the drawable's pixels by the clock colour, so a white frame takes on
            // that colour exactly.
            frame.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            // make bitmap to draw on
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // determine clock size
            int clockWidth = frame.getIntrinsicWidth();
            int clockHeight = frame.getIntrinsicHeight();
            boolean scaled = false;

            // scale canvas to fit when its size differs from the clock size
            if (width < clockWidth || height < clockHeight) {
                scaled = true;
                float scale = Math.min((float) width / clockWidth, (float) height / clockHeight);
                canvas.save();
                canvas.scale(scale, scale, centerX, centerY);
            } else if (width > clockWidth || height > clockHeight) {
                scaled = true;
                float scale = Math.min((float) width / clockWidth, (float) height / clockHeight);
                canvas.save();
                canvas.scale(scale, scale, centerX, centerY);
            }

            // draw frame
            frame.setBounds(centerX - clockWidth / 2, centerY - clockHeight / 2, centerX + clockWidth / 2, centerY + clockHeight / 2);
            frame.draw(canvas);

            // draw hour hand
            canvas.save();
            // The hour hand also advances with the minutes. For example, 3:30 gives (3 + 0.5) / 12
            // × 360 = 105 degrees, rotated clockwise from the drawable's own orientation.
            canvas.rotate((hour + (minute / 60f)) / 12 * 360, centerX, centerY);
            Drawable hourHand = ResourcesCompat.getDrawable(context.getResources(), R.drawable.small_hour_hand_analog_widget, null);
            hourHand.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            int hourHandWidth = hourHand.getIntrinsicWidth();
            int hourHandHeight = hourHand.getIntrinsicHeight();
            hourHand.setBounds(centerX - hourHandWidth / 2, centerY - hourHandHeight / 2, centerX + hourHandWidth / 2, centerY + hourHandHeight / 2);
            hourHand.draw(canvas);
            // Undoes only the hour rotation; the earlier scale stays in effect for the minute
            // hand.
            canvas.restore();

            // draw minute hand
            canvas.save();
            // For example, 45 minutes gives 45 / 60 × 360 = 270 degrees.
            canvas.rotate((minute / 60f) * 360, centerX, centerY);
            Drawable minuteHand = ResourcesCompat.getDrawable(context.getResources(), R.drawable.small_minute_hand_analog_widget, null);
            minuteHand.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            int minuteHandWidth = minuteHand.getIntrinsicWidth();
            int minuteHandHeight = minuteHand.getIntrinsicHeight();
            minuteHand.setBounds(centerX - minuteHandWidth / 2, centerY - minuteHandHeight / 2, centerX + minuteHandWidth / 2, centerY + minuteHandHeight / 2);
            minuteHand.draw(canvas);
            canvas.restore();

            canvas.save();
            // reset canvas if scaled
            if (scaled) {
                canvas.restore();
            }

            // update the widget image
            remoteViews.setImageViewBitmap(imageViewResId, bitmap);
        } catch (IllegalArgumentException e) {
            // Reports the error only when the last widget update was more than 3000 ms ago.
            // Failures within 3 s of an update are dropped without a report.
            if (ClockWidgetProvider.Companion.getLastUpdateTime() + 3000 < System.currentTimeMillis())
                ErrorReporter.Companion.report(e);
        }
    }

}
