// Small working replacement for the image helpers of the crop library, which no registry serves; only
// the members that the app calls, written from its callers.
package com.isseiaoki.simplecropview.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri

object Utils {
    /**
     * The EXIF orientation of the picture, ORIENTATION_UNDEFINED when there is none or it can't be read.
     */
    fun getExifOrientation(context: Context, uri: Uri?): Int {
        uri ?: return ExifInterface.ORIENTATION_UNDEFINED
        return try {
            context.contentResolver.openInputStream(uri)!!.use {
                ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
            }
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_UNDEFINED
        }
    }

    /**
     * The matrix that turns the stored pixels upright for the given EXIF orientation.
     */
    fun getMatrixFromExifOrientation(orientation: Int): Matrix {
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.setScale(1f, -1f)
            ExifInterface.ORIENTATION_TRANSPOSE -> { matrix.setRotate(90f); matrix.postScale(-1f, 1f) }
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_TRANSVERSE -> { matrix.setRotate(-90f); matrix.postScale(-1f, 1f) }
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
        }
        return matrix
    }

    /**
     * The longest bitmap edge that a canvas can draw.
     */
    fun getMaxSize(): Int = Canvas().maximumBitmapWidth

    /**
     * Decodes the picture halved as often as its longer edge stays at least requestSize; null for no uri.
     */
    fun decodeSampledBitmapFromUri(context: Context, uri: Uri?, requestSize: Int): Bitmap? {
        uri ?: return null
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, options) }
        val edge = Math.max(options.outWidth, options.outHeight)
        options.inSampleSize = 1
        while (edge / (options.inSampleSize * 2) >= requestSize) options.inSampleSize *= 2
        options.inJustDecodeBounds = false
        return context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, options) }
    }
}
