/*
 * Wraps a file in an ACTION_SEND intent and hands it to the system chooser, so the user picks the
 * receiving app each time instead of a default one.
 */
package com.lantara.xizhi_common.utils

import android.app.Activity
import android.content.Intent
import android.webkit.MimeTypeMap
import java.io.File

object ShareUtil {

    /**
     * Offers a local file to other apps through the system share sheet. The file goes out as a
     * content Uri of the app's FileProvider, readable by the app the user picks; its type comes
     * from the file extension, any type when the extension is unknown.
     */
    fun shareFile(activity: Activity, file: File) {
        val uri = FileProviderUtil.getUriForFile(activity, file)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = type
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // Without this grant the receiving app could not open the content Uri, because the
        // FileProvider does not export its files.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, "分享到"))
    }
}
