/*
 * Shows the image at the URI passed in the intent and lets the user share it. The image is decoded
 * on a single-thread executor at the screen's longer edge, capped at 2048 pixels. It is then
 * posted back to the main thread with a matrix built from its EXIF orientation. onCreate also
 * loads a banner ad and an interstitial ad. Each share handler passes the URI to Utility and then
 * shows the interstitial if it has finished loading.
 */
package com.welvotro.india.photocompressor.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.welvotro.india.photocompressor.R
import com.welvotro.india.photocompressor.admob.AdmobAds
import com.welvotro.india.photocompressor.utils.Utility
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.isseiaoki.simplecropview.util.Utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ResultActivity : AppCompatActivity() {
    /**
     * Created in onCreate and shut down in onDestroy; having one thread means decode tasks run one
     * after another.
     */
    private var mExecutor: ExecutorService? = null
    private var mImageView: ImageView? = null
    /**
     * Taken from the intent data and may be null, in which case the share handlers do nothing.
     */
    private var uri: Uri? = null
    /**
     * Assigned in onCreate, so it is set before any share click can reach showInterstitialAd.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.picture_cropped)
        mImageView = findViewById(R.id.result_image)
        mExecutor = Executors.newSingleThreadExecutor()
        uri = intent.data
        // calcImageSize runs here on the main thread, and the task receives the result as a plain
        // int.
        mExecutor?.submit(LoadScaledImageTask(this, uri , mImageView , calcImageSize()))
        AdmobAds(this).loadAdmobBanner(window.decorView.rootView)
        // admob interstitial ad
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.admob_interstitial_id)
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    override fun onDestroy() {
        mExecutor!!.shutdown()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * For example, a 1080x2340 display gives a longer edge of 2340, which is capped to 2048; a
     * 720x1280 display gives 1280.
     */
    private fun calcImageSize(): Int {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val maxEdge = Math.max(metrics.widthPixels, metrics.heightPixels)
        return Math.min(maxEdge, 2048)
    }
    // share, whatsApp, instagram share
    fun shareView(view: View) {
        // Returns before sharing or showing an ad when no URI was passed in.
        val mUri = uri?: return
        Utility.shareImage(this, mUri)
        showInterstitialAd()
    }
    fun whatsAppView(view: View) {
        val mUri = uri ?: return
        Utility.shareWhatsApp(this, mUri)
        showInterstitialAd()
    }
    fun instagramView(view: View) {
        val mUri = uri ?: return
        Utility.shareInstagram(this, mUri)
        showInterstitialAd()
    }
    // show admob interstitial ad
    private fun showInterstitialAd(){
        // If the ad has not loaded yet, nothing is shown and no new load is started.
        if (mInterstitialAd.isLoaded){
            mInterstitialAd.show()
        }
    }

    // Loading big image
    class LoadScaledImageTask(var context: Context , var uri: Uri? , var imageView: ImageView?, var width: Int) : Runnable{
        /**
         * Bound to the main looper so the view updates posted from the executor thread run on the
         * UI thread.
         */
        private val mHandler: Handler = Handler(Looper.getMainLooper())
        override fun run() {
            // The orientation is read before decoding and applied later as the view's image
            // matrix, so the bitmap itself is not rotated.
            val exifOrientation = Utils.getExifOrientation(context, uri)
            val maxSize = Utils.getMaxSize()
            // The request is the smaller of the screen-based width and Utils.getMaxSize(): with
            // 2048 and 4096 it is 2048.
            val requestWidth = Math.min(width, maxSize)
            try {
                val srcBitmap = Utils.decodeSampledBitmapFromUri(context, uri, requestWidth)
                mHandler.post {
                    imageView!!.imageMatrix = Utils.getMatrixFromExifOrientation(exifOrientation)
                    imageView!!.setImageBitmap(srcBitmap)
                }
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    companion object {
        private val TAG = ResultActivity::class.java.simpleName

        /**
         * The URI goes into the intent data, which onCreate reads back through intent.data.
         */
        fun createIntent(activity: Activity, uri: Uri?): Intent {
            val intent = Intent(activity, ResultActivity::class.java)
            intent.data = uri
            return intent
        }
    }
}
