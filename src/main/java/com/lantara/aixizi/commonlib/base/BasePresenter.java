/*
 * Base presenter that keeps its view only weakly and collects request subscriptions, so detachView
 * drops both.
 */
package com.lantara.aixizi.commonlib.base;

import java.lang.ref.WeakReference;

import rx.subscriptions.CompositeSubscription;

/**
 * MVP 的 Presenter 基类：弱引用持有 View，请求的订阅都加入 mSubscription，
 * View 销毁（detachView）时一并取消
 */
public abstract class BasePresenter<V> {
    /**
     * 未 attachView 之前 get() 为 null
     */
    protected WeakReference<V> mViewRef = new WeakReference<>(null);

    /**
     * clear() keeps this composite usable after detaching, so a later attachView can add new
     * subscriptions to it.
     */
    protected CompositeSubscription mSubscription = new CompositeSubscription();

    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
    }

    public void detachView() {
        // 先取消未完成的请求，避免回调到已销毁的 View
        mSubscription.clear();
        mViewRef.clear();
    }
}
