/*
 * Base fragment that inflates the layout id from getContentViewId, then calls initView and then
 * initData once the view exists. It keeps RxJava subscriptions in a container that is cleared in
 * onDestroy. Its permission helper runs the success block at once when the permissions are already
 * held, and otherwise stores it. The framework result is routed through onRequestPermissionsResult
 * to EasyPermissions, which then calls the method annotated for code 201 or the denied callback.
 */
package com.lantara.xizhi_common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.lantara.xizhi_ui_lib.dialog.LoadingDialog

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

abstract class BaseFragment : Fragment(), EasyPermissions.PermissionCallbacks {

    protected val mCompositeSubscription = CompositeDisposable()

    /**
     * Created on first use; if no activity is attached at that moment it stays null for good,
     * since lazy caches the first result.
     */
    private val mLoadingDialog: LoadingDialog? by lazy { if (activity != null) LoadingDialog(this.requireActivity(), false) else null }

    /**
     * 是否是加载状态
     */
    fun isShowLoading() = mLoadingDialog?.isShowing == true

    /**
     * 显示加载框
     */
    open fun showLoading() {
        mLoadingDialog?.show()
    }

    open fun dismissLoading() {
        mLoadingDialog?.dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getContentViewId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    override fun onDestroy() {
        mCompositeSubscription.clear()
        super.onDestroy()
    }

    protected open fun initView() {

    }

    protected open fun initData() {

    }

    fun addDisposable(d: Disposable) {
        mCompositeSubscription.add(d)
    }

    protected open fun getContentViewId(): Int {
        return 0
    }

    /**
     * Holds at most one pending callback; a second request made before a grant replaces the first.
     */
    private var mPendingPermissionSuccess: (() -> Unit)? = null

    /**
     * Request code 201 must match the one passed to requestPermissions below. When the permissions
     * are not yet held, success is kept and run by onPermissionRequestGranted after a grant.
     */
    fun requestPermission(perms: Array<String>, success: () -> Unit) {
        if (EasyPermissions.hasPermissions(requireContext(), *perms)) {
            success()
        } else {
            mPendingPermissionSuccess = success
            EasyPermissions.requestPermissions(this,
                "如果缺少权限，某些功能可能无法使用", 201, *perms)
        }
    }

    @AfterPermissionGranted(201)
    private fun onPermissionRequestGranted() {
        // Taking and clearing the callback before running it means each stored callback runs at
        // most once.
        val success = mPendingPermissionSuccess ?: return
        mPendingPermissionSuccess = null
        success()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only permanently denied permissions open the settings dialog; an ordinary denial does
        // nothing and leaves the pending callback stored.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setTitle("缺少必要权限")
                .setRationale("缺少必要的权限，功能无法使用。请到 app 设置页面打开权限。")
                .build()
                .show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the raw result to EasyPermissions, which dispatches to the granted or denied
        // callbacks and to the AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
