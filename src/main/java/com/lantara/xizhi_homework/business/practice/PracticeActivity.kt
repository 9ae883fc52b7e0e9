/*
 * Sets the practice layout and, on a first launch only, places a new PracticeFragment in its
 * container.
 */
package com.lantara.xizhi_homework.business.practice

import android.os.Bundle

import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_homework.R

/**
 * 练习：整屏显示 PracticeFragment（同步学习 / 复习巩固的题目列表）
 */
class PracticeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_homework_layout_activity_practice)
        // After a re-creation the fragment manager has restored the fragment already.
        if (savedInstanceState == null) {
            // Uses replace rather than add, so the container ends up holding this single fragment.
            supportFragmentManager.beginTransaction()
                .replace(R.id.xizhi_homework_practice_activity_container, PracticeFragment())
                .commit()
        }
    }
}
