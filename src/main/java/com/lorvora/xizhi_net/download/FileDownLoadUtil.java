/*
 * Each start increments mGeneration and records mTarget. save then streams the body to the file in
 * 8 KB chunks and posts start, progress, completion or error to the main thread. Before each write
 * the loop checks mStopped and its own generation, so a stop or a newer start aborts it at the
 * next chunk. Only the newest run that has not been stopped reports an error.
 */
package com.lorvora.xizhi_net.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves a file, from a URL or from a body already fetched, into a folder, off the main thread; the
 * listener set right after the call hears of it on the main thread. One download at a time.
 */
public class FileDownLoadUtil {
    private static FileDownLoadUtil instance;

    public static synchronized FileDownLoadUtil getInstance() {
        if (instance == null) {
            instance = new FileDownLoadUtil();
        }
        return instance;
    }

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read when each posted runnable runs, so a listener that is replaced or cleared before then
     * is the one that hears, or none does.
     */
    private OnDownLoadListener mListener;
    /**
     * Only startDownloadFile sets this; downloadFile has no call to cancel.
     */
    private Call mCall;
    private volatile boolean mStopped;
    /**
     * Start A takes 1 and start B takes 2; A's loop then sees 1 != 2 and throws.
     */
    private volatile int mGeneration;
    /**
     * Lets a superseded run avoid deleting the file of a newer run that writes to the same path.
     */
    private volatile File mTarget;

    public interface OnDownLoadListener {
        void onDownLoadStart();

        /**
         * @param progress percent saved, 0 to 100
         */
        void onDownLoad(int progress);

        void onDownLoadError(Exception e);

        void onDownLoadCompleted(File file);
    }

    public FileDownLoadUtil setOnDownLoadListener(OnDownLoadListener listener) {
        mListener = listener;
        return this;
    }

    public FileDownLoadUtil startDownloadFile(String url, final String dir, final String fileName) {
        stopFileDownLoad();
        // Cleared after the old call is stopped; the old save loop still aborts through the
        // generation check.
        mStopped = false;
        final int gen = ++mGeneration;
        mTarget = new File(dir, fileName);
        mCall = mClient.newCall(new Request.Builder().url(url).build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call comes from a stop, which stays silent.
                if (!call.isCanceled()) {
                    postError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    // For example, a 404 reports IOException "HTTP 404", and no file is written.
                    postError(new IOException("HTTP " + response.code()));
                    return;
                }
                save(response.body(), dir, fileName, gen);
            }
        });
        return this;
    }

    /**
     * Writes a body that has already been fetched, on a new thread. It does not cancel mCall, but
     * any older save loop stops through the generation check.
     */
    public FileDownLoadUtil downloadFile(final ResponseBody body, final String dir, final String fileName) {
        mStopped = false;
        final int gen = ++mGeneration;
        mTarget = new File(dir, fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                save(body, dir, fileName, gen);
            }
        }).start();
        return this;
    }

    private void save(ResponseBody body, String dir, String fileName, int gen) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onDownLoadStart();
            }
        });
        final File file = new File(dir, fileName);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            // This is -1 when the length is unknown, and progress then stays 0. With 100000 bytes,
            // three chunks (24576 bytes) give 24.
            long total = body.contentLength();
            long saved = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (mStopped || gen != mGeneration) {
                        throw new IOException("download stopped");
                    }
                    out.write(buffer, 0, n);
                    saved += n;
                    final int progress = total > 0 ? (int) (saved * 100 / total) : 0;
                    // Posts only when the value changes, so at most 101 times for a known length.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) mListener.onDownLoad(progress);
                            }
                        });
                    }
                }
            }
            // Runs after try-with-resources has closed the streams, so the file is complete when
            // the listener receives it.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) mListener.onDownLoadCompleted(file);
                }
            });
        } catch (IOException e) {
            boolean current = gen == mGeneration;
            // A superseded run keeps its file only when that file is the newest target.
            if (current || !file.equals(mTarget)) {
                file.delete();
            }
            // Stopped and superseded runs fail silently.
            if (current && !mStopped) {
                postError(e);
            }
        } finally {
            body.close();
        }
    }

    private void postError(final Exception e) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onDownLoadError(e);
            }
        });
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    public void stopFileDownLoad() {
        // A running save stops at its next chunk, and the listener is not told.
        mStopped = true;
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
    }

    public void destoryFileDownLoad() {
        stopFileDownLoad();
        // Runnables that are already posted then find no listener.
        mListener = null;
    }
}
