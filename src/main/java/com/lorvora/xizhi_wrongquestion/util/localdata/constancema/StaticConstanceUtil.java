/*
 * Keeps one process-wide Application reference behind a lazily created singleton, so code without
 * a Context can reach it after setApplication has stored it; getApplication returns null until
 * then.
 */
package com.lorvora.xizhi_wrongquestion.util.localdata.constancema;

import android.app.Application;

/**
 * 本地数据模块的常量：保存 LocalDataManager.init 传入的 Application
 */
public class StaticConstanceUtil {
    private static StaticConstanceUtil staticConstanceUtil;
    private Application application;

    /**
     * Being synchronized makes the null check and the creation one step, so callers racing on
     * first use still share a single instance.
     */
    public static synchronized StaticConstanceUtil getInstance() {
        if (staticConstanceUtil == null) {
            staticConstanceUtil = new StaticConstanceUtil();
        }
        return staticConstanceUtil;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
