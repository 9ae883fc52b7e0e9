/*
 * Hosts the learning-growth web page and exposes methods its JavaScript calls to move into native
 * screens: a course, a homework result, the achievement screen, MainActivity's first tab or the
 * member screen. Each resume asks the page to reload its data.
 */
package com.lantara.aixizhi.business.homepage

import android.content.Intent
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.aixizhi.business.member.MyMemberActivity
import com.lantara.aixizhi.utils.MetaDataUtil
import com.lantara.xizhi_common.utils.AnalysisUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_homework.business.answerresult.AnswerSheetResultActivity

class MainGrowFragment : BaseWebFragment() {
    override val webUrl: String
    get() = MetaDataUtil.learnGrowWebUrl + "#/LearnGrow/?student_id=" + UserManager.getUser()?.user_id + "&learn_grow=1"

    /**
     * Showing or hiding does nothing here; data is refreshed only through onResume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
    }

    fun refreshData() {
        // Runs the page's appReload function; if no WebView exists yet, nothing happens.
        getWebView()?.loadUrl("javascript:appReload()")
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    @JavascriptInterface
    @JvmOverloads
    fun goCourse(
        courseId: String,
        status: Int,
        currentActivity: String? = ""
    ) {
        // The last argument is a fixed source tag passed to CourseManager.
        CourseManager.createOrRecoverCourseThenLaunch(courseId, status, currentActivity, "SI_JIAO_KE")
    }

    @JavascriptInterface
    fun goHomeWorkResult(homeWorkId: String?, status: Int, homeWorkName: String?) {
        AnalysisUtil.onEventType("homeworklist_homework_click", status)
        val intent = Intent(context, AnswerSheetResultActivity::class.java)
        intent.putExtra("HOMEWORK_ID", homeWorkId)
        intent.putExtra("HOMEWORK_NAME", homeWorkName)
        // The result screen is told it came from the homework list.
        intent.putExtra("FROM_ACTIVITY", "HomeworkListActivity")
        ActivityUtils.startActivity(intent)
    }

    @JavascriptInterface
    fun goAchievementActivity() {
        AchievementActivity.start(requireContext())
    }

    /**
     * Assumes the host activity is MainActivity; any other host makes the cast throw.
     */
    @JavascriptInterface
    fun goCompleteStudyMission() {
        (activity as MainActivity).switchTab(0)
    }

    @JavascriptInterface
    fun orderVipNow() {
        val intent = Intent(activity, MyMemberActivity::class.java)
        startActivity(intent)
    }

}
