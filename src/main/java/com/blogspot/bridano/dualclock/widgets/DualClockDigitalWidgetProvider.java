package com.blogspot.bridano.dualclock.widgets;

import android.content.Context;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.blogspot.bridano.dualclock.R;

public class DualClockDigitalWidgetProvider extends DualClockWidgetProvider {

    /**
     * The label goes in extra1 and the text color in extra2.
     */
    @Override
    protected void updateViews(Context context, RemoteViews updateViews, int widget, String extra1,
                            int M, int H, int seconds, int extra2, int appWidgetId) {

        try {

            updateViews.setTextViewText(widget, extra1);
            updateViews.setTextColor(widget, extra2);
            // The value passed as appWidgetId is applied as the text size, in sp.
            updateViews.setTextViewTextSize(widget, TypedValue.COMPLEX_UNIT_SP, appWidgetId);

        } catch (Exception e) {
            // Failures only print a stack trace; the view keeps what was already set.
            e.printStackTrace();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dualclockwidget_digital;
    }

}
