/*
 * Opens the study history screen through ARouter when clicked, passing "self_practice" as the
 * "tab" string extra.
 */
package com.lantara.xizhi_homework.business.practice

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter

class PracticeHistoryClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ARouter.getInstance().build("/xizhi_app/StudyHistoryActivity").withString("tab", "self_practice").navigation()
    }
}
