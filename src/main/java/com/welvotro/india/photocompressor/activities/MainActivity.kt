/*
 * Runs the app's menu screen. onCreate sets up the toolbar, the share button and a banner, and
 * starts loading a single interstitial ad. Each of the four view handlers starts its screen or
 * action first, then shows the interstitial only if it has already loaded. Back presses open a
 * custom dialog instead of finishing the activity.
 */
package com.welvotro.india.photocompressor.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.welvotro.india.photocompressor.R
import com.welvotro.india.photocompressor.admob.AdmobAds
import com.welvotro.india.photocompressor.utils.CustomAlertDialog
import com.welvotro.india.photocompressor.utils.Utility
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.floatingactionbutton.FloatingActionButton

class MainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate, so any handler that reaches showInterstitialAd before then would throw
     * an uninitialized-property error.
     */
    private lateinit var mInterstitialAd:  InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        Utility.centerToolbarTitle(toolbar)
        title = getString(R.string.menu)
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener { Utility.shareApp(this) }
        AdmobAds(this).loadAdmobBanner(window.decorView.rootView)

        // Interstitial Ad
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.admob_interstitial_id)
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    /**
     * The unused View parameter gives the one-argument signature that layout onClick handlers
     * need.
     */
    fun compressView(view: View) {
        startActivity(Intent(this, CompressActivity::class.java))
        showInterstitialAd()
    }

    fun cropView(view: View) {
        startActivity(RxActivity.createIntent(this))
        showInterstitialAd()
    }

    fun rateView(view: View) {
        Utility.launchMarket(this)
        showInterstitialAd()
    }

    fun policyView(view: View) {
        Utility.privacyPolicy(this)
        showInterstitialAd()
    }

    private fun showInterstitialAd(){
        // An ad that is still loading is skipped rather than waited for.
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        }
    }

    /**
     * super is not called, so back press alone never closes this screen.
     */
    override fun onBackPressed() {
        CustomAlertDialog(this).customAlertDialog(this)
    }
}
