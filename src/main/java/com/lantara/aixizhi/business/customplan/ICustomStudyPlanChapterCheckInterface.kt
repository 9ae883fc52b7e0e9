package com.lantara.aixizhi.business.customplan

import com.lantara.aixizhi.data.customeplan.response.CustomeStudyPlanChapterResponse

/**
 * Callback raised when a chapter's selected state changes.
 */
interface ICustomStudyPlanChapterCheckInterface {
    fun onChapterSelector(chapter: CustomeStudyPlanChapterResponse,isSelect:Boolean)
}
