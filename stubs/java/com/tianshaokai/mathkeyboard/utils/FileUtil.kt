// Stand-in for com.tianshaokai.mathkeyboard.utils.FileUtil (an unpublished customised fork of
// AndroidMathKeyboard, on no registry): only the member this app calls.
package com.tianshaokai.mathkeyboard.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore

object FileUtil {

    /**
     * Saves the bitmap as a PNG into the device's picture collection (the album).
     */
    fun saveImageToGallery(context: Context, bitmap: Bitmap) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.png")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        context.contentResolver.openOutputStream(uri)?.use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
