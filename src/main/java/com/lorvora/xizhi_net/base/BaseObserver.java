/*
 * Turns every failure into a single ErrorData. Non-HTTP errors keep their message with code 10, a
 * 401 or a 5xx gets a fixed message, and other HTTP statuses prefer the JSON error body. A blank
 * message is replaced before onError(ErrorData) runs.
 */
package com.lorvora.xizhi_net.base;

import android.text.TextUtils;

import com.lorvora.xizhi_net.XiZhiNet;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.util.GsonUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * Base RxJava observer of the requests: any failure reaches subclasses as an ErrorData through
 * onError(ErrorData); a 401 first tells XiZhiNet's listeners that the token is no longer valid.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * The Disposable is not kept, so this class cannot cancel the request.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        ErrorData errorData = new ErrorData(e.getMessage(), 10);
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            if (code == 401) {
                errorData = new ErrorData("登录失效", code);
                // The listeners are told before the subclass hears of the error.
                notifyTokenInvalidate();
            } else if (code >= 500 && code < 600) {
                errorData = new ErrorData("服务端异常", code);
            } else {
                // the reply's own {code, msg}, when the body has one
                ResponseBody body = ((HttpException) e).response().errorBody();
                errorData = new ErrorData(e.getMessage(), code);
                if (body != null) {
                    try {
                        // string() reads the whole body. A parsed object replaces both fields, and
                        // a key missing from the JSON leaves msg null or code 0.
                        ErrorData parsed = GsonUtil.gson.fromJson(body.string(), ErrorData.class);
                        if (parsed != null) {
                            errorData = parsed;
                        }
                    } catch (Exception e1) {
                        // not JSON: the HTTP status and message set above stand
                    } finally {
                        body.close();
                    }
                }
            }
        }
        // Covers a null message from any branch, such as a Throwable that has no message or parsed
        // JSON that has no msg.
        if (TextUtils.isEmpty(errorData.getMsg())) {
            errorData.setMsg("发生未知异常！");
        }
        onError(errorData);
    }

    /**
     * Does nothing by default; subclasses override it.
     */
    protected void onError(ErrorData errorData) {
    }

    /**
     * The server refused the token; observers of calls that must not sign the user out override this.
     */
    public void notifyTokenInvalidate() {
        XiZhiNet.getInstance().notifyTokenInvalidate();
    }
}
