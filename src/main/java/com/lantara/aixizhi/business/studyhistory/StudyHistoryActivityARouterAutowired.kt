/*
 * Injects StudyHistoryActivity's mInitTab from its launching intent when ARouter.inject is called
 * on the activity.
 */
package com.lantara.aixizhi.business.studyhistory

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the target class name plus "$$ARouter$$Autowired".
class `StudyHistoryActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as StudyHistoryActivity
    // This overwrites the field's default; without a "tab" extra the field becomes null, and the
    // activity stays on the first tab.
    substitute.mInitTab = substitute.intent.getStringExtra("tab")
  }
}
