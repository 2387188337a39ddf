/*
 * Renders the analog widget face as a bitmap for each clock slot the base class passes in. It
 * takes the canvas size for the current orientation and draws the tinted dial fitted to that size.
 * It then rotates the canvas about its centre to draw the hour hand, the minute hand and, when the
 * time-format preference asks for seconds, the second hand. The finished bitmap replaces the image
 * in the given view.
 */
package com.blogspot.bridano.dualclock.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import com.blogspot.bridano.dualclock.R;

import errors.reporting.ErrorReporter;

public class DualClockAnalogWidgetProvider extends DualClockWidgetProvider {

    @Override
    protected void updateViews(Context context, RemoteViews updateViews, int viewId, String label,
                               int hour, int minute, int second, int color, int textSize) {

        // textSize is dropped here, and label, though passed on, is never drawn.
        drawAnalogClock(context, updateViews, viewId, label, hour, minute, second, color);


    }

    public void drawAnalogClock(Context context, RemoteViews views, int viewId, String label, int H, int M, int S, int color) {
        // Cleared only when the dial is drawn unscaled, so the final restore is skipped
        boolean canvasScaled = true;

        try {
            int width;
            int height;
            int orientation = context.getResources().getConfiguration().orientation;

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                width = portraitWidth;
                height = portraitHeight;
            } else {
                width = landscapeWidth;
                height = landscapeHeight;
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String verboseTimeFormat = "hours:minutes:seconds";
            // A missing preference falls back to the verbose format, so seconds show by default.
            // Any other stored value hides the second hand.
            String timeFormat = prefs.getString("savedPref_TimeFormat", verboseTimeFormat);
            boolean showSeconds = timeFormat.equals(verboseTimeFormat);

            Drawable clockDial;
            Drawable handHour;
            Drawable handMinute;
            Drawable handSecond;

            float hourAngle;
            float minuteAngle;
            float secondAngle;

            // Calculate the angles of the hands.
            hourAngle = (float) M / 60;
            // The hour hand moves between marks by the minute fraction: at 3:30, 30/60 = 0.5, (3 +
            // 0.5) / 12 = 0.2917, times 360 = 105 degrees. An hour of 15 gives 465 degrees, which
            // lands in the same place.
            hourAngle = (hourAngle + H) / 12;
            hourAngle = hourAngle * 360;

            // Minute and second hands use only their own value, e.g. 30 minutes gives 180 degrees
            // and 15 seconds gives 90, turned clockwise from the unrotated drawables.
            minuteAngle = (float) M / 60;
            minuteAngle = minuteAngle * 360;
            secondAngle = (float) S / 60;
            secondAngle = secondAngle * 360;

            clockDial = ResourcesCompat.getDrawable(context.getResources(), R.drawable.clock_dial, null);
            // MULTIPLY tints by the chosen color, so white areas of the drawable take that color.
            clockDial.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
            // createBitmap throws IllegalArgumentException for a zero or negative size, and the
            // catch below absorbs it.
            Bitmap finalCanvasBg = Bitmap.createBitmap(width, height, conf);
            Canvas thisCanvas = new Canvas(finalCanvasBg);
            int iW = clockDial.getIntrinsicWidth();
            int iH = clockDial.getIntrinsicHeight();
            // When the sizes are equal the dial is drawn unscaled. Otherwise the canvas is scaled
            // about its centre by the smaller axis ratio: a 100x100 dial on an 80x120 canvas gives
            // min(0.8, 1.2) = 0.8, while on a 200x100 canvas the ratio is 1.
            if (width >= iW && height >= iH) {
                if (width <= iW && height <= iH) {
                    // The dial has exactly the canvas size, no scaling needed.
                    canvasScaled = false;
                } else {
                    // this image is SMALLER than the canvas.  SCALE UP.
                    float scaleRatio = Math.min((float) width / iW, (float) height / iH);
                    thisCanvas.save();
                    thisCanvas.scale(scaleRatio, scaleRatio, width / 2, height / 2);
                }
            } else {
                // this image is BIGGER than the canvas.  SCALE DOWN.
                float scaleRatio = Math.min((float) width / iW, (float) height / iH);
                thisCanvas.save();
                thisCanvas.scale(scaleRatio, scaleRatio, width / 2, height / 2);
            }

            // The dial is centred at its intrinsic size, and the centred scale makes it fit.
            // Integer halves drop a pixel for odd sizes, so a width of 101 gives 50 on either
            // side.
            clockDial.setBounds(width / 2 - iW / 2,
                    height / 2 - iH / 2,
                    width / 2 + iW / 2,
                    height / 2 + iH / 2);
            clockDial.draw(thisCanvas);
            thisCanvas.save();

            // Each hand sits in its own save and restore, so one hand's rotation does not carry
            // over to the next.
            thisCanvas.rotate(hourAngle, width / 2, height / 2);
            handHour = ResourcesCompat.getDrawable(context.getResources(), R.drawable.clock_hand_hour, null);
            handHour.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            int hiw;
            int hih;
            hiw = handHour.getIntrinsicWidth();
            hih = handHour.getIntrinsicHeight();
            handHour.setBounds(width / 2 - hiw / 2,
                    height / 2 - hih / 2,
                    width / 2 + hiw / 2,
                    height / 2 + hih / 2);
            handHour.draw(thisCanvas);
            thisCanvas.restore();

            // Save the canvas again
            thisCanvas.save();
            // Rotate the minutes only based on the 0..60, not the hours
            thisCanvas.rotate(minuteAngle, width / 2, height / 2);


            handMinute = ResourcesCompat.getDrawable(context.getResources(), R.drawable.clock_hand_minute, null);
            handMinute.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            int miw;
            int mih;
            miw = handMinute.getIntrinsicWidth();
            mih = handMinute.getIntrinsicHeight();
            handMinute.setBounds(width / 2 - miw / 2,
                    height / 2 - mih / 2,
                    width / 2 + miw / 2,
                    height / 2 + mih / 2);
            handMinute.draw(thisCanvas);
            thisCanvas.restore();

            // Save the canvas again
            thisCanvas.save();
            if (showSeconds) {
                thisCanvas.rotate(secondAngle, width / 2, height / 2);
                handSecond = ResourcesCompat.getDrawable(context.getResources(), R.drawable.clock_hand_second, null);
                handSecond.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                int siw;
                int sih;
                siw = handSecond.getIntrinsicWidth();
                sih = handSecond.getIntrinsicHeight();
                handSecond.setBounds(width / 2 - siw / 2,
                        height / 2 - sih / 2,
                        width / 2 + siw / 2,
                        height / 2 + sih / 2);
                handSecond.draw(thisCanvas);
                thisCanvas.restore();
                thisCanvas.save();
            }
            if (canvasScaled) {
                thisCanvas.restore();
            }

            // Reached only if every drawing step succeeded; after an exception this call sets no
            // bitmap on the view.
            views.setImageViewBitmap(viewId, finalCanvasBg);
        } catch (IllegalArgumentException e) {
            // Throttles reports to one per 3000 ms. With failures every second from t = 0, logs
            // happen at 0 and then at 4000 ms, because 3000 is not strictly past the limit.
            if (lastErrorLogTime + 3000L < System.currentTimeMillis()) {
                ErrorReporter.getInstance().logException("DualClockAnalogWidgetProvider caught exception on buildUpdateAnalog.", e);
                lastErrorLogTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dualclockwidget_analog;
    }

}
