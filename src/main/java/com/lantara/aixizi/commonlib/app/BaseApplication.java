/*
 * Base application that keeps a static reference to itself and installs a crash handler and the
 * iFlytek speech utility at startup. It also overrides resource lookup so that every caller gets
 * resources whose font scale comes from a stored app setting instead of the system's.
 */
package com.lantara.aixizi.commonlib.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.iflytek.cloud.SpeechUtility;
import com.lantara.aixizi.commonlib.sharedpreferences.SharedpreferencesUtil;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lantara.xizhi_common.utils.CrashHandler;

import java.util.Map;

public class BaseApplication extends Application{
    private static  BaseApplication instance;
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned at the start of onCreate, so getInstance returns this object from then on, and
        // null before.
        instance=this;
        CrashHandler.INSTANCE.init(this);
        //初始化讯飞语音
        SpeechUtility.createUtility(this, "appid=" + "YOUR_IFLYTEK_APPID");
    }

    /**
     * @Title: getInstance
     * @Description: 返回全局变量
     * @return: 返回BaseApplication单例对象
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    //重写方法，使App的字体不受系统字体影响
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();    //获取资源对象
        Configuration config = resources.getConfiguration();    //获取设置对象
        // This runs on every getResources call, so a changed stored size takes effect the next
        // time resources are fetched.
        Map<String, ?> textviewsize = SharedpreferencesUtil.getIntance().readSharedPreferences(this, "setting_attribute_sharedpreferences", Context.MODE_APPEND);
        if (textviewsize != null) {
            for (Map.Entry<String, ?> entry : textviewsize.entrySet() )
            {
                if ("textviewsize".equals(entry.getKey())){
                    // The stored value must be a Float, or the cast throws ClassCastException. If
                    // the key is missing, the value already held in TEXTVIEWSIZE is kept.
                    ConstantUtil.TEXTVIEWSIZE=(Float)entry.getValue();
                    break;
                }
            }
        }
        config.fontScale = ConstantUtil.TEXTVIEWSIZE;
        resources.updateConfiguration(config, resources.getDisplayMetrics());    //将设置好的字体大小比例应用到配置类中去
        return resources;
    }
}
