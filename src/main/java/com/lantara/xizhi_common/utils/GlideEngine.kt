/*
 * Adapts Glide to PictureSelector's ImageEngine, and callers get one shared instance from
 * createGlideEngine. Plain and grid loads go straight into the ImageView. The preview load decodes
 * a bitmap so it can choose between the ImageView and the scrolling long-image view, and it
 * reports loading through the callback. Folder covers are decoded small and wrapped in a rounded
 * drawable.
 */
package com.lantara.xizhi_common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.R
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector's image loader, backed by Glide: previews, folder covers and grid thumbnails.
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        // Loads whatever Glide decodes, sized to the ImageView, with no placeholder.
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * Preview of one picture. A very long picture goes to the scrolling longImageView instead of
     * the plain ImageView; the callback shows loading until the bitmap arrives or fails.
     */
    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        // A Bitmap rather than a Drawable is needed, because its width and height decide which
        // view shows it and the long view takes a cached bitmap.
        Glide.with(context).asBitmap().load(url)
            .into(object : ImageViewTarget<Bitmap>(imageView) {
                override fun onLoadStarted(placeholder: Drawable?) {
                    // The super calls keep ImageViewTarget's placeholder and error drawables; the
                    // callback only toggles the loading indicator.
                    super.onLoadStarted(placeholder)
                    callback?.onShowLoading()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    callback?.onHideLoading()
                }

                override fun setResource(resource: Bitmap?) {
                    callback?.onHideLoading()
                    // ImageViewTarget passes null when the request is cleared; loading is already
                    // hidden, and neither view is touched.
                    if (resource == null) return
                    val isLongImg = MediaUtils.isLongImg(resource.width, resource.height)
                    // Without a long view, even a long picture falls back to the plain ImageView.
                    if (isLongImg && longImageView != null) {
                        longImageView.visibility = View.VISIBLE
                        imageView.visibility = View.GONE
                        // Quick scale and zoom are on, a double tap zooms in 100 ms around the
                        // centre, and the picture is scaled at least to fill the view.
                        longImageView.isQuickScaleEnabled = true
                        longImageView.isZoomEnabled = true
                        longImageView.setDoubleTapZoomDuration(100)
                        longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                        longImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER)
                        // Scale 0 is raised to the minimum scale, and the centre at (0, 0) starts the
                        // picture at its top.
                        longImageView.setImage(ImageSource.cachedBitmap(resource), ImageViewState(0f, PointF(0f, 0f), 0))
                    } else {
                        // Each branch sets the visibility of both views, so a view left visible by
                        // an earlier load is switched back.
                        longImageView?.visibility = View.GONE
                        imageView.visibility = View.VISIBLE
                        imageView.setImageBitmap(resource)
                    }
                }
            })
    }

    /**
     * Cover of an album folder: a small centre-cropped thumbnail with rounded corners.
     */
    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // override 180 with sizeMultiplier 0.5 decodes the cover at 90 by 90 pixels,
        // centre-cropped.
        Glide.with(context).asBitmap().load(url)
            .override(180, 180)
            .centerCrop()
            .sizeMultiplier(0.5f)
            .placeholder(R.drawable.picture_image_placeholder)
            .into(object : BitmapImageViewTarget(imageView) {
                override fun setResource(resource: Bitmap?) {
                    val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, resource)
                    // cornerRadius is in pixels, so the corners are 8 px at any density.
                    circularBitmapDrawable.cornerRadius = 8f
                    imageView.setImageDrawable(circularBitmapDrawable)
                }
            })
    }

    /**
     * Thumbnail in the picture grid.
     */
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        // Grid cells decode at 200 by 200 pixels, centre-cropped, and show the library's
        // placeholder until loaded.
        Glide.with(context).load(url)
            .override(200, 200)
            .centerCrop()
            .placeholder(R.drawable.picture_image_placeholder)
            .into(imageView)
    }

    companion object {
        /**
         * The private constructor and lazy make one shared engine, created on first use; lazy's
         * default mode is synchronized.
         */
        private val instance: GlideEngine by lazy { GlideEngine() }

        @JvmStatic
        fun createGlideEngine(): GlideEngine = instance
    }
}
