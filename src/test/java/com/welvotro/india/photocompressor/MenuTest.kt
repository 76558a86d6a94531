/*
 * Robolectric tests of the MainActivity menu: the intent each button starts, the share button, the
 * exit dialog, the toast when nothing handles the store link, and Utility.isNetworkAvailable. Each
 * test gets a fresh, set-up menu from the field initialiser. next() pops started intents in order,
 * so each assertion reads the intent of the click just before it. The interstitial checks read the
 * private mInterstitialAd by reflection; isLoaded turning false marks that show() ran.
 */
package com.welvotro.india.photocompressor

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.ads.InterstitialAd
import com.welvotro.india.photocompressor.activities.CompressActivity
import com.welvotro.india.photocompressor.activities.MainActivity
import com.welvotro.india.photocompressor.activities.RxActivity
import com.welvotro.india.photocompressor.admob.AdmobAds
import com.welvotro.india.photocompressor.utils.Utility
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    private val menu = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun next() = shadowOf(menu).nextStartedActivity

    @Test
    fun titleIsCentredMenu() {
        val toolbar = menu.findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Menu", toolbar.title)
        val views = ArrayList<View>().also { toolbar.findViewsWithText(it, "Menu", View.FIND_VIEWS_WITH_TEXT) }
        // views[0] is the first view whose text contains "Menu", and it must be centred.
        assertEquals(Gravity.CENTER, (views[0] as TextView).gravity)
    }

    @Test
    fun buttonsOpenTheirScreensAndTheInterstitialShowsOnce() {
        // Already loaded, since the load posted to the main looper has run by the time setup
        // returns.
        val ad = MainActivity::class.java.getDeclaredField("mInterstitialAd").apply { isAccessible = true }.get(menu) as InterstitialAd
        assertTrue(ad.isLoaded)
        menu.click(R.string.compress)
        assertEquals(CompressActivity::class.java.name, next().component!!.className)
        // show() clears isLoaded, so false here proves that the compress click showed the ad.
        assertFalse(ad.isLoaded)
        menu.click(R.string.crop)
        assertEquals(RxActivity::class.java.name, next().component!!.className)
        menu.click(R.string.rate)
        // The rate button must open the app's store page through the market scheme.
        assertEquals("market://details?id=com.welvotro.india.photocompressor", next().dataString)
        menu.click(R.string.privacy_policy)
        next().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals(menu.getString(R.string.privacy_policy_url), it.dataString) }
    }

    @Test
    fun admobInterstitialLoadedOnOneClickShowsOnTheNext() {
        // The first call must start a load rather than show an ad; the load completes only when
        // the main looper idles.
        val ads = AdmobAds(menu).apply { showInterstitialOnClick(menu) }
        val ad = AdmobAds::class.java.getDeclaredField("mInterstitialAd").apply { isAccessible = true }.get(ads) as InterstitialAd
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ad.isLoaded)
        ads.showInterstitialOnClick(menu)
        assertFalse(ad.isLoaded)
    }

    @Test
    fun fabSharesTheApp() {
        menu.findViewById<View>(R.id.fab).performClick()
        // The FAB starts a chooser, with the real share intent wrapped in EXTRA_INTENT.
        val shared = next().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(menu.getString(R.string.app_name), shared.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.welvotro.india.photocompressor"))
    }

    @Test
    fun rateWithoutStoreShowsToast() {
        // With checkActivities(true), starting an intent that nothing resolves throws, which must
        // lead to the couldnt_launch toast.
        shadowOf(app).checkActivities(true)
        menu.click(R.string.rate)
        assertEquals(menu.getString(R.string.couldnt_launch), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backAsksBeforeExit() {
        // Cancel in the exit dialog must keep the activity open; Ok must finish it.
        menu.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.btnCancel)!!.performClick()
        assertFalse(menu.isFinishing)
        menu.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.btnOk)!!.performClick()
        assertTrue(menu.isFinishing)
    }

    @Test
    fun networkAvailability() {
        assertTrue(Utility.isNetworkAvailable(app))
        // A null active network must read as offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertFalse(Utility.isNetworkAvailable(app))
    }
}
