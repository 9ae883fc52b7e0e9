/*
 * Reports async results: nullable data on success, nullable code and message on error.
 */
package com.lantara.xizhi_common.base

interface AsyncCallback<T> {

    fun onSuccess(data: T?)

    fun onError(code: Int?, msg: String?)
}
