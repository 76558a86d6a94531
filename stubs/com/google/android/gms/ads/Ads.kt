// Stand-in for the Google Mobile Ads SDK, which no registry serves; ad services are not rebuilt here.
// It has only the members the app calls, fetches nothing and shows nothing: loadAd needs the
// ad unit id, and an interstitial loads later, on the main thread; show() uses it up.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null

    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        checkNotNull(adUnitId) { "Ad unit id not set" }
        Handler(Looper.getMainLooper()).post { isLoaded = true }
    }

    fun show() {
        isLoaded = false
    }
}
