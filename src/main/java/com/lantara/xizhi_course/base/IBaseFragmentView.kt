/*
 * Callbacks a course fragment implements so its presenter can drive dialogs, toasts and closing.
 */
package com.lantara.xizhi_course.base

/**
 * 课程 Fragment 页面：加载框、提示，以及课程结束时关闭所在页面
 */
interface IBaseFragmentView {
    fun showLoadingDialog()

    fun closeLoadingDialog()

    fun showToast(message: String)

    fun onActivityFinish()
}
