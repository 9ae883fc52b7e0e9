/*
 * init installs this object as the default uncaught handler and remembers the one it replaced. On
 * a crash, uncaughtException builds a text report of package, device, thread name and stack trace.
 * It uploads the report from a separate thread, waiting at most UPLOAD_WAIT_MS, and only then
 * passes the crash to the remembered handler.
 */
package com.lantara.xizhi_common.utils

import android.app.Application
import android.os.Build
import com.lantara.xizhi_common.bean.upload.SDKCrashBean
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Catches crashes of any thread: sends the stack trace with the device to the server
 * (util/sdk_crash_upload/), then hands the crash on to the handler that was there before, which
 * ends the process as usual.
 */
object CrashHandler : Thread.UncaughtExceptionHandler {

    /** How long a crash waits for its upload before the process goes on to die. */
    private const val UPLOAD_WAIT_MS = 3000L

    private var mDefaultHandler: Thread.UncaughtExceptionHandler? = null
    private var mApplication: Application? = null

    fun init(application: Application?) {
        // A null application leaves the word null in the report's package line.
        mApplication = application
        // A second init keeps the first previous handler, so a crash is not handed back to this
        // object.
        if (Thread.getDefaultUncaughtExceptionHandler() !== this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        uploadCrash(t, e)
        // Without an earlier handler, nothing more runs here after the upload.
        mDefaultHandler?.uncaughtException(t, e)
    }

    /**
     * The upload runs on its own thread (the crashed one may be the main thread, where network is
     * refused) and is waited for a short while only.
     */
    private fun uploadCrash(t: Thread, e: Throwable) {
        val stackTrace = StringWriter()
        e.printStackTrace(PrintWriter(stackTrace))
        val text = "package: ${mApplication?.packageName}\n" +
                "device: ${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})\n" +
                "thread: ${t.name}\n" +
                stackTrace
        val upload = Thread {
            try {
                CommonHttpServiceManager.mCommonService
                    .uploadSDKCrash(SDKCrashBean(text, System.currentTimeMillis()))
                    .blockingFirst()
            } catch (ex: Throwable) {
                // A failed upload is only printed, so the crash still goes on to the earlier
                // handler.
                ex.printStackTrace()
            }
        }
        upload.start()
        try {
            // join returns after three seconds even if the upload is still running, so a slow
            // network delays the crash by at most that long.
            upload.join(UPLOAD_WAIT_MS)
        } catch (ex: InterruptedException) {
            ex.printStackTrace()
        }
    }
}
