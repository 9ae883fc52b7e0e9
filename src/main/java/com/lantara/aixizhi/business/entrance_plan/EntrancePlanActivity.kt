/*
 * Hosts the AI course pre-planning web page in a WebView and serves as its native side through a
 * JavaScript bridge named native_app. The page calls the annotated methods to get the user token
 * and launch extras, pick and upload photos, choose a weekly study time, go back or finish. Native
 * code replies by loading javascript: URLs that call page functions. Bridge calls arrive off the
 * main thread, so every reply is posted to the WebView first. Photo uploads share a counter and a
 * URL list across callbacks, so the page gets all the URLs of one batch in a single call.
 */
package com.lantara.aixizhi.business.entrance_plan

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.aicourse.response.AICourseChapterSectionResponseBean
import com.lantara.aixizhi.view.dialog.AiCourseTimePickerDialogFragment
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.utils.ImageCompressUtil
import com.lantara.xizhi_common.utils.PictureSelectorUtils
import com.lantara.xizhi_common.utils.UploadManager
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_course.business.aicourse.AICourseHomeActivity
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import io.reactivex.disposables.Disposable
import java.io.File

class EntrancePlanActivity : BaseActivity() {

    /**
     * Intent extra keys that callers set when starting this screen; getUserInfo reads them back
     * and forwards them to the page.
     */
    companion object {
        const val EXTRA_DATA_IS_MISS = "exxtra_data_is_miss"
        const val EXTRA_DATA_MAKEUP_INFO = "extra_data_makeup_info"
        const val EXTRA_DATA_SEASON_ID = "extra_data_season_id"
        const val EXTRA_DATA_AICOURSE_ID = "extra_data_aicourse_id"

        private const val UPLOAD_DIALOG_TAG = "upload_dialog"
    }

    /**
     * Tri-state value: null until the first page load finishes or a load error is reported.
     * Whichever comes first sets it to true or false, and later callbacks leave it unchanged
     * because of the elvis assignments.
     */
    private var isWebPrepared: Boolean? = null

    private var mCurrentQueueImageCount = 0 // 一次上传任务队列中的图片数量
    /**
     * URLs returned by the finished uploads of the current batch; they are sent to the page and
     * cleared once the counter drops back to zero.
     */
    private var mCurrentQueueImageUrlList = arrayListOf<String>()
    /**
     * One dialog instance is created on first use and reused for every batch, which is why
     * onSubscribe checks isAdded before showing it.
     */
    private val mImageUploadDialog: ImageUploadLoadingDialogFragment by lazy {
        ImageUploadLoadingDialogFragment.newInstanceWithTip("正在上传")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val decorView = window.decorView
        // Lets content draw under the status bar, which is made transparent below, and asks for
        // dark status bar icons.
        val option = (
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            )
        decorView.systemUiVisibility = option
        window.statusBarColor = Color.TRANSPARENT
        setContentView(R.layout.activity_entrance_plan)
        initView()
    }

