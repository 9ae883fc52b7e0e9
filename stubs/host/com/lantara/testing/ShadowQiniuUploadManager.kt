// Host stand-in (tests only) for the Qiniu cloud upload: the qiniu-android-sdk's UploadManager.put sends the file to
// Qiniu's servers, which can't be had here; this shadow takes the file to the stand-in server (its /qiniu/upload/, at
// the app's own base-URL setting) and reports what it answers to the SDK's completion handler.
package com.lantara.testing

import android.util.Base64
import com.google.gson.JsonObject
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

@Implements(UploadManager::class)
class ShadowQiniuUploadManager {

    @Implementation
    fun put(file: File, key: String?, token: String?, complete: UpCompletionHandler, options: UploadOptions?) {
        val base = RuntimeEnvironment.getApplication().getSharedPreferences("spUtils", 0).getString("base_url", "")
        val bytes = file.readBytes()
        val body = JsonObject().apply {
            addProperty("key", key)
            addProperty("token", token)
            addProperty("file", Base64.encodeToString(bytes, Base64.NO_WRAP))
        }.toString().toByteArray(Charsets.UTF_8)
        val connection = URL(base + "qiniu/upload/").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        connection.outputStream.use { it.write(body) }
        val status = connection.responseCode
        val envelope = JSONObject(((if (status < 400) connection.inputStream else connection.errorStream).use { it.readBytes() }).toString(Charsets.UTF_8))
        val data = envelope.optJSONObject("data")
        val info = ResponseInfo.create(
            data, status, "stub-${System.nanoTime()}", null, null, connection.url.host, connection.url.path, null,
            connection.url.port, 0, bytes.size.toLong(), if (status == 200) null else envelope.optString("msg"), null, bytes.size.toLong()
        )
        complete.complete(key, info, data)
    }
}
