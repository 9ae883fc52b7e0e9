/*
 * Callbacks the squad presenter invokes on its screen: loading state, toasts, showing a squad and
 * reporting a successful join.
 */
package com.lantara.aixizhi.business.squad

import com.lantara.xizhi_common.bean.user.SquadBean

interface MySquadInterface {
    fun loadClass(squadBean: SquadBean)
    fun showToast(text: String)
    fun showLoading()
    fun hideLoading()
    fun joinSuccess()
}
