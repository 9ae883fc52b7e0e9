/*
 * Runs the scan loop between the main thread and a private decode thread. The constructor starts
 * the thread and the preview, requests one frame and starts auto focus. Each DECODE_FAILED
 * requests the next frame, while DECODE_SUCCEEDED sets SUCCESS and calls handleDecode, after which
 * this class requests no more frames. quitSynchronously stops both threads and discards results
 * still queued.
 */
package com.lantara.aixizhi.business.qrcode.decoding

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.lantara.aixizhi.business.qrcode.QRCodeScanActivity
import com.lantara.aixizhi.business.qrcode.camera.CameraManager
import com.lantara.aixizhi.business.qrcode.view.ViewfinderResultPointCallback

import java.util.EnumMap
import java.util.Vector
import java.util.concurrent.CountDownLatch

/**
 * 扫码页的主线程 Handler：开始预览后，一帧一帧交给解码线程，解不出就取下一帧，解出后交给
 * QRCodeScanActivity.handleDecode；同时不断自动对焦。
 *
 * @param decodeFormats 要识别的码制，为空时只识别二维码
 * @param characterSet 内容的字符集，为空时由解码器判断
 */
class CaptureActivityHandler(
    private val activity: QRCodeScanActivity,
    decodeFormats: Vector<BarcodeFormat>?,
    characterSet: String?
) : Handler(Looper.getMainLooper()) {

    companion object {
        private const val AUTO_FOCUS = 1
        private const val DECODE = 2
        private const val DECODE_SUCCEEDED = 3
        private const val DECODE_FAILED = 4
        private const val QUIT = 5
    }

    private enum class State { PREVIEW, SUCCESS, DONE }

    private val decodeThread = DecodeThread(activity, decodeFormats, characterSet)
    /**
     * Starts as SUCCESS so that restartPreviewAndDecode in init passes its check and moves to
     * PREVIEW.
     */
    private var state = State.SUCCESS

    init {
        decodeThread.start()
        CameraManager.get()?.startPreview()
        restartPreviewAndDecode()
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            // Focus repeats only in PREVIEW, so a success or quit ends the loop after the current
            // round.
            AUTO_FOCUS -> if (state == State.PREVIEW) {
                CameraManager.get()?.requestAutoFocus(this, AUTO_FOCUS)
            }
            DECODE_SUCCEEDED -> {
                state = State.SUCCESS
                activity.handleDecode(msg.obj as Result)
            }
            DECODE_FAILED -> {
                // 没解出来，接着取下一帧
                state = State.PREVIEW
                CameraManager.get()?.requestPreviewFrame(decodeThread.getHandler(), DECODE)
            }
        }
    }

    /**
     * Stops the preview and the decode thread and waits for it to end, so no result arrives after this.
     */
    fun quitSynchronously() {
        state = State.DONE
        CameraManager.get()?.stopPreview()
        // QUIT ends the decode looper after any DECODE already queued; join waits for run to
        // return, and an interrupt just skips the wait.
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget()
        try {
            decodeThread.join()
        } catch (e: InterruptedException) {
            // 继续退出
        }
        // A result posted before the thread ended may still be queued here; removing it keeps
        // handleDecode and new frame requests from following quit.
        removeMessages(DECODE_SUCCEEDED)
        removeMessages(DECODE_FAILED)
    }

    private fun restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW
            // getHandler blocks the main thread until the decode thread has built its handler.
            CameraManager.get()?.requestPreviewFrame(decodeThread.getHandler(), DECODE)
            CameraManager.get()?.requestAutoFocus(this, AUTO_FOCUS)
        }
    }

    /**
     * Decodes preview frames off the main thread, reporting each result to the activity's current
     * handler.
     */
    private class DecodeThread(
        private val activity: QRCodeScanActivity,
        decodeFormats: Vector<BarcodeFormat>?,
        characterSet: String?
    ) : Thread() {

        private val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
        /**
         * Counted down only after handler is assigned, so getHandler never reads the lateinit
         * field unset.
         */
        private val handlerReady = CountDownLatch(1)
        private lateinit var handler: Handler

        init {
            hints[DecodeHintType.POSSIBLE_FORMATS] =
                if (decodeFormats.isNullOrEmpty()) Vector(listOf(BarcodeFormat.QR_CODE)) else decodeFormats
            if (characterSet != null) {
                hints[DecodeHintType.CHARACTER_SET] = characterSet
            }
            // 可能的定位点交给取景框画出来
            hints[DecodeHintType.NEED_RESULT_POINT_CALLBACK] = ViewfinderResultPointCallback(activity.getView())
        }

        fun getHandler(): Handler {
            handlerReady.await()
            return handler
        }

        override fun run() {
            // The reader and handler are created on this thread, so decoding never runs on the
            // main thread.
            Looper.prepare()
            val reader = MultiFormatReader()
            reader.setHints(hints)
            handler = object : Handler(Looper.myLooper()!!) {
                override fun handleMessage(msg: Message) {
                    when (msg.what) {
                        DECODE -> decode(reader, msg.obj as ByteArray, msg.arg1, msg.arg2)
                        QUIT -> Looper.myLooper()?.quit()
                    }
                }
            }
            handlerReady.countDown()
            Looper.loop()
        }

        private fun decode(reader: MultiFormatReader, data: ByteArray, width: Int, height: Int) {
            // The whole frame is scanned, not just the viewfinder box; only the first width*height
            // luminance bytes of the YUV data are used.
            val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
            val result: Result? = try {
                reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
            } catch (e: ReaderException) {
                null
            } finally {
                // reset runs in finally so no state carries from one frame into the next, whether
                // decoding succeeded or threw.
                reader.reset()
            }
            // With no activity handler the result is dropped, and since no DECODE_FAILED arrives,
            // no further frame is requested.
            val target = activity.getHandler() ?: return
            if (result != null) {
                Message.obtain(target, DECODE_SUCCEEDED, result).sendToTarget()
            } else {
                Message.obtain(target, DECODE_FAILED).sendToTarget()
            }
        }
    }
}
