/*
 * Loads an image into an ImageView with Glide, taking the RequestManager from whatever owner is
 * passed so the request follows that owner's lifecycle.
 */
package com.lantara.xizhi_common.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * 图片加载工具类
 */
object ImageLoader {

    fun loaderImage(withObject: Any, imageView: ImageView, res: Any, placeholder: Int = 0, errorHolder: Int = 0) {
        // Activity is checked before Context because an Activity is also a Context; any other
        // owner type throws IllegalArgumentException.
        val requestManager = when (withObject) {
            is Activity -> {
                Glide.with(withObject)
            }
            is Fragment -> {
                Glide.with(withObject)
            }
            is android.app.Fragment -> {
                Glide.with(withObject)
            }
            is View -> {
                Glide.with(withObject)
            }
            is Context -> {
                Glide.with(withObject)
            }
            else -> {
                throw IllegalArgumentException("${withObject.javaClass.simpleName} no support")
            }
        }
        loadImage(requestManager, res, placeholder,errorHolder,imageView)
    }

    private fun loadImage(requestManager: RequestManager, res: Any, placeholder: Int, errorHolder: Int,imageView: ImageView) {
        // The default 0 for placeholder and errorHolder leaves Glide with no placeholder or error
        // drawable.
        requestManager.load(res).placeholder(placeholder).error(errorHolder).into(imageView)
    }
}
