/*
 * Scans a QR code from the camera or from an album picture and, for type 0, opens the squad screen
 * with the squad id taken from an invitation link. onStart checks camera permission, then
 * initCamera either opens the driver at once when hasSurface is set or waits for surfaceCreated.
 * Each opened driver is paired with a CaptureActivityHandler; onPause quits and clears the handler
 * and closes the driver, and onResume reopens both when handler is null. Camera decodes arrive
 * through handleDecode and album decodes through handleAlbumPic, and both end in handleResult,
 * which vibrates and then either navigates or shows a retry dialog.
 */
package com.lantara.aixizhi.business.qrcode

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.provider.MediaStore
import android.view.SurfaceHolder
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.bertsir.zbar.utils.QRUtils
import com.blankj.utilcode.util.ActivityUtils
import com.google.zxing.DecodeHintType
import com.google.zxing.Result
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.qrcode.camera.CameraManager
import com.lantara.aixizhi.business.qrcode.decoding.CaptureActivityHandler
import com.lantara.aixizhi.business.qrcode.decoding.InactivityTimer
import com.lantara.aixizhi.business.qrcode.util.BitmapUtil
import com.lantara.aixizhi.business.qrcode.view.ResizeableSurfaceView
import com.lantara.aixizhi.business.qrcode.view.ViewfinderView
import com.lantara.aixizhi.business.squad.MySquadActivity
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.utils.PictureSelectorUtils
import com.lantara.xizhi_common.views.XizhiUniversalDialog
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.util.Hashtable
import java.util.regex.Pattern

class QRCodeScanActivity : BaseActivity(), SurfaceHolder.Callback, EasyPermissions.PermissionCallbacks {

    /**
     * Holds the last album picture decoded for scanning, bounded by the 500 by 500 request passed
     * to BitmapUtil.
     */
    private var scanBitmap: Bitmap? = null
    /**
     * Created on first use; onDestroy shuts it down, which also creates it if no decode ever ran.
     */
    private val inactivityTimer: InactivityTimer by lazy { InactivityTimer(this) }
    /**
     * Set once the driver opens and cleared in onPause and before each reinitialisation; onResume
     * treats null as meaning the camera must be reopened.
     */
    private var handler: CaptureActivityHandler? = null
    /**
     * Decides whether initCamera may open the camera directly or must wait for surfaceCreated,
     * which in turn skips opening when it is already true.
     */
    private var hasSurface = false
    /**
     * Only 0 leads anywhere; any other value sends every result to the error dialog.
     */
    private var mQRCodeType = 0

    companion object {
        private const val QRCODE_TIP = "QRCODE_TIP"
        private const val QRCODE_TYPE = "QRCODE_TYPE"

        /**
         * @param type 0 绑定学生邀请码
         */
        fun instance(type: Int, tip: String = "") {
            // Launches from the topmost activity, so callers pass no Context; the tip is shown as
            // the hint text.
            val intent = Intent()
            intent.setClass(ActivityUtils.getTopActivity(), QRCodeScanActivity::class.java)
            intent.putExtra(QRCODE_TYPE, type)
            intent.putExtra(QRCODE_TIP, tip)
            ActivityUtils.getTopActivity().startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_activity_qrcode_scan)
        // Content is drawn under a transparent status bar, and initView pads the toolbar by the
        // status bar height so it is not covered.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.statusBarColor = Color.TRANSPARENT
        // The tip view must already exist, so setContentView has to come first.
        handleIntentData()
        initView()
    }

    private fun handleIntentData() {
        mQRCodeType = intent.getIntExtra(QRCODE_TYPE, mQRCodeType)
        // A missing tip extra gives null, which the TextView shows as empty.
        findViewById<TextView>(R.id.xizhi_app_activity_qrcode_scan_tip).text =
            intent.getStringExtra(QRCODE_TIP)
    }

    private fun initView() {
        findViewById<RelativeLayout>(R.id.xizhi_app_activity_qrcode_scan_toolbar).setPadding(
            0,
            getStatusBarHeight(),
            0,
            0
        )
        findViewById<RelativeLayout>(R.id.xizhi_app_activity_qrcode_scan_album).setOnClickListener {
            // The chosen picture comes back through onActivityResult.
            PictureSelectorUtils.select(this, 1)
        }
        findViewById<ImageView>(R.id.xizhi_app_activity_qrcode_scan_back).setOnClickListener {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The request code the picture selector returns with; only the first selected item's
            // cropped path is scanned.
            PictureConfig.CHOOSE_REQUEST -> {
                val medias = PictureSelector.obtainMultipleResult(data)
                if (medias.isNotEmpty()) {
                    // The uri can be null when the file is neither indexed nor present on disk.
                    handleAlbumPic(getImageContentUri(medias[0].cutPath))
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from settings with permission granted starts the
        // camera.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            initCamera()
        } else {
            //申请权限
            EasyPermissions.requestPermissions(
                this, "扫描二维码需要相机权限。",
                1, Manifest.permission.CAMERA
            )
        }
    }

    private fun initCamera() {
        CameraManager.init(application)
        val surfaceHolder =
            findViewById<ResizeableSurfaceView>(R.id.xizhi_app_activity_qrcode_scan_surface).holder
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            handler = null
            initCamera(surfaceHolder)
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this)
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // With the flag set, initCamera opens the driver directly instead of registering the
        // surface callback.
        hasSurface = true
        initCamera()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only a permanent denial shows the settings dialog; a plain denial leaves the screen
        // without a camera until the next onStart asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setTitle("相机权限被禁用")
                .setRationale("如果不打开权限则无法使用相机，请至设置中打开权限。")
                .setRequestCode(1)
                .build()
                .show()
        }
    }

