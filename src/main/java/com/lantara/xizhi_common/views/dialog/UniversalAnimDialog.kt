/*
 * The Builder creates the dialog up front and writes straight into its private fields. show() in
 * start() triggers onCreate, which applies the size, makes the window transparent and centred,
 * hooks the end listener and starts playback. Builder settings must therefore be made before
 * start(), because a size set afterwards is never applied.
 */
package com.lantara.xizhi_common.views.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import com.airbnb.lottie.LottieAnimationView

/**
 * 播放一段 assets 中的 Lottie 动画的对话框, 通过 Builder 配置后 start() 显示并播放
 */
class UniversalAnimDialog(context: Context) : Dialog(context) {

    interface Listener {
        fun onAnimEnd()
    }

    /**
     * Created with the dialog, so setAnimResources can load into it before the dialog is shown.
     */
    private val mAnimView = LottieAnimationView(context)
    private var mAutoDismiss = false
    private var mListener: Listener? = null
    private var mWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    private var mHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before any content is set, hence before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(mAnimView, ViewGroup.LayoutParams(mWidth, mHeight))
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mAnimView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The listener is told first; only then may the dialog close itself.
                mListener?.onAnimEnd()
                // 自动关闭时动画播完即关闭
                if (mAutoDismiss && isShowing) {
                    dismiss()
                }
            }
        })
        // Playback starts when the dialog is created, that is on its first show(); later shows do
        // not restart it.
        mAnimView.playAnimation()
    }

    class Builder(context: Context) {
        /**
         * Builder and dialog share this one instance; start() returns it so the caller can dismiss
         * it early.
         */
        private val mDialog = UniversalAnimDialog(context)

        /**
         * @param assetName assets 下的动画文件, 如 "practise_done/lxfinish.json"
         */
        fun setAnimResources(assetName: String): Builder {
            mDialog.mAnimView.setAnimation(assetName)
            return this
        }

        /**
         * Without this, the dialog stays after the animation until the user or caller dismisses
         * it.
         */
        fun autoDismiss(): Builder {
            mDialog.mAutoDismiss = true
            return this
        }

        /**
         * 动画区域的宽高, 单位 px
         */
        fun size(width: Int, height: Int): Builder {
            // Both default to WRAP_CONTENT when size is never called.
            mDialog.mWidth = width
            mDialog.mHeight = height
            return this
        }

        fun setListener(listener: Listener): Builder {
            mDialog.mListener = listener
            return this
        }

        fun start(): UniversalAnimDialog {
            mDialog.show()
            return mDialog
        }
    }
}
