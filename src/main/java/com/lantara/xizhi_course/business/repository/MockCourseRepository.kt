/*
 * Serves course responses locally by replaying JSON read from asset files. The constructor parses
 * every asset file named in MockData into a list. Each courseTeach call then hands out the next
 * entry, and once the list is used up it repeats the last one. nextActivity and suspendCourse
 * ignore their arguments and return fixed success results.
 */
package com.lantara.xizhi_course.business.repository

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.lantara.xizhi_common.utils.AssetsUtil
import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData
import com.lantara.xizhi_course.bean.questionteach.CourseTeachActivityBean
import com.lantara.xizhi_course.bean.questionteach.CourseTeachData
import com.lantara.xizhi_course.bean.submitanswer.CourseQuestionTeach
import com.lorvora.xizhi_net.dto.NullData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.Observable

class MockCourseRepository(mockData: MockData) : ICourseRepository {

    private var mDataList: MutableList<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>?
    private var mDataPosition = 0
    private var mActivity = "homework_analysis";

    init {
        mActivity = mockData.activity
        // Every file is read and parsed here during construction, not lazily on each request.
        mDataList = getDataList(mockData.assetFilePaths)
    }

    override fun nextActivity(courseType: String, courseTeachData: CourseTeachData): Observable<ResultData<CourseTeachActivityBean>> {
        // Always succeeds with a bean built from fixed values plus the configured activity,
        // whatever the course type or data passed in.
        return createResultObservable(CourseTeachActivityBean("1", "123", mActivity))
    }

    override fun courseTeach(courseType: String, courseQuestionTeach: CourseQuestionTeach): Observable<ResultData<CourseResultWrapper<CourseQuestionTeachData>>> {
        val resultData = getNextData() ?: createResultObservable()
        return Observable.just(resultData)
    }

    private fun getNextData(): ResultData<CourseResultWrapper<CourseQuestionTeachData>>? {
        mDataList?.let {
            // With three files, successive calls return entries 0, 1, 2, 2, 2, because the index
            // advances only while it is still in range.
            return if (mDataPosition < it.size) {
                it[mDataPosition++]
            } else {
                it[it.size - 1]
            }
        }
        return null
    }

    /**
     * 暂停互动课
     */
    override fun suspendCourse(courseType: String, endStatus: Int): Observable<ResultData<NullData>> {
        return createResultObservable(NullData())
    }

    private fun <T> createResultObservable(data: T): Observable<ResultData<T>> {
        return Observable.just(ResultData(200, "success", data))
    }

    private fun createResultObservable(): ResultData<CourseResultWrapper<CourseQuestionTeachData>> {
        val data = CourseQuestionTeachData()
        val wrapper = CourseResultWrapper<CourseQuestionTeachData>()
        wrapper.data = data
        return ResultData(200, "success", wrapper)
    }

    private fun getCourseTeachResultDataFromJson(json: String):
            ResultData<CourseResultWrapper<CourseQuestionTeachData>> {
        // The anonymous TypeToken keeps the nested generic types at runtime, so Gson builds the
        // wrapper and its data as their real classes.
        return GsonUtils.fromJson(json, object :
            TypeToken<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {}.type)
    }


    private fun getDataList(filePaths: List<String>): ArrayList<ResultData<CourseResultWrapper<CourseQuestionTeachData>>> {
        val dataList = ArrayList<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>()
        filePaths.forEach { filePath ->
            dataList.add(getCourseTeachResultDataFromJson(AssetsUtil.readFileToString(filePath)))
        }
        return dataList
    }
}
