/*
 * Reads the "tab" string extra from the target activity's launch intent and stores it in
 * StudyHistoryActivity.mInitTab when ARouter injects into that activity.
 */
package com.lantara.aixizhi.business.study

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `StudyHistoryActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target is cast without a check, so injecting into any other type throws
        // ClassCastException; a missing extra stores null, replacing the field's default.
        val substitute = target as StudyHistoryActivity
        substitute.mInitTab = substitute.intent.getStringExtra("tab")
    }

}
