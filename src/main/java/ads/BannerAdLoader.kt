/*
 * Drives an AdView through load and retry: the constructor wires a listener and starts the first
 * load, and each failure either posts another load on the view's message queue or, once the load
 * count is used up, hides the view.
 */
package ads

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/**
 * Loads a banner into adView. A failed load is tried again after retryDelayMillis, up to maxLoads
 * loads in all; then the banner is hidden. The listener, if any, is told of the outcome.
 */
class BannerAdLoader(
    private val adView: AdView,
    adUnitId: String,
    private val retryDelayMillis: Long,
    private val maxLoads: Int,
    private val listener: Listener?
) {
    interface Listener {
        fun onBannerResult(loaded: Boolean)
    }

    private var loads = 0

    init {
        adView.setAdUnitId(adUnitId)
        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                adView.visibility = View.VISIBLE
                listener?.onBannerResult(true)
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // loads is raised before each request, so with maxLoads 3 the failures after loads
                // 1 and 2 retry and the third hides the banner; maxLoads 0 or 1 never retries.
                if (loads < maxLoads) {
                    adView.postDelayed({ load() }, retryDelayMillis)
                } else {
                    adView.visibility = View.GONE
                    listener?.onBannerResult(false)
                }
            }
        })
        // The listener is set before this first request, so no outcome of it is missed.
        load()
    }

    private fun load() {
        loads++
        adView.loadAd(AdRequest.Builder().build())
    }
}
