/*
 * Draws the scan overlay: a square box, a translucent mask on the bands around it, and dots at
 * points the decoder reported. The point list is locked both when written and when drawn, and
 * addPossibleResultPoint uses postInvalidate, which may be called from any thread.
 */
package com.lantara.aixizhi.business.qrcode.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import com.google.zxing.ResultPoint
import com.lantara.aixizhi.business.qrcode.camera.CameraManager

/**
 * 扫码取景框：中间留一个方框，框外半透明遮罩，框上画出解码器找到的可能定位点
 */
class ViewfinderView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    companion object {
        private const val MASK_COLOR = 0x60000000
        private const val FRAME_COLOR = Color.WHITE
        private const val POINT_COLOR = 0xC0FFBD21.toInt()
        private const val MAX_POINTS = 20
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val frame = Rect()

    /** Written from the decode thread, read while drawing. */
    private val possibleResultPoints = ArrayList<ResultPoint>()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 方框边长为宽度的 3/4，水平居中，略偏上
        val side = width * 3 / 4
        // For a 1080x1920 view: side 810, left 135, top (1920-810)*2/5 = 444, so the box spans
        // 135..945 across and 444..1254 down.
        val left = (width - side) / 2
        val top = (height - side) * 2 / 5
        frame.set(left, top, left + side, top + side)

        paint.style = Paint.Style.FILL
        paint.color = MASK_COLOR
        canvas.drawRect(0f, 0f, width.toFloat(), frame.top.toFloat(), paint)
        canvas.drawRect(0f, frame.top.toFloat(), frame.left.toFloat(), frame.bottom.toFloat(), paint)
        canvas.drawRect(frame.right.toFloat(), frame.top.toFloat(), width.toFloat(), frame.bottom.toFloat(), paint)
        canvas.drawRect(0f, frame.bottom.toFloat(), width.toFloat(), height.toFloat(), paint)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 4f
        paint.color = FRAME_COLOR
        canvas.drawRect(frame, paint)

        // The points are in preview coordinates (landscape); the preview fills the view turned by 90 degrees.
        paint.style = Paint.Style.FILL
        paint.color = POINT_COLOR
        // Until the camera is configured the dots are skipped; the mask and box are already drawn.
        val preview = CameraManager.get()?.cameraResolution ?: return
        synchronized(possibleResultPoints) {
            possibleResultPoints.forEach {
                // E.g. preview 1920x1080 and point (960, 270) on a 1080x1920 view: x = (1 -
                // 270/1080)*1080 = 810, y = 960/1920*1920 = 960.
                val x = (1f - it.y / preview.y) * width
                val y = it.x / preview.x * height
                canvas.drawCircle(x, y, 6f, paint)
            }
        }
    }

    fun addPossibleResultPoint(point: ResultPoint) {
        synchronized(possibleResultPoints) {
            possibleResultPoints.add(point)
            // Only the newest MAX_POINTS are kept; the oldest is dropped first.
            if (possibleResultPoints.size > MAX_POINTS) {
                possibleResultPoints.removeAt(0)
            }
        }
        postInvalidate()
    }
}
