// Host stand-in (tests and the start only) for the Qiniu cloud that the Qiniu SDK's UploadManager.put uploads to: the
// cloud can't be had here, so this shadow takes the file to the stand-in server's storage (StubServer,
// POST qiniu/upload/ with the token, the key and the file), which keeps it and answers its key and URL as Qiniu's return
// body; the completion arrives on the main thread, as the SDK delivers it. App code keeps its UploadManager as it is.
// Registered in src/test/resources/robolectric.properties.
package com.lantara.testing;

import android.os.Handler;
import android.os.Looper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantara.stubserver.StubServer;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = UploadManager.class, isInAndroidSdk = false)
public class ShadowQiniuUploadManager {

    @Implementation
    public void put(File file, String key, String token, UpCompletionHandler completionHandler, UploadOptions options) {
        // The options are ignored, so there are no progress callbacks and no cancellation check,
        // unlike the SDK, which reports progress through the UploadOptions progressHandler and
        // checks its cancellationSignal.
        new Thread(() -> {
            int status;
            String error = null;
            JSONObject response = null;
            try {
                JsonObject body = new JsonObject();
                body.addProperty("token", token);
                body.addProperty("key", key);
                body.addProperty("data", Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
                HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.Companion.getShared().getUrl() + "qiniu/upload/").openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                status = connection.getResponseCode();
                try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    JsonObject envelope = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (status == 200) {
                        response = new JSONObject(envelope.get("data").toString());
                    } else {
                        error = envelope.get("msg").getAsString();
                    }
                }
            } catch (Exception e) {
                status = ResponseInfo.NetworkError;
                error = String.valueOf(e.getMessage());
            }
            // The host, path, port 80 and duration 0 are fixed values, not taken from the request
            // made.
            ResponseInfo info = ResponseInfo.create(response, status, response == null ? null : "stub-" + System.nanoTime(), null, null,
                    "qiniu-stand-in", "/qiniu/upload/", null, 80, 0, file.length(), error, null, file.length());
            JSONObject reply = response;
            new Handler(Looper.getMainLooper()).post(() -> completionHandler.complete(key, info, reply));
        }).start();
    }
}
