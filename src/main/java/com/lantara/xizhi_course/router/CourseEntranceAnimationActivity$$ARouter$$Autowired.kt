/*
 * Injector that fills the bundle field of CourseEntranceAnimationActivity from the launching
 * intent when ARouter calls inject.
 */
package com.lantara.xizhi_course.router

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter resolves this injector by its class name
class `CourseEntranceAnimationActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException if inject is given any other target type.
        val substitute = target as CourseEntranceAnimationActivity
        // Leaves bundle null when the intent has no "bundle" extra, and the activity later
        // dereferences it with !!.
        substitute.bundle = substitute.intent.getParcelableExtra("bundle")
    }
}
