/*
 * Decodes an image in two passes: the first reads only its size, the second decodes it with the
 * chosen sample size.
 */
package com.lantara.aixizhi.business.qrcode.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

object BitmapUtil {

    /**
     * 按 uri 读取图片，按 2 的倍数缩小到不小于 maxWidth x maxHeight；读不到时返回 null
     */
    fun decodeUri(context: Context, uri: Uri?, maxWidth: Int, maxHeight: Int): Bitmap? {
        if (uri == null) {
            return null
        }
        return try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            // Unreadable input leaves the size unset and returns null, as does any exception.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null
            }
            var sampleSize = 1
            // Doubles while one more halving keeps both sides at least the target, e.g. 4000x3000
            // with max 1000x700: 1, 2, 4, then stops since 4000/8 = 500 < 1000, giving about
            // 1000x750.
            while (bounds.outWidth / (sampleSize * 2) >= maxWidth && bounds.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2
            }
            val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            null
        }
    }
}
