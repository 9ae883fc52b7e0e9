package com.lantara.aixizhi.business.customplan

import com.lantara.aixizhi.data.customeplan.response.CustomeStudyPlanChapterResponse

/**
 * Callback raised when a chapter's selected state changes.
 */
interface ICustomStudyPlanChapterCheckInterface {
    fun onChapterSelector(chapter: CustomeStudyPlanChapterResponse,isSelect:Boolean)

    /** Whether the chapter is selected, so a row bound again shows it as it is. */
    fun isChapterSelected(chapter: CustomeStudyPlanChapterResponse): Boolean
}
