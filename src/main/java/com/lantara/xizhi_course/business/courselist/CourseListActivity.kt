/*
 * Screen that shows the course list layout, closes when the back icon is tapped, and runs the SDK
 * version check each time it is created.
 */
package com.lantara.xizhi_course.business.courselist

import android.os.Bundle
import android.widget.ImageView

import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.utils.CheckUpdateUtil
import com.lantara.xizhi_course.R

class CourseListActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.xizhi_topic_activity_topiclist)

    findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

    CheckUpdateUtil.checkSDKVersion(this)
  }
}
