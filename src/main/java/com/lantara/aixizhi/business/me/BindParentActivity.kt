/*
 * Shows a server-issued QR code for binding a parent, with the date it expires, and lets the user
 * save it to the photo album. onCreate wires the toolbar and the save button, then calls loadData.
 * loadData shows the loading dialog and runs the request on the IO scheduler. The result is
 * delivered on the main thread, where update_ui fills the views. Saving works independently of
 * loading: it snapshots the QR container view at click time, after storage permission is granted.
 */
package com.lantara.aixizhi.business.me

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.MyQrCode
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_ui_lib.XizhiToolbar
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BindParentActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_activity_bind_parent)
        findViewById<XizhiToolbar>(R.id.bind_parent_activity_toolbar).setOnToolbarActionListener(object : XizhiToolbar.OnToolbarActionListener {
            override fun onLeftIconClick() {
                onBackPressed()
            }

            override fun onRightIconClick() {
            }
        })
        // Permission is requested again on every click. The image is saved only when it is
        // granted; otherwise a toast reports the denial.
        findViewById<TextView>(R.id.bind_parent_activity_save_qa_bt).setOnClickListener {
            val rxPermissions = RxPermissions(this)
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(Consumer<Boolean> { aBoolean ->
                        if (aBoolean) {
                            saveImageToPhone()
                        } else {
                            ToastUtils.showShort("没有存储权限，无法保存图片")
                        }
                    })
        }
        loadData()
    }

    private fun saveImageToPhone() {
        // The whole container view is rendered to a bitmap, not just the ImageView, so the saved
        // JPEG holds whatever the container shows at that moment. If Glide has not finished
        // loading, the QR image may be missing. A null path is the only case reported as failure.
        val path = ImageUtils.save2Album(ConvertUtils.view2Bitmap(findViewById<FrameLayout>(R.id.bind_parent_activity_qr_container)), Bitmap.CompressFormat.JPEG)

        if (path == null) {
            ToastUtils.showShort("保存失败")
        } else {
            ToastUtils.showShort("保存成功")
        }
    }

    private fun loadData() {
        showLoading()
        AppNetManager.mAppService.getBindParentQaCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResultData<MyQrCode>>() {
                    // On failure only the loading dialog is closed. No message is shown, and the
                    // expiry text and QR image keep their layout defaults.
                    override fun onError(errorData: ErrorData) {
                        dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(t: ResultData<MyQrCode>) {
                        dismissLoading()
                        update_ui(t.data)
                    }

                })
    }

    private fun update_ui(data: MyQrCode) {
        val expire_time = data.expires_in
        // expires_in is read as seconds from now. For example, 86400 adds 86,400,000 ms, so the
        // label shows tomorrow's month and day. Multiplying by 1000L keeps the product in Long
        // arithmetic.
        val expire_time_s = SimpleDateFormat("MM月dd日", Locale.CHINESE).format(Date(System.currentTimeMillis() + expire_time * 1000L))

        findViewById<TextView>(R.id.bind_parent_activity_expire_time_tv).text = resources.getString(R.string.xizhi_app_bind_parent_bottom_desc, expire_time_s)

        // Glide.with(this) ties the image request to this activity's lifecycle.
        Glide.with(this).load(data.wechat_qrcode_url).into(findViewById<ImageView>(R.id.bind_parent_activity_qr_iv))
    }
}
