// Stand-in for com.umeng.message.UTrack of the Umeng push SDK (closed; not served complete by any registry): only
// the callback type of PushAgent.setAlias.
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