    /**
     * An indexed path yields a uri of the row id under the external files base, an unindexed
     * existing file is inserted and its new uri returned, and a missing file gives null.
     */
    private fun getImageContentUri(filePath: String): Uri? {
        val cursor: Cursor? = this.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=? ",
            arrayOf(filePath), null
        )
        return if (cursor != null && cursor.moveToFirst()) {
            // Example: row id 57 gives the base uri with 57 appended as its last segment.
            val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            val baseUri = Uri.parse("content://media/external/file")
            Uri.withAppendedPath(baseUri, "" + id)
        } else {
            if (File(filePath).exists()) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                this.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                )
            } else {
                null
            }
        }
    }

    private fun handleAlbumPic(uri: Uri?) {
        // Called from onActivityResult on the main thread, so the block runs at once; null is
        // passed on so handleResult decides what a failed scan means.
        runOnUiThread {
            val result = scanningImage(uri)
            if (result != null) {
                handleResult(result)
            } else {
                handleResult(null)
            }
        }
    }

    private fun scanningImage(uri: Uri?): String? {
        val hints =
            Hashtable<DecodeHintType, Any>()
        hints[DecodeHintType.CHARACTER_SET] = "UTF8" //设置二维码内容的编码
        // 先解析bitmap
        scanBitmap = BitmapUtil.decodeUri(this, uri, 500, 500) // 此处可以优化成开启一个后台线程做这件事情
        // Any decoder exception counts as no result, the same as an unreadable picture.
        return try {
            QRUtils.getInstance().decodeQRcode(scanBitmap)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun onResume() {
        super.onResume()
        // After a pause without a stop, onStart is skipped, so reopen the camera released in onPause.
        if (handler == null && EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            initCamera()
        }
    }

    override fun onPause() {
        super.onPause()
        // The null handler left here is what onResume checks before reopening the camera.
        handler?.let {
            it.quitSynchronously()
            handler = null
        }
        CameraManager.get()?.closeDriver()
    }

    override fun onDestroy() {
        inactivityTimer.shutdown()
        super.onDestroy()
    }

    /**
     * Resets the inactivity timer and passes on only the decoded text.
     */
    fun handleDecode(result: Result) {
        inactivityTimer.onActivity()
        handleResult(result.text)
    }

    private fun handleResult(resultString: String?) {
        // Vibrates for 100 ms on every result, failures included.
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(100)
        // Non-zero types fail before the text is checked; for type 0 only text with the fixed
        // invitation prefix can succeed, and null or blank text ends in the error dialog.
        if (mQRCodeType != 0) {
            handleError()
        } else if (resultString != null && resultString.startsWith("http://mobile-teacher.example/#/InvitationStudent/")) {
            // Takes the text after squad_id= up to the next ampersand: squad_id=42&from=app yields
            // 42, while a squad_id at the very end with no ampersand after it does not match.
            val p = Pattern.compile("(?<=squad_id=)(.*?)(?=&)")
            val m = p.matcher(resultString)
            if (m.find()) {
                MySquadActivity.instance("SOURCE_BIND", m.group())
                finish()
            } else {
                handleError()
            }
        } else if (resultString.isNullOrBlank()) {
            handleError()
        } else {
            handleError()
        }
    }

    /**
     * 处理扫描结果异常
     */
    private fun handleError() {
        // Exit finishes the screen; rescan reopens the camera on the current surface holder.
        XizhiUniversalDialog.Builder(this)
            .setMessage("二维码扫描失败，是否重新扫描？")
            .setNegativeButton("退出") {
                finish()
                it.dismiss()
            }
            .setPositiveButton("重新扫描") {
                // Cleared so initCamera creates a fresh handler rather than keeping the old one.
                handler = null
                val surfaceHolder =
                    findViewById<ResizeableSurfaceView>(R.id.xizhi_app_activity_qrcode_scan_surface).holder
                initCamera(surfaceHolder)
                it.dismiss()
            }
            .show()
    }

    private fun initCamera(surfaceHolder: SurfaceHolder) {
        try {
            // The view is resized to the configured resolution with x and y swapped: x 1920, y
            // 1080 becomes Point(1080, 1920).
            CameraManager.get()!!.openDriver(surfaceHolder)
            CameraManager.get()?.configManagerScreenResolution?.let {
                findViewById<ResizeableSurfaceView>(R.id.xizhi_app_activity_qrcode_scan_surface).resize(
                    Point(it.y, it.x)
                )
            }
        } catch (e: Exception) {
            // Any failure, including a null CameraManager, returns before a handler is created, so
            // nothing decodes until the camera is opened again.
            return
        }
        // A surviving handler is reused; only a null one is replaced.
        if (handler == null) {
            handler = CaptureActivityHandler(this, null, null)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Skips a second open when initCamera already ran on an existing surface.
        if (!hasSurface) {
            hasSurface = true
            initCamera(holder)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Makes the next initCamera wait for surfaceCreated again.
        hasSurface = false
    }

    /**
     * Null while paused or before the camera has opened.
     */
    fun getHandler(): CaptureActivityHandler? {
        return handler
    }

    /**
     * Looks the viewfinder up on each call rather than caching it.
     */
    fun getView(): ViewfinderView {
        return findViewById(R.id.xizhi_app_activity_qrcode_scan_viewfinder)
    }

    /**
     * Size changes are ignored; the preview is sized in initCamera instead.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }
}
