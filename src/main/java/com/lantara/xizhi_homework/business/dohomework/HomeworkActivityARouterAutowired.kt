/*
 * Copies launch-intent extras into a HomeworkActivity when ARouter calls inject. Any target that
 * is not a HomeworkActivity makes the cast throw. Missing type, id or index extras leave the
 * activity's current values in place. Missing interact type and question id list extras set those
 * fields to null.
 */
package com.lantara.xizhi_homework.business.dohomework

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `HomeworkActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as HomeworkActivity
        substitute.mHomeworkType = substitute.intent.getIntExtra("homework_type", substitute.mHomeworkType)
        substitute.mInteractType = substitute.intent.getStringExtra("interact_type")
        // mHomeworkId is non-null: an absent extra keeps the current id (initData then reads HOMEWORK_ID)
        substitute.mHomeworkId = substitute.intent.getStringExtra("homework_id") ?: substitute.mHomeworkId
        // mCurrentAnalysisIndex must already be non-null before inject, because the !! runs even
        // when the extra is present.
        substitute.mCurrentAnalysisIndex =
            substitute.intent.getIntExtra("current_index", substitute.mCurrentAnalysisIndex!!)
        substitute.mQuestionIdList = substitute.intent.getSerializableExtra("question_id_list") as ArrayList<String>?
    }
}
