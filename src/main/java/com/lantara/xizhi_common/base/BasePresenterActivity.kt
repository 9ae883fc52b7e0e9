/*
 * The presenter is built from the subclass in onCreate and attached with the activity itself as
 * its view, then detached in onDestroy.
 */
package com.lantara.xizhi_common.base

import android.os.Bundle

/**
 * 需要弃用，使用MVVM结构
 */
@Deprecated(message = "use BaseActivity")
abstract class BasePresenterActivity<V : Any, T : BasePresenter<V>> : BaseActivity() {
    @JvmField
    protected var mPresenter: T? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = initPresenter()
        // The unchecked cast relies on the subclass implementing V.
        mPresenter!!.attachView(this as V)
    }

    override fun onDestroy() {
        super.onDestroy()
        // mPresenter is only set after onCreate has run.
        mPresenter!!.detachView()
    }

    protected abstract fun initPresenter(): T
}
