/*
 * Holds no logic and only nests the generic callback through which a model reports a request's
 * start, results, end and failures. Login-required errors get a callback of their own, and both
 * error callbacks must cope with a null ErrorData.
 */
package com.lantara.xizhi_common.base

import com.lorvora.xizhi_net.dto.ErrorData

/**
 * Base of the MVP models; a model reports each request through an OnModelListener.
 */
abstract class BaseModel {

    interface OnModelListener<T> {

        /**
         * 开始请求
         */
        fun onStart()

        /**
         * 下一步
         */
        fun onNext(data: T)

        /**
         * 请求错误
         */
        fun onError(errorData: ErrorData?)

        /**
         * 请求完成
         */
        fun onCompleted()

        /**
         * 需要登录
         */
        fun onLogin(errorData: ErrorData?)
    }
}
