/*
 * Application entry point that runs the base class startup first, then sets up the router, the
 * code-block view library and the LaTeX renderer with this application.
 */
package com.lantara.aixizi.app;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lantara.aixizi.commonlib.app.BaseApplication;

import io.github.kbiakov.codeview.classifier.CodeProcessor;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

public class MyApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        //初始化Arouter路由框架
        ARouter.init(this);

        // 初始化代码块框架
        CodeProcessor.init(this);

        //初始化AjLatexMath  Latex框架
        AjLatexMath.init(this);
    }
}