    private fun initView() {
        findViewById<WebView>(R.id.xizhi_app_entrance_plan_webview).apply {
            loadUrl("https://parent.example/#/AIClassPrePlanning")
            settings.apply {
                this.javaScriptEnabled = true
                this.domStorageEnabled = true
            }
            // Exposes every @JavascriptInterface method of this activity to the page under the
            // object name native_app; the page can only reach it because JavaScript is enabled
            // above.
            addJavascriptInterface(this@EntrancePlanActivity, "native_app")
            webChromeClient = WebChromeClient()
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    isWebPrepared = isWebPrepared ?: true
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    isWebPrepared = isWebPrepared ?: false
                }
            }
        }
    }

    override fun onBackPressed() {
        // Only a page that finished loading receives the back press, through its own go-back
        // function, and that function may call goBack to close the screen. If the page failed
        // first or has not loaded yet, the normal back behaviour runs.
        if (isWebPrepared == true) {
            findViewById<WebView>(R.id.xizhi_app_entrance_plan_webview)
                .loadUrl("javascript:XzAIPlanGoBack()")
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The argument is ignored. Gson builds a JSON object from the token and the four launch
     * extras; a missing boolean extra becomes false, and missing strings or the missing parcelable
     * become null, which Gson leaves out by default.
     */
    @JavascriptInterface
    fun getUserInfo(any: Any?) {
        findViewById<WebView>(R.id.xizhi_app_entrance_plan_webview).postFor { webView ->
            webView.loadUrl(
                "javascript:XzPrePlanSendUserInfo(" + Gson().toJson(
                    PlanUserInfoBean(
                        token = UserManager.getToken(),
                        makeUp = intent.getBooleanExtra(EXTRA_DATA_IS_MISS, false),
                        makeUpInfo = intent.getParcelableExtra(EXTRA_DATA_MAKEUP_INFO),
                        seasonId = intent.getStringExtra(EXTRA_DATA_SEASON_ID),
                        courseId = intent.getStringExtra(EXTRA_DATA_AICOURSE_ID)
                    )
                ) + ")"
            )
        }
    }

    @JavascriptInterface
    fun takePhoto(str: String) {
        // The page passes JSON such as {"limit":3}, and the limit is handed to the picker. The
        // picked images come back in onActivityResult under CHOOSE_REQUEST.
        val imageCountBean = Gson().fromJson(str, ImageCountBean::class.java)
        PictureSelectorUtils.select(this, imageCountBean.limit, true, PictureConfig.CHOOSE_REQUEST)
    }

    @JavascriptInterface
    fun finishAIPrePlanning(courseIdBean: String) {
        val intent = Intent().apply {
            setClass(this@EntrancePlanActivity, AICourseHomeActivity::class.java)
            putExtra(
                "TYPE_AICOURSE_ID",
                Gson().fromJson(courseIdBean, CourseIdBean::class.java).courseId
            )
        }
        startActivity(intent)
        finish()
    }

    @JavascriptInterface
    fun goBack(any: Any?) {
        finish()
    }

    @JavascriptInterface
    fun chooseLearnTime(time: String) {
        // The page's current choice, sent as JSON with weekDay, hour and minute keys, preselects
        // the picker. Confirming sends the new time back through submitTime, and dismissing tells
        // the page the choice was cancelled.
        Gson().fromJson(time, TimeBean::class.java).apply {
            val fragment = AiCourseTimePickerDialogFragment.newInstance(
                weekday = weekDay,
                hour = hour,
                min = minute
            )
            fragment.setCallback { w, h, m ->
                submitTime(w, h, m)
            }
            fragment.setDismissAction {
                findViewById<WebView>(R.id.xizhi_app_entrance_plan_webview).postFor {
                    it.loadUrl("javascript:XzAIPlanCancelChooseLearnTime()")
                }
            }
            fragment.show(
                supportFragmentManager,
                "AiCourseChooseStudyTimeDialogFragment"
            )
        }
    }

    /**
     * Gson serializes TimeBean by field name, so TimeBean(2, 20, 30) reaches the page as
     * {"weekDay":2,"hour":20,"minute":30}.
     */
    private fun submitTime(w: Int, h: Int, m: Int) {
        findViewById<WebView>(R.id.xizhi_app_entrance_plan_webview).postFor {
            it.loadUrl("javascript:XzAIPlanSendLearnTime(" + Gson().toJson(
                TimeBean(w, h, m)
            ) + ")")
        }
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, but WebView calls belong on
     * the UI thread. Posting the block to the view's queue moves it there and passes it the view.
     */
    private fun <T: View> T.postFor(unit: (view: T) -> Unit) {
        this.post {
            unit(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            try {
                // Each picked image is compressed from its cropped path on its own, and only the
                // first file of each result is uploaded, so n picked images start n uploads.
                PictureSelector.obtainMultipleResult(data).apply {
                    forEach {
                        ImageCompressUtil
                            .compressImage(applicationContext, it.cutPath)
                            .subscribe({ files ->
                                uploadFile(files[0])
                            }, { e ->
                                e.printStackTrace()
                            })
                    }
                }
            } catch (e: Exception) {
                // A failure while reading the picker result is only logged, and the page gets no
                // reply.
                e.printStackTrace()
            }
        }
    }

    private fun uploadFile(file: File?) {
        // A null file throws NullPointerException here before the upload is subscribed, so the
        // counter is not touched.
        UploadManager.upload(file!!, UploadManager.TYPE.SUBJECT_PIC)
            .subscribe(object : BaseObserver<String>() {
                // A failed upload lowers the counter and closes the dialog without calling the
                // page or adding a URL.
                override fun onError(errorData: ErrorData) {
                    ToastUtils.showShort(errorData.msg)
                    mCurrentQueueImageCount--
                    mImageUploadDialog.dismiss()
                }

                // Example: picking three images leaves the counter at 3 after subscription. The
                // third successful onNext brings it to 0, so one call sends all three URLs and the
                // list is cleared for the next batch.
                override fun onNext(data: String) {
                    mCurrentQueueImageUrlList.add(data)
                    mCurrentQueueImageCount--
                    if (mCurrentQueueImageCount == 0) {
                        mImageUploadDialog.dismiss()
                        findViewById<WebView>(R.id.xizhi_app_entrance_plan_webview)
                            .postFor {
                                it.loadUrl("javascript:XzAIPlanSendPhotoInfo(" + Gson().toJson(mCurrentQueueImageUrlList) + ")")
                                Toast.makeText(this@EntrancePlanActivity, "上传成功", Toast.LENGTH_SHORT).show()
                                mCurrentQueueImageUrlList.clear()
                            }
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // The dialog is shown only for the first upload of a batch, and only when
                    // neither the tag lookup nor isAdded finds it already attached, so later
                    // uploads do not show it a second time.
                    if (
                        mCurrentQueueImageCount == 0
                        && supportFragmentManager.findFragmentByTag(UPLOAD_DIALOG_TAG) == null
                        && !mImageUploadDialog.isAdded
                    ) {
                        mImageUploadDialog.show(supportFragmentManager, UPLOAD_DIALOG_TAG)
                    }
                    // The counter rises at subscription, before any result arrives, so uploads
                    // started back to back all join the same batch.
                    mCurrentQueueImageCount++
                    addDisposable(d)
                }
            })
    }

    /**
     * Payload for XzPrePlanSendUserInfo; its property names become the JSON keys the page reads.
     */
    data class PlanUserInfoBean(
        val token: String?,
        val makeUp: Boolean?,
        val makeUpInfo: AICourseChapterSectionResponseBean?,
        val seasonId: String?,
        val courseId: String?,
    )

    /**
     * Used both to parse the page's time request and to send back the chosen time, so its property
     * names are the JSON keys in both directions.
     */
    data class TimeBean(
        val weekDay: Int,
        val hour: Int,
        val minute: Int,
    ) {
        override fun toString(): String {
            return "w: $weekDay, h: $hour, m: $minute"
        }
    }

    /**
     * Parsed from takePhoto's argument; limit is passed to the picker as its image count.
     */
    data class ImageCountBean(
        val limit: Int,
    ) {
        override fun toString(): String {
            return "limit: $limit"
        }
    }

    /**
     * Parsed from finishAIPrePlanning's argument; courseId is forwarded to the course home screen.
     */
    data class CourseIdBean(
        val courseId: String,
    ) {
        override fun toString(): String {
            return "courseId: $courseId"
        }
    }
}
