// Stand-in for com.umeng.message.IUmengRegisterCallback of the Umeng push SDK (closed; not served complete by any
// registry): the result of PushAgent.register.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String message);
}
