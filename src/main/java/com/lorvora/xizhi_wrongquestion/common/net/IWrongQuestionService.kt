package com.lorvora.xizhi_wrongquestion.common.net

import com.lantara.xizhi_common.bean.grade.GradeBean
import com.lantara.xizhi_common.bean.material.BookResultBean
import com.lantara.xizhi_common.bean.user.UserEditionBean
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_wrongquestion.common.dto.CreateWrongQuestionResult
import com.lorvora.xizhi_wrongquestion.common.dto.ExportPdfResult
import com.lorvora.xizhi_wrongquestion.common.dto.ExportWrongQuestionParams
import com.lorvora.xizhi_wrongquestion.common.dto.QuestionListPageData

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 错题本、教材版本相关接口。查询条件的 Map 由调用方只放入非空的筛选项（book_id、chapter_id、section_id、
 * subsection_id、pattern_id、show_revised、page）。
 */
interface IWrongQuestionService {
    /**
     * 年级及其教材版本列表
     */
    @GET("book/editions/")
    fun subjectEdition(): Observable<ResultData<ArrayList<GradeBean>>>

    /**
     * 设置用户的年级与教材版本，返回该版本的教材
     */
    @POST("user/edition/")
    fun uploadEditions(@Body edition: UserEditionBean): Observable<ResultData<BookResultBean>>

    /**
     * 教材结构（书籍/目录/章节）。body 为 {"edition": id}，或为空表示用户当前的版本；返回完整响应
     */
    @POST("book/structure/")
    fun topicStructure(@Body body: RequestBody): Observable<ResponseBody>

    /**
     * 用户错题在书籍/目录/章节上的统计（question_num、correct_num、error_num、revised_num）；返回完整响应
     */
    @GET("homework/error_question/history/")
    fun topicQuestionHistory(): Observable<ResponseBody>

    /**
     * 分页获取符合条件的错题
     */
    @GET("homework/error_question/")
    fun getWrongQuestions(
        @QueryMap queryMap: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ResultData<QuestionListPageData>>

    /**
     * 把所选错题（或全选时符合条件的全部错题）导出为 PDF，返回文件地址 export_result
     */
    @POST("homework/error_question/export/")
    fun exportWrongQuestionPdf(
        @Body params: ExportWrongQuestionParams,
        @QueryMap queryMap: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ResultData<ExportPdfResult>>

    /**
     * 用符合条件的错题创建一次订正作业
     */
    @POST("homework/error_question/redo/")
    fun createWrongQuestionRedo(
        @Body filterMap: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ResultData<CreateWrongQuestionResult>>
}
