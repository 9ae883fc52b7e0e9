/*
 * Shows the user's avatar and nickname from UserManager and one status row per social provider,
 * and lets the user unlink a linked provider. onCreate asks the presenter for the linked accounts,
 * and updateView then rebuilds mBoundAccounts and both rows. Tapping a linked row stores its
 * provider in mUnbindProvider and opens a confirm dialog whose right button calls
 * authSocialDisconnect; updateViewByProvider then changes one entry and redraws its row. Rows are
 * always drawn from mBoundAccounts, so the map must be updated before updateProviderRow runs.
 */
package com.lantara.aixizhi.business.personalinfo

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.base.BasePresenterActivity
import com.lantara.xizhi_common.bean.user.AuthSocialInfoData
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_ui_lib.XizhiToolbar
import com.lantara.xizhi_ui_lib.dialog.XizhiDialog

/**
 * 个人信息（旧版，路由 /melib/MeInfoActivity）：头像、昵称，以及已关联的微信、QQ 账号（可解除关联）
 */
class MeInfoActivity : BasePresenterActivity<IMeInfoView, MeInfoPresenter<IMeInfoView>>(), IMeInfoView {

    /**
     * These keys select the rows; entries under any other key stay in mBoundAccounts but are not
     * shown.
     */
    companion object {
        const val PROVIDER_WEIXIN = "weixin"
        const val PROVIDER_QQ = "qq"
    }

    /** 已关联账号：provider -> 第三方昵称 */
    private val mBoundAccounts = HashMap<String, String?>()
    private var mDiyDialog: XizhiDialog? = null
    private var mChoosePictureDialog: XizhiDialog? = null
    /**
     * Read when the confirm button is pressed, so the dialog unlinks the provider tapped last; a
     * null value sends nothing.
     */
    private var mUnbindProvider: String? = null

    override fun initPresenter(): MeInfoPresenter<IMeInfoView> = MeInfoPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_activity_me_info)
        findViewById<XizhiToolbar>(R.id.me_info_activity_toolbar).setNavigationOnClickListener { onBackPressed() }
        findViewById<RelativeLayout>(R.id.me_info_activity_mugshot_rl).setOnClickListener { showChoosePictrueDialog() }
        findViewById<RelativeLayout>(R.id.me_info_activity_nickname_rl).setOnClickListener {
            ActivityUtils.startActivity(UpdateNickNameActivity::class.java)
        }
        findViewById<RelativeLayout>(R.id.me_info_activity_weixin_rl).setOnClickListener { onClickProvider(PROVIDER_WEIXIN) }
        findViewById<RelativeLayout>(R.id.me_info_activity_qq_rl).setOnClickListener { onClickProvider(PROVIDER_QQ) }
        mPresenter?.authSocialInfo(this)
    }

    /**
     * Avatar and nickname are read again on every resume, so a name changed on the nickname screen
     * shows on return.
     */
    override fun onResume() {
        super.onResume()
        val user = UserManager.getUser()
        Glide.with(this).load(user?.mugshot)
            .placeholder(R.drawable.init_pic)
            .error(R.drawable.lantara_main_img_avatar)
            .into(findViewById<ImageView>(R.id.me_info_activity_mugshot_iv))
        findViewById<TextView>(R.id.me_info_activity_nickname_tv).text = user?.nickname
    }

    override fun onStop() {
        super.onStop()
        // Removes a loading indicator still showing when the page leaves the screen.
        closeLoadingDialog()
    }

    /** 只有已关联的账号可以点击解除关联 */
    private fun onClickProvider(provider: String) {
        // A key counts as linked even with a null nickname; taps on unlinked rows do nothing.
        if (mBoundAccounts.containsKey(provider)) {
            mUnbindProvider = provider
            showDiyDialog(if (provider == PROVIDER_WEIXIN) "确定解除微信账号关联吗？" else "确定解除QQ账号关联吗？")
        }
    }

    override fun showToast(msg: String) {
        ToastUtil.shortToast(this, msg)
    }

    override fun showDiyDialog(editString: String) {
        mDiyDialog = XizhiDialog(this)
            .setTitleTv(editString)
            .setLeftButton(R.string.xizhi_payment_without_cancel, null)
            .setRightButton(R.string.xizhi_payment_without_confirm) {
                mUnbindProvider?.let { mPresenter?.authSocialDisconnect(this, it) }
            }
            .highlightRight()
            .setDialogWidth(DensityUtil.dp2px(300f))
        mDiyDialog?.show()
    }

    override fun closeDiyDialog() {
        mDiyDialog?.dismiss()
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun closeLoadingDialog() {
        dismissLoading()
    }

    override fun updateView(datas: ArrayList<AuthSocialInfoData>?) {
        // Clearing first makes the list the whole truth: a provider missing from datas shows as
        // unlinked. Entries without provider are skipped, and a repeated provider keeps the last
        // nickname.
        mBoundAccounts.clear()
        datas?.forEach { data ->
            data.provider?.let { mBoundAccounts[it] = data.nickname }
        }
        updateProviderRow(PROVIDER_WEIXIN)
        updateProviderRow(PROVIDER_QQ)
    }

    override fun updateViewByProvider(provider: String, nickname: String?, boolNotBind: Boolean) {
        // With boolNotBind true the provider is recorded as linked under nickname, otherwise it is
        // removed; only that provider's row is redrawn.
        if (boolNotBind) {
            mBoundAccounts[provider] = nickname
        } else {
            mBoundAccounts.remove(provider)
        }
        updateProviderRow(provider)
    }

    private fun updateProviderRow(provider: String) {
        // Any provider other than PROVIDER_WEIXIN writes to the qq_tv row. E.g. {weixin: "Tom"}
        // shows Tom, {weixin: null} or {weixin: ""} shows 已关联, and no weixin key shows 未关联.
        val id = if (provider == PROVIDER_WEIXIN) R.id.me_info_activity_weixin_tv else R.id.me_info_activity_qq_tv
        findViewById<TextView>(id).text = if (mBoundAccounts.containsKey(provider)) {
            mBoundAccounts[provider]?.takeIf { !TextUtils.isEmpty(it) } ?: "已关联"
        } else {
            "未关联"
        }
    }

    /** 头像：查看大图，在大图页点击可重新选择 */
    override fun showChoosePictrueDialog() {
        // A new dialog is built on every call and only the latest is kept for
        // closeChoosePictrueDialog; confirming opens PicActivity.
        mChoosePictureDialog = XizhiDialog(this)
            .setTitleTv("查看头像大图？")
            .setLeftButton(R.string.xizhi_payment_without_cancel, null)
            .setRightButton(R.string.xizhi_payment_without_confirm) {
                ActivityUtils.startActivity(PicActivity::class.java)
            }
            .highlightRight()
            .setDialogWidth(DensityUtil.dp2px(300f))
        mChoosePictureDialog?.show()
    }

    override fun closeChoosePictrueDialog() {
        mChoosePictureDialog?.dismiss()
    }
}
