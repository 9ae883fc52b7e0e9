/*
 * Shows and edits the signed-in user's profile: nickname, avatar, grade and textbook edition,
 * class, phone binding and password, plus logout and account removal. Every value shown is read
 * from UserManager.user each time the screen resumes, so edits made on the screens it opens appear
 * on return. Grade and edition changes, avatar uploads and logout go through RxJava observers.
 * Each observer registers its Disposable with the base activity, and showLoading/dismissLoading
 * wrap the request. The result is then written into UserManager.user or the views. An avatar
 * change runs in this order: picker, onActivityResult, compression, upload.
 */
package com.lantara.aixizhi.business.account.userinfo

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Toast

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.account.login.LoginActivity
import com.lantara.aixizhi.business.account.nickname.EditNicknameActivity
import com.lantara.aixizhi.business.qrcode.QRCodeScanActivity
import com.lantara.aixizhi.business.squad.MySquadActivity
import com.lantara.aixizhi.view.dialog.GradeEditionPickerDialogFragment
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.bean.grade.EditionBean
import com.lantara.xizhi_common.bean.material.BookResultBean
import com.lantara.xizhi_common.bean.user.UserEditionBean
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.AnalysisUtil
import com.lantara.xizhi_common.utils.ImageCompressUtil
import com.lantara.xizhi_common.utils.PictureSelectorUtils
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.UploadManager
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_ui_lib.dialog.XizhiDialog
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_wrongquestion.common.net.WrongQuestionHttpServiceManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.xizhi_app_activity_user_info.*

import java.io.File

class UserInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because the synthetic view properties look up
        // their views in this content.
        setContentView(R.layout.xizhi_app_activity_user_info)
        initView()
    }

    /**
     * Only attaches click handlers. Filling the views happens in initData, which onResume calls.
     */
    private fun initView() {
        xizhi_app_activity_user_info_toolbar.setNavigationOnClickListener { onBackPressed() }
        xizhi_app_activity_user_info_nick.setOnClickListener {
            val intent = Intent()
            intent.setClass(this, EditNicknameActivity::class.java)
            startActivity(intent)
        }
        xizhi_app_activity_user_info_grade.setOnClickListener {
            // The picker starts from the current grade and edition id, using an empty id when
            // there is no edition. Its callback turns a null grade into 0 and null text into ""
            // before the upload.
            val fragment = GradeEditionPickerDialogFragment.newInstance(
                UserManager.user?.grade,
                UserManager.user?.edition?.id ?: ""
            )
            fragment.setAction { grade, edition, text -> setGradeEditionInfo(grade ?: 0, edition, text ?: "") }
            fragment.show(supportFragmentManager, "GradeEditionPickerDialogFragment")
        }
        xizhi_app_activity_user_info_mugshot.setOnClickListener {
            // Asks for a single image with the flag set to true. The result comes back in
            // onActivityResult under PictureConfig.CHOOSE_REQUEST.
            PictureSelectorUtils.select(this@UserInfoActivity, 1, true)
        }

        xizhi_app_activity_user_info_unregister_account.setOnClickListener {
            removeAccount()
        }

        xizhi_app_activity_user_info_phone.setOnClickListener {
            // phone_auth picks the route. An authenticated user goes to the reset-phone screen
            // with type 4. Otherwise the user goes to the bind flow with type 3. Both use source
            // 5.
            if (UserManager.user?.phone_auth!!) {
                ARouter.getInstance().build("/mainlib/ResetPhoneNumberNextActivity")
                    .withBoolean("isBindPhone", true)
                    .withInt("type", 4)
                    .withInt("source", 5)
                    .navigation()
            } else {
                ARouter.getInstance().build("/mainlib/ForgetPasswdOneActivity")
                    .withBoolean("isBindPhone", true)
                    .withInt("type", 3)
                    .withInt("source", 5)
                    .navigation()
            }
        }

        xizhi_app_activity_user_info_password.setOnClickListener {
            // An authenticated user gets the password flow with the username passed as "phone",
            // type 2 and source 4. Otherwise the same bind route as the phone item is used: type
            // 3, source 5.
            if (UserManager.user?.phone_auth!!) {
                ARouter.getInstance().build("/mainlib/ForgetPasswdOneActivity")
                    .withString("phone", UserManager.user?.username)
                    .withInt("type", 2)
                    .withInt("source", 4)
                    .navigation()
            } else {
                ARouter.getInstance().build("/mainlib/ForgetPasswdOneActivity")
                    .withBoolean("isBindPhone", true)
                    .withInt("type", 3)
                    .withInt("source", 5)
                    .navigation()
            }
        }
        xizhi_app_activity_user_info_squad.setOnClickListener {
            // isNullOrBlank treats null, "" and whitespace the same as having no class. Each of
            // these leads to the QR scan, started with the value 0 and a prompt.
            if (UserManager.user?.squad_id.isNullOrBlank()) {
                QRCodeScanActivity.instance(
                    0,
                    "请扫描教师提供的班级二维码"
                )
            } else {
                //班级已绑定，进班级
                MySquadActivity.instance("SOURCE_SHOW", UserManager.user?.squad_id ?: "")
            }

        }

        xizhi_app_activity_user_info_logout.setOnClickListener {
            // Loading appears when the call is subscribed and is hidden on completion or error.
            // The disposable is handed to the base activity.
            CommonHttpServiceManager.authLogout().subscribe(object : BaseObserver<ResultData<NullData>>() {
                override fun onComplete() {
                    dismissLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    addDisposable(d)
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(this@UserInfoActivity, errorData.msg)
                    dismissLoading()
                }

                override fun onNext(result: ResultData<NullData>) {
                    AnalysisUtil.onEvent("click_logout")
                    // User info is cleared before navigating, so the login screen does not see the
                    // old session in UserManager. This activity finishes only in onArrival, so if
                    // the navigation never arrives, this screen stays open.
                    UserManager.clearUserInfo()
                    ARouter.getInstance().build("/mainlib/LoginActivity")
                            .withTransition(R.anim.xizhi_slide_bottom_in_1000,R.anim.xizhi_slide_bottom_out_1000)
                            .navigation(this@UserInfoActivity, object : NavCallback() {
                                override fun onArrival(postcard: Postcard) {
                                    finish()
                                }
                            })
                }

            })
        }
    }

    /**
     * 选择年级及教材版本后的回调
     * 上传成功后本地展示
     */
    private fun setGradeEditionInfo(grade: Int, edition: EditionBean?, text: String) {
        // The grade is sent as a string and the edition id may be null. Requests run on io and
        // callbacks on the main thread. This is needed because onNext writes to a view.
        WrongQuestionHttpServiceManager.mWrongQuestionService
            .uploadEditions(UserEditionBean(grade.toString(), edition?.id))
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<BookResultBean>>() {
                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    Toast.makeText(
                        this@UserInfoActivity,
                        "设置年级与教材版本信息失败，请稍后再试！",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    showLoading()
                }

                // The local user changes only after the server accepts the update. On error,
                // neither the user nor the label changes. The BookResultBean payload is not read.
                override fun onNext(t: ResultData<BookResultBean>) {
                    dismissLoading()
                    // When there is no user, also skips the assignments, but the label below is
                    // still updated with the picker's text.
                    UserManager.user?.also {
                        it.grade = grade
                        it.edition = edition
                    }
                    xizhi_app_activity_user_info_grade_text.text = text
                }
            })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The picture selector's request code; any other request code is ignored.
            PictureConfig.CHOOSE_REQUEST -> {
                //图片选择
                val selectList = PictureSelector.obtainMultipleResult(data)
                // An empty result, such as a cancelled picker, leads to nothing, so no loading is
                // shown.
                if (selectList.isNotEmpty()) {
                    showLoading()
                    // cutPath is the path of the cropped version of the one selected image.
                    val path = selectList[0].cutPath
                    ImageCompressUtil.compressImage(applicationContext, path)
                        .subscribe(Consumer {
                            // Only the first compressed file is uploaded. The loading started
                            // above is closed in uploadFile's observer, or here if compression
                            // fails.
                            uploadFile(it[0])
                        }, Consumer<Throwable> {
                            dismissLoading()
                        })
                }
            }
            else -> {
            }
        }
    }

    /**
     * 上传头像并展示
     */
    private fun uploadFile(path: File?) {
        // onSubscribe only registers the disposable, because loading is already showing from
        // onActivityResult. The emitted string is loaded straight into the avatar view as a
        // circle-cropped image.
        UploadManager.upload(path!!, UploadManager.TYPE.AVATAR)
            .subscribe(object : BaseObserver<String>() {
                override fun onNext(s: String) {
                    dismissLoading()
                    Glide.with(this@UserInfoActivity)
                        .load(s)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(xizhi_app_activity_user_info_mugshot_img)
                }

                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    ToastUtils.showShort(errorData.msg)
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    /**
     * Also writes the grade back into UserManager.user. The label is "<grade label> <edition
     * name>". Grades 7 to 12 each map to a fixed label. Grade 0 or any value outside 7..12 gives
     * an empty grade label, so the text then starts with a space. A missing edition leaves a
     * trailing space after the grade label.
     */
    private fun setGradeEditionText(grade: Int, edition: EditionBean?) {
        UserManager.user?.also {
            it.grade = grade
        }
        val stringBuilder = StringBuilder()
        stringBuilder.append(edition?.name ?: "")
        val gradeName = when (grade) {
            7 -> {
                "初一"
            }
            8 -> {
                "初二"
            }
            9 -> {
                "初三"
            }
            10 -> {
                "高一"
            }
            11 -> {
                "高二"
            }
            12 -> {
                "高三"
            }
            else -> {
                ""
            }
        }
        xizhi_app_activity_user_info_grade_text.text = "$gradeName $stringBuilder"
    }

    private fun setUserSquad(squadName: String?) {
        // Only null counts as unbound and gets the accent color. An empty string is shown as is,
        // in grey.
        if (squadName == null)
        {
            xizhi_app_activity_user_info_squad_text.text="未绑定"
            xizhi_app_activity_user_info_squad_text.setTextColor(Color.parseColor("#2ABDB2"))
        }
        else
        {
            xizhi_app_activity_user_info_squad_text.text=squadName
            xizhi_app_activity_user_info_squad_text.setTextColor(Color.parseColor("#A2A6B8"))
        }
    }

    private fun setPhoneNumber(phone: String?, phoneAuth: Boolean?) {
        // For example, a non-null phone with phoneAuth null shows the phone. phoneAuth false shows
        // the unbound label even when a phone is set.
        if (phone == null || phoneAuth == false) {
            xizhi_app_activity_user_info_phone_text.text = "未绑定"
            xizhi_app_activity_user_info_phone_text.setTextColor(Color.parseColor("#2ABDB2"))
        } else {
            xizhi_app_activity_user_info_phone_text.text = phone
            xizhi_app_activity_user_info_phone_text.setTextColor(Color.parseColor("#A2A6B8"))
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume, so changes made on the nickname, phone, password or class
        // screens show when the user comes back.
        initData()
    }

    private fun initData() {
        xizhi_app_activity_user_info_nick_text.text = UserManager.user?.nickname
        Glide.with(this)
            .load(UserManager.user?.mugshot)
            .placeholder(R.drawable.init_pic)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(xizhi_app_activity_user_info_mugshot_img)
        setUserSquad(UserManager.user?.squad_name)
        // A missing grade becomes 0, which gives an empty grade label in setGradeEditionText.
        setGradeEditionText(UserManager.user?.grade?:0,UserManager.user?.edition)
        // The username is what is shown as the phone number.
        setPhoneNumber(UserManager.user?.username,UserManager.user?.phone_auth)
    }

    private fun removeAccount(){
        //用户注销存在后果，提醒
        XizhiDialog(this)
                .setTitleTv("用户注销后将无法登陆，会员权限将同步删除，请确认是否注销？")
                .setRightButton("我舍不得")
                .setLeftButton("狠心注销", Runnable {
                    // Runs only from the left button. No action is attached to the right button
                    // here. This screen finishes first, and then LoginActivity is started through
                    // ActivityUtils.
                    UserManager.unregisterCurrentAccount()
                    finish()
                    ActivityUtils.startActivity(LoginActivity::class.java)
                })
                .highlightRight()
                .show()
    }

    override fun onStop() {
        // Hides any loading indicator when the screen stops. A request still running may call
        // dismissLoading again later from its observer.
        dismissLoading()
        super.onStop()
    }

}
