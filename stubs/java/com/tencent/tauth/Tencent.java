// Stand-in for the QQ Connect SDK (com.tencent.tauth, Tencent's closed qqopensdk, served by no registry):
// a plain stand-in with only the members this app calls, so the code runs. It can tell whether the QQ app
// is installed, but it cannot hand a share to QQ: every share reports an error to its listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {

    /** The error code a share reports here, since this stand-in cannot reach QQ. */
    public static final int ERROR_UNAVAILABLE = -6;

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        // The context is ignored here, while the QQ SDK's own createInstance uses it.
        return new Tencent(appId);
    }

    /**
     * Hands an activity result from a QQ screen to the listener. No QQ screen is ever started here, so no
     * result is ours: the listener is not called and false is returned.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isQQInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportUnavailable(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportUnavailable(listener);
    }

    private void reportUnavailable(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_UNAVAILABLE, "QQ sharing is not available", "app id " + mAppId));
        }
    }
}
