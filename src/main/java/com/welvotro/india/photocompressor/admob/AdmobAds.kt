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

    /**
     * load admob banner ad
     */
    fun loadAdmobBanner(view: View) {
        // The view must contain R.id.adView as an AdView, otherwise this cast throws.
        mAdView = view.findViewById<View>(R.id.adView) as AdView
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

    /**
     * Load admob interstitial adds
     */
    fun loadInterstitialAds(context: Context){
        val mInterstitialAd = InterstitialAd(context)
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    /**
     * Show interstitial onClick() methode
     */

    fun showInterstitialOnClick(context: Context){
        val mInterstitialAd = InterstitialAd(context)
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        if (mInterstitialAd.isLoaded){
            mInterstitialAd.show()
        }
    }
}
