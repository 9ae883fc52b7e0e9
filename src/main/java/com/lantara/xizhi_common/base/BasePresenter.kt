/*
 * A presenter base that keeps its view only through a weak reference and gathers subscriptions in
 * one container, which detachView clears together with the view reference.
 */
package com.lantara.xizhi_common.base

import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

/**
 * 需要弃用，使用MVVM结构
 */
@Deprecated(message = "do not use mvp")
abstract class BasePresenter<V> {
    @JvmField
    val mSubscription: CompositeDisposable = CompositeDisposable()

    @JvmField
    protected var mViewRef: WeakReference<V> = WeakReference(null)


    fun attachView(view: V) {
        mViewRef = WeakReference(view)
    }

    fun detachView() {
        // Clearing disposes every added subscription, and the container stays usable for a later
        // attach.
        mSubscription.clear()
        mViewRef?.clear()
    }

    protected open fun init() {}

    init {
        init()
    }
}
