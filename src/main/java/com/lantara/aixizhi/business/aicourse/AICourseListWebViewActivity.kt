/*
 * Hosts a web page of AI course records and bridges it to native screens and course data. When the
 * page calls getUserInfo, loadSemesters fetches the semester list, picks the current semester and
 * shows it as a tappable title. getSemesonTickid then fetches that semester's ticket id and pushes
 * it, with the user token, into the page through XzAICourseRecordSetSeason. The other bridge
 * methods parse JSON from the page and open report, course or plan screens. mCurrentSemester is
 * the state shared by the dialog, the ticket request and the plan screen.
 */
package com.lantara.aixizhi.business.aicourse

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView

import anet.channel.util.Utils

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.lantara.aixizhi.business.entrance_plan.EntrancePlanActivity
import com.lantara.aixizhi.data.aicourse.response.AICourseChapterSectionResponseBean
import com.lantara.aixizhi.data.aicourse.response.AICourseSemesonStatusResponseBean
import com.lantara.aixizhi.data.aicourse.response.AICourseSemesterDetailBean
import com.lantara.aixizhi.data.aicourse.response.AICourseSemesterResponseBean
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.aixizhi.view.dialog.AICourseChooseSemesterDialogFragment
import com.lantara.xizhi_common.base.BaseWebViewActivity
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_course.business.aicourse.AICourseHomeActivity
import com.lantara.xizhi_course.business.aicourse.AICourseReportWebViewActivity
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AICourseListWebViewActivity : BaseWebViewActivity() {

    /**
     * The same list instance is cleared and refilled on each successful load, so a dialog built
     * later sees the latest semesters.
     */
    var mSemesters = ArrayList<AICourseSemesterDetailBean>()

    /**
     * Selected semester; its id is sent to the ticket request and to the plan screen, and it is
     * kept across reloads while its id is still in the list.
     */
    var mCurrentSemester: AICourseSemesterDetailBean? = null

    /**
     * Holds the ticket id from the latest status reply, not the semester's own id.
     */
    private var mCurrentSemesterId: String? = null

    private var isFirstResume = true

    companion object {
        /**
         * Puts the three values in a bundle under the keys "title", "web_url" and "UI_STYLE" and
         * starts this activity through ActivityUtils, so callers need no Activity reference.
         */
        fun start(
            title: String? = "学习记录",
            url: String,
            uiStyle: String = "UI_STYLE_NORMAL"
        ) {
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("web_url", url)
            bundle.putString("UI_STYLE", uiStyle)
            ActivityUtils.startActivity(bundle, AICourseListWebViewActivity::class.java)
        }
    }


    override fun onResume() {
        super.onResume()
        // The first load is triggered by the page through getUserInfo
        if (isFirstResume) {
            isFirstResume = false
        } else {
            // Every later resume, for example on coming back from a report or plan screen, reloads
            // the semesters and then the ticket id.
            loadSemesters()
        }
    }

    /**
     * Requests run on the io scheduler and replies come back on the main thread; the list, title
     * and ticket are updated only for code 200 and a non-empty list, otherwise only the loading
     * view is dismissed.
     */
    private fun loadSemesters() {
        showLoading()
        val observer: BaseObserver<ResultData<AICourseSemesterResponseBean>> =
            object : BaseObserver<ResultData<AICourseSemesterResponseBean>>() {
                override fun onSubscribe(d: Disposable) {
                    // Passes the subscription to addDisposable so it is tracked with the
                    // activity's other requests.
                    addDisposable(d)
                }

                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    ToastUtil.shortToast(Utils.context, errorData.msg)
                }

                override fun onNext(t: ResultData<AICourseSemesterResponseBean>) {
                    dismissLoading()
                    if (t.code == 200) {
                        if (!t.data.item_list.isNullOrEmpty() && !isFinishing) {
                            mSemesters.clear()
                            mSemesters.addAll(t.data.item_list ?: ArrayList())
                            //保留当前季节，否则选中最后一个季节
                            mCurrentSemester = mSemesters.firstOrNull { it.id == mCurrentSemester?.id } ?: mSemesters.last()
                            // Flags every entry whose id matches, so the list given to the dialog
                            // records which semester was chosen at this load.
                            mSemesters.forEach {
                                it.isCurrent = it.id == mCurrentSemester?.id
                            }
                            rightTitle.text = mCurrentSemester?.name
                            rightTitle.visibility = View.VISIBLE
                            // The listener is replaced on each load, and each tap builds a new
                            // dialog over mSemesters.
                            rightTitle.setOnClickListener {
                                AICourseChooseSemesterDialogFragment(mSemesters, object : AICourseChooseSemesterDialogFragment.AICourseChooseSemesterCallback {

                                    override fun chooseSemester(semester: AICourseSemesterDetailBean?) {
                                        // Only mCurrentSemester changes here; the current flags on
                                        // the list still mark the semester current at the last load.
                                        mCurrentSemester = semester
                                        rightTitle.text = mCurrentSemester?.name
                                        getSemesonTickid()
                                    }

                                }).show(supportFragmentManager, "AICourseListWebViewActivity")
                            }
                            // The ticket request is chained only after a semester has been chosen,
                            // because it sends that semester's id.
                            getSemesonTickid()


                        }

                    }
                }
            }

        AppNetManager.mAICourseService.getAICourseSemesters()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {

    }

    /**
     * Shows loading, asks for the status of mCurrentSemester's id, which may be null, and on code
     * 200 stores the ticket id and calls the page function. Example: with token t1 and ticket 9
     * the page receives XzAICourseRecordSetSeason({"token":"t1","id":"9"}), with the key order
     * left to the HashMap. Keys whose value is null are left out.
     */
    fun getSemesonTickid() {
        showLoading()
        val observer: BaseObserver<ResultData<AICourseSemesonStatusResponseBean>> =
            object : BaseObserver<ResultData<AICourseSemesonStatusResponseBean>>() {
                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(Utils.context, errorData.msg)
                    dismissLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<AICourseSemesonStatusResponseBean>) {
                    dismissLoading()
                    // The finishing check keeps a reply that arrives late from loading script into
                    // a page that is closing.
                    if (t.code == 200 && !isFinishing) {
                        mCurrentSemesterId = t.data.user_ai_course_season_ticket_id
                        val params = HashMap<String, String>()
                        UserManager.getToken()?.apply { params["token"] = this }
                        mCurrentSemesterId?.let {
                            params["id"] = it
                        }
                        mWebView.loadUrl("javascript:XzAICourseRecordSetSeason(" + GsonUtils.toJson(params) + ")")
                    }
                }
            }

        AppNetManager.mAICourseService.getAICourseSemesonStatus(mCurrentSemester?.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }


    /**
     * Bridge methods run off the main thread, so the view-touching load moves to the UI thread;
     * the argument is ignored.
     */
    @JavascriptInterface
    fun getUserInfo(any: Any?) {
        runOnUiThread {
            loadSemesters()
        }
    }

    /**
     * Opens the report screen only when the JSON has an id key; that value replaces the {courseId}
     * placeholder in the report address.
     */
    @JavascriptInterface
    fun goCourseReport(json: String) {
        runOnUiThread {
            val map = GsonUtils.fromJson(json, HashMap::class.java)
            if (map.containsKey("id")) {
                val courseId = map["id"].toString()
                AICourseReportWebViewActivity.start(
                    url = "http://parent.example/#/CourseReport?id={courseId}&app=1".replace(
                        "{courseId}",
                        courseId,
                        false
                    )
                )
            }
        }
    }

    /**
     * Opens the course home screen for the id the page sends; JSON without an id does nothing.
     */
    @JavascriptInterface
    fun goLearn(json: String) {
        runOnUiThread {
            val map = GsonUtils.fromJson(json, HashMap::class.java)
            if (map.containsKey("id")) {
                ActivityUtils.startActivity(
                    AICourseHomeActivity.newInstance(
                        this,
                        map["id"].toString()
                    )
                )
            }
        }
    }

    /**
     * Reads the optional keys id, makeUp and makeUpInfo; for each missing key the value stays
     * null, false or null. It forwards them, with the current semester id, to the entrance plan
     * screen.
     */
    @JavascriptInterface
    fun goCoursePlan(json: String) {
        runOnUiThread {
            val map = GsonUtils.fromJson(json, HashMap::class.java)
            var id: String? = null
            // Defaults to false, so a page that omits makeUp is treated as not a make-up.
            var isMissed: Boolean? = false
            var chapterSectionResponseBean: AICourseChapterSectionResponseBean? = null
            if (map.containsKey("id")) {
                id = map["id"] as String?
            }
            if (map.containsKey("makeUp")) {
                isMissed = map["makeUp"] as Boolean?
            }
            if (map.containsKey("makeUpInfo")) {
                // Gson parses the nested object as a map, not this bean, so it is converted
                // through JSON into the bean.
                chapterSectionResponseBean = GsonUtils.fromJson(GsonUtils.toJson(map["makeUpInfo"]), AICourseChapterSectionResponseBean::class.java)
            }
            val intent = Intent(this, EntrancePlanActivity::class.java)
            intent.putExtra("extra_data_aicourse_id", id)
            intent.putExtra("exxtra_data_is_miss", isMissed)
            intent.putExtra("extra_data_makeup_info", chapterSectionResponseBean)
            intent.putExtra(
                "extra_data_season_id", mCurrentSemester?.id ?: null
            )
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * Opens the same course home screen as goLearn, built from the page's id in the same way.
     */
    @JavascriptInterface
    fun goCourseSummary(json: String) {
        runOnUiThread {
            val map = GsonUtils.fromJson(json, HashMap::class.java)
            if (map.containsKey("id")) {
                ActivityUtils.startActivity(
                    AICourseHomeActivity.newInstance(
                        this,
                        map["id"].toString()
                    )
                )
            }
        }
    }
}
