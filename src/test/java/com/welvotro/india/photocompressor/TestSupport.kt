package com.welvotro.india.photocompressor

import android.app.Activity
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

val app get() = RuntimeEnvironment.getApplication()!!

/** Clicks the button that shows the given string, as a user would. */
fun Activity.click(text: Int) = ArrayList<View>().also {
    window.decorView.findViewsWithText(it, getString(text), View.FIND_VIEWS_WITH_TEXT)
}.first(View::hasOnClickListeners).performClick()

/** Runs the main looper until the background work that [done] waits for has finished. */
fun await(done: () -> Boolean) = repeat(500) {
    shadowOf(getMainLooper()).idle()
    if (done()) return
    Thread.sleep(10)
}.also { throw AssertionError("timed out") }

/** A JPEG file of the given pixels and EXIF orientation, as a picker returns it. */
fun picture(width: Int, height: Int, orientation: Int = 1, pixel: (Int, Int) -> Int): Uri {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    for (x in 0 until width) for (y in 0 until height) bitmap.setPixel(x, y, pixel(x, y))
    val file = File.createTempFile("picked", ".jpg", app.cacheDir)
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$orientation") }.saveAttributes()
    return Uri.fromFile(file)
}
