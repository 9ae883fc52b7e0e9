/*
 * Callers build a Builder, set the feature type, the member page tab and the action, then call
 * verify(). verify fetches UserPermissionBean from the server and maps the type to one of its
 * flags through hasPermission. It then either runs the action or shows the upsell dialog, whose
 * right button opens the member page at the stored tab.
 */
package com.lantara.xizhi_common.utils

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.lantara.xizhi_common.bean.user.UserPermissionBean
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_ui_lib.dialog.XizhiDialog
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

/**
 * 会员功能入口校验：向服务端查询用户的权限，有该类功能的权限时执行 positiveAction，
 * 否则提示开通会员，并可跳转到会员页中 tag 对应的特权。
 */
object VipUtils {

    /**
     * 会员功能的类型，对应 UserPermissionBean 的各项权限
     */
    enum class VipType {
        HOMEWORK_COURSE,
        ERROR_QUESTION,
        LEARNING_GROWTH,
        LEARNING_PLAN,
        HOLIDAY_PLAN
    }

    /**
     * 会员页（/mainlib/MyMemberActivity）默认显示的特权页签（privilege_default_tab）
     */
    object JumpTag {
        /**
         * The tab index travels as a plain Int; a value outside 0..5 is passed on unchecked.
         */
        const val TYPE_MEMBER_PRIVILEGE_COURSE = 0
        const val TYPE_MEMBER_PRIVILEGE_ANALYSIS = 1
        const val TYPE_MEMBER_PRIVILEGE_WRONGQUESTION = 2
        const val TYPE_MEMBER_PRIVILEGE_GROWTH = 3
        const val TYPE_MEMBER_PRIVILEGE_GROWTH_SCORE = 4
        const val TYPE_MEMBER_HOLIDAY_PLAN = 5
    }

    /**
     * 权限中是否包含该类型的功能
     */
    private fun hasPermission(permission: UserPermissionBean, type: VipType): Boolean {
        return when (type) {
            VipType.HOMEWORK_COURSE -> permission.homework_course
            VipType.ERROR_QUESTION -> permission.error_questions
            VipType.LEARNING_GROWTH -> permission.learning_growth
            VipType.LEARNING_PLAN -> permission.learning_plan
            // holiday_plan is compared with true, so a null flag counts as no permission; the
            // other flags are used as they stand.
            VipType.HOLIDAY_PLAN -> permission.holiday_plan == true
        }
    }

    /**
     * The type is read when verify() is called, the action when the response arrives, and the tag
     * only when the dialog button is tapped. A setter called between those points still takes
     * effect for the values read later.
     */
    class Builder(private val context: Context?) {

        private var mType: VipType? = null

        /**
         * Defaults to the course tab when setTag is never called.
         */
        private var mTag: Int = JumpTag.TYPE_MEMBER_PRIVILEGE_COURSE

        /**
         * Without an action, a permitted user sees nothing happen.
         */
        private var mPositiveAction: (() -> Unit)? = null

        fun setType(type: VipType): Builder {
            mType = type
            return this
        }

        fun setTag(tag: Int): Builder {
            mTag = tag
            return this
        }

        fun setPositiveAction(action: () -> Unit): Builder {
            mPositiveAction = action
            return this
        }

        /**
         * 未设置类型时直接执行 positiveAction
         */
        fun verify() {
            // Copied to a local val so that the non-null smart cast holds inside the observer
            // callback.
            val type = mType
            if (type == null) {
                mPositiveAction?.invoke()
                return
            }
            CommonHttpServiceManager.getUserPermission()
                .subscribe(object : BaseObserver<ResultData<UserPermissionBean>>() {
                    // A failed request only shows the error message; neither the action nor the
                    // dialog runs.
                    override fun onError(errorData: ErrorData) {
                        ToastUtil.shortToast(context, errorData.msg)
                    }

                    override fun onNext(t: ResultData<UserPermissionBean>) {
                        val permission = t.data
                        // A response without data is treated like an error, and its message is
                        // shown.
                        if (permission == null) {
                            ToastUtil.shortToast(context, t.msg)
                            return
                        }
                        if (hasPermission(permission, type)) {
                            mPositiveAction?.invoke()
                        } else {
                            showVipDialog()
                        }
                    }
                })
        }

        private fun showVipDialog() {
            // Without a context nothing is shown, since both the dialog and the navigation need
            // one.
            val context = context ?: return
            XizhiDialog(context)
                .setTitleTv("该功能为会员专享，开通会员即可使用")
                .setLeftButton("取消")
                .setRightButton("开通会员", Runnable {
                    // For example, setTag(JumpTag.TYPE_MEMBER_HOLIDAY_PLAN) opens the member page
                    // on tab 5.
                    ARouter.getInstance().build("/mainlib/MyMemberActivity")
                        .withInt("privilege_default_tab", mTag)
                        .navigation(context)
                })
                .highlightRight()
                .show()
        }
    }
}
