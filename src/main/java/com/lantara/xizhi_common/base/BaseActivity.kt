/*
 * Base activity that gives subclasses a shared RxJava disposable container cleared on destroy, a
 * lazily created loading dialog, the status bar height read in onCreate, and a helper that pushes
 * a view below the status bar.
 */
package com.lantara.xizhi_common.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_ui_lib.dialog.LoadingDialog

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseActivity : AppCompatActivity() {
    // 订阅中心
    val mCompositeDisposable = CompositeDisposable()

    /**
     * 加载框
     */
    private val mLoadingDialog : LoadingDialog by lazy { LoadingDialog(this, false) }

    /**
     * 状态栏的高度
     */
    var statusBarHeight = 0
        /**
         * JvmName renames this getter so it does not clash on the JVM with the explicit
         * getStatusBarHeight function below, which has the same signature.
         */
        @JvmName("statusBarHeight") get
        private set

    fun getStatusBarHeight() = statusBarHeight

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Looks up the system dimen status_bar_height by name in the android package; until
        // onCreate runs the value stays 0.
        statusBarHeight = resources.getDimensionPixelSize(
            resources.getIdentifier(
                "status_bar_height",
                "dimen",
                "android"
            )
        )
    }

    /**
     * 是否是加载状态
     */
    val isShowLoading get() = mLoadingDialog.isShowing

    /**
     * 显示加载框
     */
    open fun showLoading() {
        // Does nothing while the activity is finishing or the dialog is already up, so repeated
        // calls show one dialog.
        if (!isFinishing && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show()
        }
    }

    open fun dismissLoading() {
        if (!isFinishing && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss()
        }
    }

    override fun onDestroy() {
        // clear disposes every added subscription but leaves the container usable.
        mCompositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * 添加订阅
     */
    fun addDisposable(disposable: Disposable) {
        mCompositeDisposable.add(disposable)
    }

    open fun showToast(msg: String) {
        ToastUtils.showShort(msg)
    }

    fun View.fitDynamicStatusBar() {
        val layoutParams = this.layoutParams
        // Only margin-capable layout params get the top margin; the other three margins are set to
        // 0.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.setMargins(0, statusBarHeight, 0, 0)
        }
    }
}
