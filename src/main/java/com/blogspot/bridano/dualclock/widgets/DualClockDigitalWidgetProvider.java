/*
 * Shows the digital widget's slots as text. Each slot's view gets the label string, the chosen
 * color and the text size in scaled pixels, while the hour, minute and second values go unused.
 * getLayoutId points the base class at the digital layout.
 */
package com.blogspot.bridano.dualclock.widgets;

import android.content.Context;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.blogspot.bridano.dualclock.R;

public class DualClockDigitalWidgetProvider extends DualClockWidgetProvider {

    @Override
    protected void updateViews(Context context, RemoteViews updateViews, int viewId, String label,
                            int hour, int minute, int second, int color, int textSize) {

        try {

            updateViews.setTextViewText(viewId, label);
            updateViews.setTextColor(viewId, color);
            updateViews.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_SP, textSize);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dualclockwidget_digital;
    }

}
