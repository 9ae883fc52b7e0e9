/*
 * Turns RxJava 1 request failures into ErrorData for callers. onError(Throwable) sorts the
 * exception by type and HTTP status, builds an ErrorData, makes sure it has a message and passes
 * it to the abstract onError(ErrorData). A 401 also goes to onLogin first, so subclasses implement
 * both callbacks as well as onNext and onCompleted.
 */
package com.lantara.aixizi.commonlib.net.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorvora.xizhi_net.dto.ErrorData;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

import rx.Subscriber;

public abstract class MySubscriber<T> extends Subscriber<T> {

    @Override
    public void onError(Throwable e) {
        // This default is kept when a reply outside the handled status ranges has no error body;
        // the fallback below then fills its message if it is empty.
        ErrorData errorData = new ErrorData();
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            //获取网络接口返回错误信息
            int code = httpException.code();
            //httpexception异常处理
            if ((code >= 200 && code < 300)) {
                //请求成功
                errorData = new ErrorData(e.getMessage(), code);
            } else if (401 == code) {
                errorData = new ErrorData("登录失效", code);
                // onLogin runs first, and onError still receives this same ErrorData afterwards.
                onLogin(errorData);
            } else if (code >= 500 && code < 600) {
                //500-599之间，服务器异常
                errorData = new ErrorData("服务端异常", code);
            } else {
                //具体错误信息提示
                //从body得到errorBody，转换成java对象
                ResponseBody body = httpException.response().errorBody();
                if (body != null) {
                    try {
                        String bodyString = body.string();
                        // The error body is expected to be JSON shaped like ErrorData; if Gson
                        // yields null, the default object is kept.
                        ErrorData parsed = new Gson().fromJson(bodyString, ErrorData.class);
                        if (parsed != null) {
                            errorData = parsed;
                        }
                    } catch (Exception e1) {
                        // Code 10 marks failures that carry no HTTP status: an unreadable or
                        // malformed body here, and any non-HTTP exception below.
                        errorData = new ErrorData(e1.getMessage(), 10);
                    } finally {
                        // The body is closed in finally so the connection is released even when
                        // reading or parsing throws.
                        body.close();
                    }
                }
            }
        } else {
            errorData = new ErrorData(e.getMessage(), 10);
        }
        if (TextUtils.isEmpty(errorData.getMsg())) {
            errorData.setMsg("发生未知异常！");
        }
        onError(errorData);
    }

    protected abstract void onError(ErrorData errorData);

    protected abstract void onLogin(ErrorData errorData);


}
