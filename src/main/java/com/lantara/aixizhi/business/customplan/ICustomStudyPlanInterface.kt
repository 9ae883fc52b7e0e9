/*
 * Declares how a chapter row is bound to its chapter, adapter, header and footer flags and
 * selection listener.
 */
package com.lantara.aixizhi.business.customplan

import com.lantara.aixizhi.data.customeplan.response.CustomeStudyPlanChapterResponse

interface ICustomStudyPlanInterface {
    fun setData(bean: CustomeStudyPlanChapterResponse, adapter: CustomStudyPlanChapterAdapter, isShowHeader: Boolean? = false, isShowFooter:Boolean? = false, listener: ICustomStudyPlanChapterCheckInterface )
}
