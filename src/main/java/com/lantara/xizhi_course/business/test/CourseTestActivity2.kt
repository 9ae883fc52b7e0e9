/*
 * Test screen whose four buttons each open a question course page through CourseManager, keyed by
 * a fixed question history id. The last button also passes a thought id and a type. launch starts
 * the screen from anywhere via ActivityUtils, and onCreate clicks the third button itself, so that
 * button's page opens at once.
 */
package com.lantara.xizhi_course.business.test

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.business.CourseManager

class CourseTestActivity2 : AppCompatActivity() {
    private val SP_KEY_ID = "CourseTestActivity2.question_history_id"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_course_activity_course_test2)
        findViewById<Button>(R.id.zxz_bt_1).setOnClickListener {
            launchSingleTeach("5ec4f61c9dc6d6be1ed822fb")
        }
        findViewById<Button>(R.id.zxz_bt_1_1).setOnClickListener {
            launchSingleTeach("5ed9ff269dc6d6f370ff9e05")
        }
        findViewById<Button>(R.id.zxz_bt_2).setOnClickListener {
            launchSingleTeach("5ec7969c9dc6d62e5bea798b")
        }
        findViewById<Button>(R.id.zxz_bt_3).setOnClickListener {
            launchSingleTeach("5ebe44559dc6d6ac42185e7a", "5", 2)
        }
        // auto click
        findViewById<Button>(R.id.zxz_bt_2).performClick()
    }

    /**
     * thoughtId and type default to null and are passed to CourseManager as they are, so only the
     * zxz_bt_3 button sends real values ("5" and 2).
     */
    private fun launchSingleTeach(questionHistoryId: String, thoughtId: String? = null, type: Int? = null) {
        CourseManager.launchQuestionCoursePageByQuestionHistoryId(questionHistoryId,
                thoughtId, type
        )
    }

    companion object {
        fun launch() {
            ActivityUtils.startActivity(CourseTestActivity2::class.java)
        }
    }
}
