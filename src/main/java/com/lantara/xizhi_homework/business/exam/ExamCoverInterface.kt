/*
 * View callbacks for a homework start attempt: success, or failure with a message.
 */
package com.lantara.xizhi_homework.business.exam

interface ExamCoverInterface {

    fun startSuccess()
    fun startFailure(msg:String)

}
