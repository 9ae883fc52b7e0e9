// Stand-in for com.umeng.commonsdk.UMConfigure of the Umeng SDK (closed analytics/push SDK; its push part is not
// served complete by any registry). A plain stand-in that lets the code run: init keeps the settings and the
// application context, and nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static String sAppKey;
    private static String sChannel;
    private static int sDeviceType;

    /**
     * pushSecret is ignored here, while the Umeng SDK uses it for push registration.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppKey = appKey;
        sChannel = channel;
        sDeviceType = deviceType;
        // the networking part of the SDK keeps the application context
        anet.channel.util.Utils.context = context.getApplicationContext();
    }
}
