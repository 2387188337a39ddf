/*
 * Adds bitmap sizing to the self-updating clock widget. Before each widget is drawn, prepareWidget
 * works out one dial's size from the launcher's options, stores it in fields that the subclass's
 * drawing code reads, and sets the background colour.
 */
package widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import com.blogspot.bridano.dualclock.R

/** A clock widget drawn as bitmaps: it knows one dial's size and paints the widget's background. */
abstract class ImageClockWidgetProvider : ClockWidgetProvider() {
    companion object {
        /**
         * The order is fixed: indexes 0 and 2 are widths and 1 and 3 are heights; portrait pairs
         * min width with max height, and landscape pairs max width with min height.
         */
        private val sizeOptions = arrayOf(
            AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT,
            AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT
        )

        /**
         * One dial's size in px, as portrait width, portrait height, landscape width and landscape
         * height: half the widget's width, the two dials standing side by side, by its height. The
         * sizes come from the launcher's size options, else from the declared minimum size.
         */
        @JvmStatic
        fun dialSize(context: Context, manager: AppWidgetManager, appWidgetId: Int): IntArray {
            val options = manager.getAppWidgetOptions(appWidgetId)
            val info = manager.getAppWidgetInfo(appWidgetId)
            val density = context.resources.displayMetrics.density
            return IntArray(4) { i ->
                val dp = options.getInt(sizeOptions[i])
                // Option values are in dp and are scaled by density. A missing option reads 0 and
                // falls back to the provider info's minimum as stored, or to 0 when there is no
                // info.
                val px = if (dp > 0) Math.round(dp * density) else if (i % 2 == 0) info?.minWidth ?: 0 else info?.minHeight ?: 0
                // Widths are halved for the two dials side by side: 250 dp at density 2 is 500 px,
                // so each dial is 250 px wide.
                if (i % 2 == 0) px / 2 else px
            }
        }
    }

    protected var portraitWidth = 0
    protected var portraitHeight = 0
    protected var landscapeWidth = 0
    protected var landscapeHeight = 0

    override fun prepareWidget(context: Context, manager: AppWidgetManager, appWidgetId: Int, remoteViews: RemoteViews) {
        // Overwritten for every widget, so after onUpdate the fields hold the last widget's size.
        val size = dialSize(context, manager, appWidgetId)
        portraitWidth = size[0]
        portraitHeight = size[1]
        landscapeWidth = size[2]
        landscapeHeight = size[3]
        remoteViews.setInt(R.id.widget_layout, "setBackgroundColor", getWidgetColor(context))
    }
}
