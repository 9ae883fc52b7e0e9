/*
 * Same presenter lifecycle as the activity base: attached after super.onCreate, detached in
 * onDestroy, null allowed, and the cast to V assumes the subclass implements V. Font scale is
 * handled at inflation: when isUpdateFontScale is false, the fragment's inflater is swapped for
 * one whose context forces fontScale 1.0.
 */
package com.lantara.aixizi.commonlib.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

/**
 * MVP 的 Fragment 基类：onCreate 时由 initPresenter() 创建 basePresenter 并绑定自身，onDestroy 时解绑。
 * isUpdateFontScale() 返回 false 时，本页的布局按标准字体大小加载，不跟随设置。
 */
public abstract class BaseFragment<V, P extends BasePresenter<V>> extends Fragment {
    protected P basePresenter;

    protected abstract P initPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        basePresenter = initPresenter();
        if (basePresenter != null) {
            basePresenter.attachView((V) this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (basePresenter != null) {
            basePresenter.detachView();
        }
    }

    /**
     * 是否让本页的字体大小跟随设置
     */
    protected boolean isUpdateFontScale() {
        return true;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        if (isUpdateFontScale()) {
            return inflater;
        }
        // 同一主题、标准字体大小的 Context
        Context base = inflater.getContext();
        // A copy, so the host's own configuration is left unchanged.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.fontScale = 1.0f;
        ContextThemeWrapper context = new ContextThemeWrapper(base, 0);
        // applyOverrideConfiguration must come before the wrapper's resources or theme are first
        // used, which is why it precedes getTheme.
        context.applyOverrideConfiguration(config);
        context.getTheme().setTo(base.getTheme());
        return inflater.cloneInContext(context);
    }
}
