package com.welvotro.india.photocompressor.admob

import android.content.Context
import android.view.View

import com.welvotro.india.photocompressor.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class AdmobAds(context: Context)  {
    /**
     * Set only by loadAdmobBanner; reading it earlier throws.
     */
    private lateinit var mAdView: AdView

    // Kept, so that a later click can show it once loaded.
    private var mInterstitialAd: InterstitialAd? = null

    /**
     * load admob banner ad
     */
    fun loadAdmobBanner(view: View) {
        // The view must contain R.id.adView as an AdView, otherwise this throws.
        mAdView = view.findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

    /**
     * Load admob interstitial adds
     */
    fun loadInterstitialAds(context: Context){
        mInterstitialAd = InterstitialAd(context)
        mInterstitialAd!!.adUnitId = context.getString(R.string.admob_interstitial_id)
        mInterstitialAd!!.loadAd(AdRequest.Builder().build())
    }

    /**
     * Show interstitial onClick() methode, once loaded; the first call only starts the load.
     */

    fun showInterstitialOnClick(context: Context){
        if (mInterstitialAd == null) loadInterstitialAds(context)
        if (mInterstitialAd!!.isLoaded){
            mInterstitialAd!!.show()
        }
    }
}
