/*
 * Lets the user pick a picture, shows a preview with the file's size, and re-encodes the picture
 * as JPEG at the quality set on a seek bar, then opens the result screen with the new file. All
 * reading, decoding and saving runs on one single-thread executor, which onCreate creates and
 * onDestroy shuts down. Results reach the views through runOnUiThread. The picked Uri in uri is
 * the only state that the pick result and compressView share; until a pick succeeds, compressView
 * only shows a toast.
 */
package com.welvotro.india.photocompressor.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.welvotro.india.photocompressor.R
import com.welvotro.india.photocompressor.utils.Utility
import com.isseiaoki.simplecropview.util.Utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CompressActivity : AppCompatActivity() {
    /**
     * One worker thread, so tasks run one at a time in the order they were submitted: a
     * compression submitted after a pick waits for that pick's preview and size tasks.
     */
    private var mExecutor: ExecutorService? = null
    private var mImageView: ImageView? = null
    private var mInfoView: TextView? = null
    private var mSeekBar: SeekBar? = null
    /**
     * Set only by a successful pick result; null means nothing has been picked yet.
     */
    private var uri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compress)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.compress)
        mImageView = findViewById(R.id.image)
        mInfoView = findViewById(R.id.info)
        val qualityView = findViewById<TextView>(R.id.quality)
        val seekBar = findViewById<SeekBar>(R.id.seek)
        // The bar runs from 0 to 99 and the JPEG quality from 1 to 100.
        qualityView.text = getString(R.string.quality, seekBar.progress + 1)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                qualityView.text = getString(R.string.quality, progress + 1)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        mSeekBar = seekBar
        // Created here and never replaced, so the non-null assertion in onDestroy holds once
        // onCreate has run.
        mExecutor = Executors.newSingleThreadExecutor()
    }

    override fun onDestroy() {
        // shutdown refuses new submissions but lets tasks already queued run to their end.
        mExecutor!!.shutdown()
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    fun pickView(view: View) {
        // The chosen picture comes back through onActivityResult under REQUEST_PICK_IMAGE.
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picked = data?.data
        // Another request code, a cancel, or a result without a Uri leaves the current picture and
        // uri as they were.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || picked == null) return
        uri = picked
        // The preview is decoded no larger than the result screen decodes it, 2048 px at most.
        mExecutor?.submit(ResultActivity.LoadScaledImageTask(this, picked, mImageView, 2048))
        // Reads the whole picture only to count its bytes; the formatted size is then set on the
        // UI thread.
        mExecutor?.submit {
            val size = sizeOf(readBytes(picked).size)
            runOnUiThread { mInfoView?.text = size }
        }
    }

    /**
     * Decodes the picked picture at full size, turns it upright by its EXIF orientation, since the new
     * file carries no EXIF, and writes it as JPEG at the chosen quality; then opens the result screen.
     */
    fun compressView(view: View) {
        // The Elvis branch returns the result of showToast, so the method ends here when nothing
        // has been picked.
        val picked = uri ?: return Utility.showToast(this, getString(R.string.no_picture))
        // Read on the UI thread before submitting, so the task uses the quality at click time even
        // if the bar moves later; progress 9 gives quality 10.
        val quality = mSeekBar!!.progress + 1
        mExecutor?.submit {
            val bytes = readBytes(picked)
            // Decodes from the bytes already read, so the original size and the pixels come from a
            // single read.
            val src = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            val matrix = Utils.getMatrixFromExifOrientation(Utils.getExifOrientation(this, picked))
            // For ROTATE_90 a 120×60 picture becomes 60×120; for an undefined or normal
            // orientation the matrix stays identity and the size is kept.
            val bitmap = Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
            val compressed = Utility.saveJpeg(this, bitmap, quality)
            // Reads the saved file back so that its real size is shown next to the original's.
            val sizes = getString(R.string.sizes, sizeOf(bytes.size), sizeOf(readBytes(compressed).size))
            runOnUiThread {
                mInfoView?.text = sizes
                startActivity(ResultActivity.createIntent(this, compressed))
            }
        }
    }

    /**
     * The !! throws when the resolver gives no stream; inside a submitted task, submit keeps that
     * exception in the returned Future.
     */
    private fun readBytes(uri: Uri) = contentResolver.openInputStream(uri)!!.use { it.readBytes() }

    private fun sizeOf(bytes: Int) = Formatter.formatShortFileSize(this, bytes.toLong())

    companion object {
        // Tells this screen's pick result apart in onActivityResult.
        private const val REQUEST_PICK_IMAGE = 1
    }
}
