/*
 * Extends the shared base application by initializing ARouter after base setup, so route
 * navigation works.
 */
package com.lantara.aixizi.mainlib.debug;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lantara.aixizi.commonlib.app.BaseApplication;

/**
 * @Description 应用application
 */

public class MainApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        ARouter.init(this);
    }
}
