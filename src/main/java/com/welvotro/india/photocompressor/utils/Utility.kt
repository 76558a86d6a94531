/*
 * Stateless helpers for a connectivity check, toasts and snackbars, share and store intents,
 * toolbar title centering, and JPEG saving. The share helpers build ACTION_SEND intents and either
 * open a chooser or target one package. saveJpeg returns a FileProvider content uri of the kind
 * these helpers attach as EXTRA_STREAM. Helpers that take a nullable context start nothing when it
 * is null.
 */
package com.welvotro.india.photocompressor.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider

import com.welvotro.india.photocompressor.R
import com.google.android.material.snackbar.Snackbar

import java.io.File
import java.io.FileNotFoundException

object Utility {

    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network info means no network, so the result is false; otherwise it is whether
        // that network is connected.
        return if (cm.activeNetworkInfo != null) {
            cm.activeNetworkInfo!!.isConnected
        } else false
    }

    fun showToast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun showSnackBar(view: View, msg: String) {
        // With a null listener the library hides the action button, so the bar only shows the
        // message.
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show()
    }

    fun shareApp(context: Context) {
        val sharingIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"

            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
            putExtra(
                    Intent.EXTRA_TEXT, "Download application from play store now" + "\n" +
                    "https://play.google.com/store/apps/details?id=" + "com.welvotro.india.photocompressor"
            )

        }
        // The chooser lists apps accepting plain text; the subject is the app name, and the text
        // carries the store link.
        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_with)))
    }

    fun shareImage(context: Context?, uri: Uri?) {
        // A null uri returns at once, and nothing is shared.
        if (uri == null) {
            return
        }
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        // Lets the receiving app read the content uri, which it could not open otherwise.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The MIME type is whatever the provider reports for this uri; with a null context it is
        // null.
        val type = context?.contentResolver?.getType(uri)
        sharingIntent.setDataAndType(uri, type)
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Download application from play store :-" + "\n" +
                "https://play.google.com/store/apps/details?id=" + "com.welvotro.india.photocompressor")
        context?.startActivity(Intent.createChooser(sharingIntent, context?.getString(R.string.share_with)))
    }

    fun shareWhatsApp(context: Context?, uri: Uri?) {
        if (uri == null) {
            return
        }
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        // Targeting one package skips the chooser; when no activity there matches, the
        // ActivityNotFoundException is caught and a toast is shown.
        sharingIntent.setPackage("com.whatsapp")
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Download application from play store :-" + "\n" +
                "https://play.google.com/store/apps/details?id=" + "com.welvotro.india.photocompressor")
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri)
        // The type is fixed to JPEG rather than looked up, which matches what saveJpeg writes.
        sharingIntent.type = "image/jpeg"
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context?.startActivity(sharingIntent)
        } catch (e: ActivityNotFoundException) {
            context?.let { showToast(it, "Whatsapp have not been installed.") }
        }
    }

    fun shareInstagram(context: Context?, uri: Uri?) {
        if (uri == null) {
            return
        }
        // A launch intent exists only for an installed package, so it picks between sharing there
        // and opening the package's store page.
        val launchIntent = context?.packageManager?.getLaunchIntentForPackage("com.instagram.android")
        if (launchIntent != null) {
            val share = Intent()
            share.action = Intent.ACTION_SEND
            share.setPackage("com.instagram.android")
            try {
                share.putExtra(Intent.EXTRA_STREAM, uri)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            share.type = "image/jpeg"
            context?.startActivity(share)
        } else {
            // NEW_TASK lets this start even when the context is not an activity.
            val goToMarket = Intent(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(Uri.parse("market://details?id=com.instagram.android"))
            context?.startActivity(goToMarket)
        }
    }

    fun privacyPolicy(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(context.getString(R.string.privacy_policy_url))
        }
        context.startActivity(intent)
    }

    fun launchMarket(context: Context) {
        try {
            // Opens this app's own store page; when nothing handles market uris, a toast is shown
            // instead.
            val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welvotro.india.photocompressor" ))
            context.startActivity(myAppLinkToMarket)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, context.getString(R.string.couldnt_launch), Toast.LENGTH_LONG).show()
        }
    }

    fun centerToolbarTitle(toolbar: Toolbar) {
        val title = toolbar.title

        val outViews = ArrayList<View>(1)

        // Finds the views showing the title by matching its text; with no match the toolbar is
        // left unchanged.
        toolbar.findViewsWithText(outViews, title, View.FIND_VIEWS_WITH_TEXT)
        if (!outViews.isEmpty()) {
            val titleTextView = outViews[0] as TextView
            titleTextView.gravity = Gravity.CENTER
            val layoutParams = titleTextView.layoutParams

            // At full toolbar width, centered gravity centers the title across the whole bar
            // instead of inside its wrapped width; requestLayout applies the change.
            layoutParams.width = Toolbar.LayoutParams.MATCH_PARENT
            toolbar.requestLayout()
        }
    }

    /**
     * Writes the bitmap as a JPEG of the given quality into the app's images folder and returns its
     * content uri, which other apps may read when granted.
     */
    fun saveJpeg(context: Context, bitmap: Bitmap, quality: Int): Uri {
        // createTempFile picks a new unique IMG_ name on each call, so saves never overwrite one
        // another; mkdirs creates the images folder on first use.
        val file = File.createTempFile("IMG_", ".jpg", File(context.filesDir, "images").apply { mkdirs() })
        // use closes the stream even if compress throws; quality goes straight to compress, which
        // expects 0 to 100.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        // The authority must match the app's declared provider, and its paths must include the
        // images folder, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    }
}
