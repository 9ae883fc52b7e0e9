/*
 * Shows one image from a URL full-screen in a zoomable PhotoView, and a tap on the image closes
 * the dialog. onCreate sizes the window to fill the screen with a transparent background. It then
 * asks Glide for a bitmap, copies it onto a white opaque bitmap and puts the copy in the view.
 */
package com.lantara.xizhi_common.views.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.chrisbanes.photoview.PhotoView
import com.lantara.xizhi_common.R

class BigImageDialog(mContext: Context, private val url: String) : Dialog(mContext, R.style.XizhiThemeTranslucent) {
    /**
     * Default Paint that the Glide callback reuses to draw the loaded bitmap onto the white copy.
     */
    private val mPaint = Paint()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_common_layout_big_image_dialog)
        // Clearing the background and decor padding with MATCH_PARENT on both sides lets the image
        // view reach every screen edge.
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(0, 0, 0, 0)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        findViewById<PhotoView>(R.id.xizhi_common_big_iamge_dialog_photo_view).setOnClickListener {
            dismiss()
        }
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(object : CustomTarget<Bitmap>() {
                    // Nothing to release, because the view keeps its own copy of the bitmap.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // RGB_565 has no alpha channel, so the canvas is first filled white.
                        // Transparent pixels in the source then come out white rather than black.
                        val bitmap = Bitmap.createBitmap(resource.width, resource.height, Bitmap.Config.RGB_565)
                        val canvas = Canvas(bitmap)
                        canvas.drawColor(Color.WHITE)
                        canvas.drawBitmap(resource, 0f, 0f, mPaint)
                        findViewById<PhotoView>(R.id.xizhi_common_big_iamge_dialog_photo_view).setImageBitmap(bitmap)
                    }
                })
    }
}
