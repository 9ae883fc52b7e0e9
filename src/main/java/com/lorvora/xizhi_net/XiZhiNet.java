/*
 * Holds the network settings for the whole process in a lazily created singleton: base URL, app
 * version, device type, Application and token. It also keeps the listeners to be told when the
 * token becomes invalid. The constructor reads the base URL back from NetSPUtils, and init writes
 * it there. So a URL from an earlier init is known before init runs again, but the Application
 * stays null until init runs.
 */
package com.lorvora.xizhi_net;

import android.app.Application;
import android.text.TextUtils;

import com.lorvora.xizhi_net.util.NetSPUtils;

import java.util.ArrayList;
import java.util.List;

public class XiZhiNet {

    private static final String SP_BASE_URL = "XiZhiNet.BASE_URL";

    private String mBaseUrl;
    private String mAppVersion = "1.0";
    private Application mApplication;
    private String mDeviceType = "1";
    public String token;

    private XiZhiNet() {
        mBaseUrl = NetSPUtils.getInstance().getString(SP_BASE_URL);
    }

    public static XiZhiNet getInstance() {
        return INSTANCE_HOLDER.INSTANCE;
    }

    /**
     * The holder class is initialised only on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    private static final class INSTANCE_HOLDER {
        private static final XiZhiNet INSTANCE = new XiZhiNet();
    }

    public void init(Application application, String baseUrl) {
        mApplication = application;
        mBaseUrl = baseUrl;
        // Storing the URL lets the constructor recover it on a later process start.
        NetSPUtils.getInstance().put(SP_BASE_URL, mBaseUrl);
    }

    public void init(Application application, String baseUrl,
                     String appVersion, String deviceType) {
        // Null or empty values keep the defaults set in the field declarations.
        if (!TextUtils.isEmpty(appVersion))
            mAppVersion = appVersion;
        if (!TextUtils.isEmpty(deviceType))
            mDeviceType = deviceType;
        init(application, baseUrl);
    }

    public Application getApplication() {
        return mApplication;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public interface OnTokenInvalidateListener {
        void onTokenInvalidate();
    }

    /**
     * A listener added twice is called twice; listeners are called in the order they were added.
     */
    private List<OnTokenInvalidateListener> mOnTokenInvalidateListeners = new ArrayList<>();

    public void addOnTokenInvalidateListener(OnTokenInvalidateListener listener) {
        mOnTokenInvalidateListeners.add(listener);
    }

    public void notifyTokenInvalidate() {
        for (OnTokenInvalidateListener listener : mOnTokenInvalidateListeners) {
            listener.onTokenInvalidate();
        }
    }

}
