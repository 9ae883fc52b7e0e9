/*
 * Owns one android.hardware.Camera for scanning: openDriver opens and configures it, startPreview
 * and stopPreview toggle the preview, the two request methods report to a caller's Handler, and
 * closeDriver releases it. Every request is dropped unless previewing is true, so requests must
 * follow startPreview. cameraResolution, set during configure, gives the size of each frame and is
 * read by the decoder and the viewfinder.
 */
package com.lantara.aixizhi.business.qrcode.camera

import android.content.Context
import android.graphics.Point
import android.hardware.Camera
import android.os.Handler
import android.view.SurfaceHolder

import java.io.IOException
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 扫码用的相机：打开后置摄像头并预览到 SurfaceHolder，按需取一帧预览数据、自动对焦。
 * 全局一个实例，先 init 再 get。
 */
@Suppress("DEPRECATION")
class CameraManager private constructor(private val context: Context) {

    companion object {
        private var cameraManager: CameraManager? = null

        /**
         * Later calls are ignored; the application context is kept so no activity is held.
         */
        fun init(context: Context) {
            if (cameraManager == null) {
                cameraManager = CameraManager(context.applicationContext)
            }
        }

        fun get(): CameraManager? = cameraManager
    }

    private var camera: Camera? = null
    private var previewing = false

    /**
     * 屏幕分辨率，按相机的横屏方向（x 为长边）；相机打开后才有值
     */
    var configManagerScreenResolution: Point? = null
        private set

    /**
     * 选用的预览尺寸（横屏方向），每帧预览数据就是这个大小
     */
    var cameraResolution: Point? = null
        private set

    @Throws(IOException::class)
    fun openDriver(holder: SurfaceHolder) {
        if (camera == null) {
            val opened = Camera.open() ?: throw IOException("no back-facing camera")
            camera = opened
            opened.setPreviewDisplay(holder)
            configure(opened)
        }
    }

    /**
     * Picks the preview size whose aspect ratio is closest to the screen's (the largest of those),
     * turns on auto focus when the camera has it, and turns the preview upright for a portrait screen.
     */
    private fun configure(camera: Camera) {
        val metrics = context.resources.displayMetrics
        val screen = Point(
            max(metrics.widthPixels, metrics.heightPixels),
            min(metrics.widthPixels, metrics.heightPixels)
        )
        configManagerScreenResolution = screen
        val parameters = camera.parameters
        val screenRatio = screen.x.toFloat() / screen.y
        // E.g. screen 1920x1080 (1.78): 640x480 is 0.44 off while 1280x720 and 1920x1080 are both
        // exact, and the tie goes to the larger area, 1920x1080. With no size list the camera's
        // default stays.
        val best = parameters.supportedPreviewSizes?.minWithOrNull(
            compareBy<Camera.Size>({ abs(it.width.toFloat() / it.height - screenRatio) }, { -it.width * it.height })
        )
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height)
        }
        if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_AUTO) == true) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
        }
        camera.parameters = parameters
        // Read back from the camera, so the value is what the driver reports after applying the
        // parameters.
        val previewSize = camera.parameters.previewSize
        cameraResolution = Point(previewSize.width, previewSize.height)
        // Rotates only what is shown; frame data stays landscape, with x the long side.
        camera.setDisplayOrientation(90)
    }

    fun closeDriver() {
        camera?.let {
            stopPreview()
            it.release()
            camera = null
        }
    }

    fun startPreview() {
        if (!previewing) {
            camera?.let {
                it.startPreview()
                previewing = true
            }
        }
    }

    fun stopPreview() {
        if (previewing) {
            // Keeps a pending frame request from firing after the preview stops.
            camera?.setOneShotPreviewCallback(null)
            camera?.stopPreview()
            previewing = false
        }
    }

    /**
     * 取下一帧预览数据，交给 handler 的 message（arg1、arg2 为宽高，obj 为 YUV 数据）
     */
    fun requestPreviewFrame(handler: Handler, message: Int) {
        val size = cameraResolution ?: return
        if (previewing) {
            // One frame per call, so the consumer must ask again for each further frame.
            camera?.setOneShotPreviewCallback { data, _ ->
                handler.obtainMessage(message, size.x, size.y, data).sendToTarget()
            }
        }
    }

    /**
     * 对焦一次，1.5 秒后给 handler 发 message，以便接着对焦
     */
    fun requestAutoFocus(handler: Handler, message: Int) {
        if (previewing) {
            try {
                // Fires whether focus succeeded or not; if autoFocus throws, nothing is sent and
                // the focus loop ends.
                camera?.autoFocus { _, _ -> handler.sendEmptyMessageDelayed(message, 1500L) }
            } catch (e: RuntimeException) {
                // 不支持自动对焦的相机不再对焦
            }
        }
    }
}
