/*
 * Opens a full-screen web page showing a learning report. start fills the student and report ids
 * into a URL template and launches the activity with a title, that URL and a UI style in the
 * extras. The page can call onShare through the JavaScript bridge to open a share popup and log a
 * click event.
 */
package com.lantara.aixizhi.business.study

import android.os.Bundle
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.xizhi_common.base.BaseWebViewActivity
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.share.SocialSharePopupWindow
import com.lantara.xizhi_common.utils.StaticUtil
import com.lantara.xizhi_common.utils.UserManager

class StudyReportActivity : BaseWebViewActivity() {

    companion object {
        fun start(id: String?) {
            val user = UserManager.getUser()
            var studentId: String = ""
            // With no user, or a user without user_id, the student id stays empty; a null report
            // id is likewise replaced with an empty string.
            user?.let {
                studentId = it.user_id ?: ""
            }
            val URL =
                "http://report.example/#/LearnGrowReport?inside_app=true&student_id={student_id}&report_id={report_id}"
            val realURL = URL.replace("{student_id}", studentId).replace("{report_id}", id ?: "")
            val bundle = Bundle()
            bundle.putString("title", "学习报告")
            bundle.putString("web_url", realURL)
            bundle.putString("UI_STYLE", "UI_STYLE_FULL_SCREEN")

            ActivityUtils.startActivity(bundle, StudyReportActivity::class.java)
        }
    }

    /**
     * Exposed to the page's JavaScript, which passes the link, title and text to share.
     */
    @JavascriptInterface
    override fun onShare(url: String, title: String, content: String) {
        SocialSharePopupWindow.showBottomPopupWindow(this, url, title, content)
        StaticUtil.onEvent(EventData("click_study_report_share"))
    }
}
