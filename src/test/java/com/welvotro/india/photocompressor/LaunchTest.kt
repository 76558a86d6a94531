/*
 * Robolectric tests of the launch path. The activity named by the launcher intent must start
 * nothing until two seconds of main-looper time pass; then it must start the menu and finish. If
 * it is destroyed first, it must start nothing. Both tests use the splash built by the field
 * initialisers, which JUnit runs again for each test method.
 */
package com.welvotro.india.photocompressor

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper.getMainLooper
import com.welvotro.india.photocompressor.activities.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Starts the app as Android does, from the launcher intent of its manifest. The README's start command
 * runs this test, which prints the screen reached and writes target/menu.png of it.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /**
     * Finds the entry activity through the manifest's launcher intent rather than through a class
     * reference.
     */
    private val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    private val splash = Robolectric.buildActivity(Class.forName(launcher.component!!.className).asSubclass(Activity::class.java), launcher).setup()

    @Test
    fun splashOpensMenuAfterTwoSeconds() {
        assertNull(shadowOf(splash.get()).peekNextStartedActivity())
        // Moves the main looper's clock forward by exactly two seconds, running the delayed posts
        // that fall due by then.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(splash.get()).nextStartedActivity
        assertTrue(splash.get().isFinishing)
        // Starts the intent the splash fired, as the system would, so the menu goes through a full
        // setup.
        val menu = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
        assertTrue(menu is MainActivity)
        println("Screen shown: ${menu.localClassName}, title \"${menu.title}\"")
        val root = menu.window.decorView
        val png = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(png))
        // A relative path, resolved against the working directory of the test run.
        File("target/menu.png").outputStream().use { png.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun splashDestroyedEarlyOpensNothing() {
        // Destroying the splash before the delay ends must cancel the pending start.
        splash.pause().stop().destroy()
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(shadowOf(splash.get()).nextStartedActivity)
    }
}
