/*
 * Shows one image from a URL full screen in a zoomable PhotoView, and tapping the image closes the
 * dialog. Glide loads the bitmap after onCreate has run. The bitmap is then copied onto a white
 * canvas before display, so transparent areas show white instead of the dialog's transparent
 * window.
 */
package com.lantara.xizhi_common.views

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

class BigImageDialog(mContext: Context, private val url: String) : Dialog(mContext) {
    private val mPaint = Paint()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_common_layout_big_image_dialog)
        // A transparent background, zero decor padding and MATCH_PARENT size together make the
        // dialog fill the screen edge to edge.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.decorView.setPadding(0, 0, 0, 0)
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        findViewById<PhotoView>(R.id.xizhi_common_big_iamge_dialog_photo_view).apply {
            setOnClickListener {
                dismiss()
            }
        }

        // The load starts in onCreate, and the view stays empty until onResourceReady runs.
        Glide.with(context).asBitmap().load(url)
            .into(object : CustomTarget<Bitmap>() {
                // Nothing is cleared here because the view holds the separate bitmap made below,
                // not Glide's resource.
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    //处理原始图片背景透明导致的显示问题
                    val bitmap = Bitmap.createBitmap(
                        resource.width,
                        resource.height, Bitmap.Config.RGB_565
                    )
                    // RGB_565 has no alpha channel, so the canvas is filled white first. A fully
                    // transparent pixel in the source then ends up white, and a half-transparent
                    // one is blended with white.
                    val canvas = Canvas(bitmap)
                    canvas.drawColor(Color.WHITE)
                    canvas.drawBitmap(resource, 0f, 0f, mPaint)
                    findViewById<PhotoView>(R.id.xizhi_common_big_iamge_dialog_photo_view).apply {
                        setImageBitmap(bitmap)
                    }
                }

            })


    }

}
