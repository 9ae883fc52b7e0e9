// Stand-in for com.umeng.message.PushAgent of the Umeng push SDK (closed; its push part is not served complete by any
// registry). A plain stand-in that lets the code run: no push server can be reached here, so register reports a
// failure, and no notification ever arrives by itself: only a click that the host hands to the click handler; alias and tags stay on this device.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

public class PushAgent {

    private static PushAgent sInstance;

    private final TagManager mTagManager = new TagManager();
    private String mResourcePackageName;
    private UmengNotificationClickHandler mNotificationClickHandler;
    private String mAlias;
    private String mAliasType;

    private PushAgent() {
    }

    /**
     * The context is ignored here, unlike the Umeng SDK, which uses it to set up push.
     */
    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void setResourcePackageName(String packageName) {
        mResourcePackageName = packageName;
    }

    /**
     * An empty body here, while the Umeng SDK's onAppStart reports the app launch to its push
     * statistics.
     */
    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "push service unavailable");
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callBack) {
        mAlias = alias;
        mAliasType = type;
        callBack.onMessage(true, "alias kept on this device");
    }

    public TagManager getTagManager() {
        return mTagManager;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mNotificationClickHandler = handler;
    }

    /** What a click on a notification runs: the SDK hands the clicked message to it. */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mNotificationClickHandler;
    }
}
