// Stand-in for com.umeng.message.UmengNotificationClickHandler of the Umeng push SDK (closed; not served complete by
// any registry): what a click on a push notification does; the app overrides dealWithCustomAction.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
