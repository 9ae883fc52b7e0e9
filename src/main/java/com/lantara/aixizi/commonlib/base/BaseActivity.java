/*
 * Subclasses supply a presenter through initPresenter, which is attached right after
 * super.onCreate and detached in onDestroy; the cast to V assumes the subclass implements V.
 * getResources applies the page's font scale on every call, and one lazily made ProDialog backs
 * the loading indicator.
 */
package com.lantara.aixizi.commonlib.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.lantara.aixizi.commonlib.utils.ConstantUtil;

import cc.ibooker.zmalllib.zdialog.ProDialog;

/**
 * MVP 的 Activity 基类：onCreate 时由 initPresenter() 创建 basePresenter 并绑定自身，onDestroy 时解绑。
 * 字体大小跟随设置（ConstantUtil.TEXTVIEWSIZE），isUpdateFontScale() 返回 false 的页面保持标准大小。
 */
public abstract class BaseActivity<V, P extends BasePresenter<V>> extends AppCompatActivity {
    protected P basePresenter;

    protected abstract P initPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        basePresenter = initPresenter();
        // A null presenter is allowed; attach and detach are then skipped.
        if (basePresenter != null) {
            basePresenter.attachView((V) this);
        }
    }

    @Override
    protected void onDestroy() {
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
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration config = resources.getConfiguration();
        float fontScale = isUpdateFontScale() ? ConstantUtil.TEXTVIEWSIZE : 1.0f;
        // Writes only when the scale differs, e.g. TEXTVIEWSIZE 1.2 against a current 1.0 updates
        // once, and later calls find 1.2 and return at once.
        if (config.fontScale != fontScale) {
            config.fontScale = fontScale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }

    private ProDialog proDialog;

    /** The loading dialog the old screens' views show while a request runs. */
    public void showProDialog() {
        // Created on first show and reused; closing before any show does nothing.
        if (proDialog == null) {
            proDialog = new ProDialog(this);
        }
        proDialog.showProDialog();
    }

    public void closeProDialog() {
        if (proDialog != null) {
            proDialog.closeProDialog();
        }
    }
}
