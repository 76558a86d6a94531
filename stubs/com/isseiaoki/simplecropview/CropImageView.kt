// Small working replacement for the crop view of the crop library, which no registry serves; only the
// members that the app calls. It shows the bitmap it is given with a fixed crop frame drawn over it, the
// largest centred square of the picture; no touch handling.
package com.isseiaoki.simplecropview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

class CropImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    private var mBitmap: Bitmap? = null
    private val mFramePaint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 4f
    }

    override fun setImageBitmap(bm: Bitmap?) {
        mBitmap = bm
        super.setImageBitmap(bm)
    }

    /**
     * The pixels inside the crop frame, or null when no bitmap is shown.
     */
    val croppedBitmap: Bitmap?
        get() = mBitmap?.let { val frame = frameOf(it); Bitmap.createBitmap(it, frame.left, frame.top, frame.width(), frame.height()) }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val frame = RectF(frameOf(mBitmap ?: return))
        imageMatrix.mapRect(frame)
        frame.offset(paddingLeft.toFloat(), paddingTop.toFloat())
        canvas.drawRect(frame, mFramePaint)
    }

    private fun frameOf(bitmap: Bitmap): Rect {
        val side = Math.min(bitmap.width, bitmap.height)
        val left = (bitmap.width - side) / 2
        val top = (bitmap.height - side) / 2
        return Rect(left, top, left + side, top + side)
    }
}
