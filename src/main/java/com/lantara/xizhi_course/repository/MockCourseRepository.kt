/*
 * Serves course-teaching responses from JSON files in the app's assets instead of the network. The
 * constructor parses every listed file once. After that, courseTeach and interactTeach hand out
 * entries in order through one shared cursor, so the two methods advance a single sequence.
 * nextActivity and suspendCourse build fresh 200 "success" results on each call.
 */
package com.lantara.xizhi_course.repository

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.lantara.xizhi_common.utils.AssetsUtil
import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData
import com.lantara.xizhi_course.bean.questionteach.CourseTeachActivityBean
import com.lantara.xizhi_course.bean.questionteach.CourseTeachData
import com.lantara.xizhi_course.bean.submitanswer.QuestionTeachParams
import com.lorvora.xizhi_net.dto.NullData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.Observable

class MockCourseRepository(
    mockData: MockData
) : ICourseRepository {

    /**
     * Index of the next entry to hand out; only getNextData advances it.
     */
    private var mDataPosition = 0
    private var mActivity: String = "homework_analysis"

    private var mDataList: List<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>? = null

    /**
     * All files are read and parsed here, before any call, so the teach methods do no file I/O.
     */
    init {
        mActivity = mockData.activity
        mDataList = getDataList(mockData.assetFilePaths)
    }

    override fun courseTeach(
        courseType: String,
        courseQuestionTeach: QuestionTeachParams
    ): Observable<ResultData<CourseResultWrapper<CourseQuestionTeachData>>> {
        val courseQuestionTeachData = CourseQuestionTeachData()
        val courseResultWrapper =
            CourseResultWrapper(testBean = courseQuestionTeachData)

        // A 200 "success" result wrapping an empty question is the fallback whenever getNextData
        // yields null.
        return Observable.just(
            getNextData() ?: ResultData(
                200,
                "success",
                courseResultWrapper
            )
        )
    }

    /**
     * With three files, successive calls return entries 0, 1 and 2, then entry 2 on every later
     * call; the result is null only when no list is set.
     */
    private fun getNextData(): ResultData<CourseResultWrapper<CourseQuestionTeachData>>? {
        return mDataList?.let {
            if (mDataPosition < it.size) {
                it[mDataPosition++]
            } else {
                it[it.size - 1]
            }
        }
    }

    override fun nextActivity(
        courseType: String,
        courseTeachData: CourseTeachData
    ): Observable<ResultData<CourseTeachActivityBean>> {
        // Only the third value varies, taken from MockData.activity; the first two are fixed.
        return createResultObservable(CourseTeachActivityBean("1", "123", mActivity))
    }

    override fun suspendCourse(courseType: String, endStatus: Int): Observable<ResultData<NullData>> {
        return createResultObservable(NullData())
    }

    override fun interactTeach(
        courseType: String,
        courseQuestionTeach: QuestionTeachParams
    ): Observable<ResultData<CourseResultWrapper<CourseQuestionTeachData>>> {
        val courseQuestionTeachData = CourseQuestionTeachData()
        val courseResultWrapper =
            CourseResultWrapper(testBean = courseQuestionTeachData)

        return Observable.just(
            getNextData() ?: ResultData(
                200,
                "success",
                courseResultWrapper
            )
        )
    }

    private fun <T> createResultObservable(data: T): Observable<ResultData<T>> {
        return Observable.just(
            ResultData(
                200,
                "success",
                data
            )
        )
    }

    /**
     * The anonymous TypeToken subclass keeps the full nested generic type, so Gson builds the
     * wrapper and question types rather than plain maps.
     */
    private fun getCourseTeachResultDataFromJson(json: String): ResultData<CourseResultWrapper<CourseQuestionTeachData>> = object :
        TypeToken<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {}.run {
        GsonUtils.fromJson<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>(
            json,
            type
        )
    }

    /**
     * The list keeps the order of filePaths, which sets the order in which getNextData hands out
     * entries.
     */
    private fun getDataList(filePaths: List<String>) =
        arrayListOf<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>().apply {
            filePaths.forEach {
                add(getCourseTeachResultDataFromJson(AssetsUtil.readFileToString(it)))
            }
        }
}
