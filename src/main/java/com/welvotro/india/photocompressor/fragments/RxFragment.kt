/*
 * Crop screen content: it picks a picture, decodes it scaled and upright on an RxJava io thread,
 * and shows it in a CropImageView. On the crop button it saves the view's cropped bitmap as a
 * quality-100 JPEG, then asks the host RxActivity to show the result. Every subscription goes into
 * one CompositeDisposable that onDestroy disposes, so a chain still running after that calls
 * neither of its subscribe callbacks. Both background chains use the application context instead
 * of the fragment.
 */
package com.welvotro.india.photocompressor.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.welvotro.india.photocompressor.R
import com.welvotro.india.photocompressor.activities.RxActivity
import com.welvotro.india.photocompressor.utils.Utility
import com.isseiaoki.simplecropview.CropImageView
import com.isseiaoki.simplecropview.util.Utils

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class RxFragment : Fragment() {
    private val mDisposables = CompositeDisposable()
    private var mCropView: CropImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_rx, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCropView = view.findViewById(R.id.cropImageView)
        view.findViewById<View>(R.id.pick).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE)
        }
        view.findViewById<View>(R.id.crop).setOnClickListener { cropImage() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || uri == null) return
        // requireContext throws if the fragment is not attached; the application context taken
        // here on the main thread is what the io-thread callable uses.
        val context = requireContext().applicationContext
        // The decode runs on Schedulers.io and the bitmap is set on the main thread; any failure,
        // including a null decode turned into an error by !!, goes to printStackTrace instead.
        mDisposables.add(Single.fromCallable {
            // Caps the decode size at 2048 or the canvas limit, whichever is smaller.
            val src = Utils.decodeSampledBitmapFromUri(context, uri, Math.min(Utils.getMaxSize(), 2048))!!
            val matrix = Utils.getMatrixFromExifOrientation(Utils.getExifOrientation(context, uri))
            // Upright copy by EXIF orientation, so the picture shows and crops the right way up.
            Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ mCropView?.setImageBitmap(it) }, Throwable::printStackTrace))
    }

    private fun cropImage() {
        val context = requireContext().applicationContext
        // With no bitmap shown, croppedBitmap is null, and the method ends after the toast.
        val cropped = mCropView?.croppedBitmap ?: return Utility.showToast(context, getString(R.string.no_picture))
        // The crop is taken on the main thread above; only the JPEG encode and write run on io.
        mDisposables.add(Single.fromCallable { Utility.saveJpeg(context, cropped, 100) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (activity as RxActivity).startResultActivity(it) }, Throwable::printStackTrace))
    }

    override fun onDestroy() {
        mDisposables.dispose()
        super.onDestroy()
    }

    companion object {
        private const val REQUEST_PICK_IMAGE = 1

        fun newInstance(): RxFragment {
            return RxFragment()
        }
    }
}
