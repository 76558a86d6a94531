/*
 * Robolectric tests of the result, compress and crop screens, driven by clicks and by fake picker
 * results that return JPEG files written by picture(). Compress and crop work off the main thread,
 * so resultOf and await poll the main looper until the ResultActivity intent or the decoded
 * drawable appears. The tests then check the saved file's pixels and sizes. Each screen starts
 * from an explicit intent that carries the Uri as data when one is given.
 */
package com.welvotro.india.photocompressor

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ExifInterface
import android.net.Uri
import android.widget.ImageView
import android.widget.SeekBar
import androidx.core.content.FileProvider
import com.welvotro.india.photocompressor.activities.CompressActivity
import com.welvotro.india.photocompressor.activities.ResultActivity
import com.welvotro.india.photocompressor.activities.RxActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /** FileProvider keeps its roots in a static map, while Robolectric gives each test a new data folder. */
    @Before
    fun forgetFileProviderRoots() = (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    /**
     * A null uri gives an intent with no data, the case that resultWithoutUriDoesNothing checks.
     */
    private fun <T : Activity> open(type: Class<T>, uri: Uri? = null) =
        Robolectric.buildActivity(type, Intent(app, type).setData(uri)).setup().get()

    private fun pick(activity: Activity, uri: Uri) =
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK, Intent().setData(uri))

    private fun resultOf(activity: Activity): Uri {
        // Waits until the background work starts the next screen, checks that it is
        // ResultActivity, and returns the saved file's Uri.
        await { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity.also { assertEquals(ResultActivity::class.java.name, it.component!!.className) }.data!!
    }

    private fun decode(uri: Uri) = app.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }

    @Test
    fun resultShowsAndSharesThePicture() {
        val uri = picture(40, 20) { _, _ -> Color.RED }
        val result = open(ResultActivity::class.java, uri)
        val image = result.findViewById<ImageView>(R.id.result_image)
        await { image.drawable != null }
        // A width of 40 shows the picture was shown at its own size, without downscaling.
        assertEquals(40, image.drawable.intrinsicWidth)
        result.click(R.string.share)
        assertEquals(uri, shadowOf(result).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        result.click(R.string.instagram)
        assertEquals("market://details?id=com.instagram.android", shadowOf(result).nextStartedActivity.dataString)
        val instagram = ComponentName("com.instagram.android", "Main")
        // Registering a launcher activity for that package makes it count as installed, so the
        // next click must send the picture to it instead of the store.
        shadowOf(app.packageManager).addActivityIfNotPresent(instagram)
        shadowOf(app.packageManager).addIntentFilterForActivity(instagram, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        result.click(R.string.instagram)
        shadowOf(result).nextStartedActivity.let { assertEquals("com.instagram.android", it.`package`); assertEquals(uri, it.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)) }
        // From here on, an intent that nothing resolves throws, which the whatsapp button must
        // turn into its toast.
        shadowOf(app).checkActivities(true)
        result.click(R.string.whatsapp)
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun resultWithoutUriDoesNothing() {
        val result = open(ResultActivity::class.java)
        // Without a Uri, none of the three buttons may start anything.
        listOf(R.string.share, R.string.whatsapp, R.string.instagram).forEach { result.click(it) }
        assertNull(shadowOf(result).nextStartedActivity)
    }

    @Test
    fun compressKeepsOrientationAndLowerQualityIsSmaller() {
        val compress = open(CompressActivity::class.java)
        compress.click(R.string.compress)
        assertEquals(compress.getString(R.string.no_picture), ShadowToast.getTextOfLatestToast())
        compress.click(R.string.pick)
        // ROTATE_90 on a 120×60 picture must come out 60×120; the varied colours give JPEG enough
        // detail for quality to change the file size.
        pick(compress, picture(120, 60, ExifInterface.ORIENTATION_ROTATE_90) { x, y -> Color.rgb(x * 37 % 256, y * 53 % 256, x * y % 256) })
        // For quality 90 and then 10, sets progress to quality minus one (89, then 9), compresses,
        // checks the upright size, and collects the saved file's byte count.
        val sizes = listOf(90, 10).map { quality ->
            compress.findViewById<SeekBar>(R.id.seek).progress = quality - 1
            compress.click(R.string.compress)
            val uri = resultOf(compress)
            val bitmap = decode(uri)
            assertEquals(60, bitmap.width)
            assertEquals(120, bitmap.height)
            app.contentResolver.openInputStream(uri)!!.use { it.readBytes().size }
        }
        // Quality 10 must give a smaller file than quality 90.
        assertTrue(sizes[1] < sizes[0])
    }

    @Test
    fun cropSavesTheCentredSquare() {
        val crop = open(RxActivity::class.java)
        crop.findViewById<android.view.View>(R.id.crop).performClick()
        assertEquals(crop.getString(R.string.no_picture), ShadowToast.getTextOfLatestToast())
        crop.click(R.string.pick)
        // Three 10-pixel bands of red, green and blue; the largest centred square of 30×10 is
        // 10×10 at x 10 to 19, which is all green.
        pick(crop, picture(30, 10) { x, _ -> listOf(Color.RED, Color.GREEN, Color.BLUE)[x / 10] })
        await { crop.findViewById<ImageView>(R.id.cropImageView).drawable != null }
        crop.findViewById<android.view.View>(R.id.crop).performClick()
        val square = decode(resultOf(crop))
        assertEquals(10, square.width)
        assertEquals(10, square.height)
        // Samples the left edge, centre and right edge of the square's middle row; each must be
        // green within JPEG colour error.
        listOf(0, 5, 9).forEach { assertTrue(Color.green(square.getPixel(it, 5)) > 200 && Color.red(square.getPixel(it, 5)) < 60) }
    }
}
