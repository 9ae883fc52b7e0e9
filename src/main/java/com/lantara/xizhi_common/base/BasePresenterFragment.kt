/*
 * Binds a presenter's life to the fragment: onCreate gets the presenter from initPresenter and
 * attaches the fragment as its view, and onDestroy detaches it.
 */
package com.lantara.xizhi_common.base

import android.os.Bundle

/**
 * 需要弃用，使用MVVM结构
 */
@Deprecated(message = "use BaseFragment")
abstract class BasePresenterFragment<V : Any, T : BasePresenter<V>> : BaseFragment() {
    /**
     * This is lateinit, so reading it before onCreate throws UninitializedPropertyAccessException.
     */
    protected lateinit var mPresenter: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = initPresenter()
        // The fragment itself must implement V; the unchecked cast only fails later, when the
        // presenter uses the view.
        @Suppress("UNCHECKED_CAST")
        mPresenter.attachView(this as V)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detach runs after super.onDestroy, so the presenter still holds the view during the base
        // class's teardown.
        mPresenter.detachView()
    }

    protected abstract fun initPresenter(): T
}
