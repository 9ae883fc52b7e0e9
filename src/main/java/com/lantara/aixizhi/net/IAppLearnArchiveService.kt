/*
 * Declares Retrofit GET endpoints for learning-archive data. They return a knowledge point looked
 * up by ID, the archive detail, the chapter selection data, and mastery detail that can be
 * filtered by edition, book and chapter.
 */
package com.lantara.aixizhi.net

import com.lantara.aixizhi.business.knowledgemap.KnowledgeDetailData
import com.lantara.aixizhi.data.archive.response.ArchiveChapterDetailResponse
import com.lantara.aixizhi.data.archive.response.ArchiveChapterMasterDetailResponse
import com.lantara.aixizhi.data.archive.response.ArchiveDetailResponse
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface IAppLearnArchiveService {
    // 获取知识点详情
    @GET("learn_archive/knowledge_detail/")
    fun getKnowledgeDetail(@Query("knowledge_id") knowledgeId: String): Observable<ResultData<KnowledgeDetailData>>

    @GET("learn_archive/detail/")
    fun getLearnArchiveDetail(): Observable<ResultData<ArchiveDetailResponse>>

    @GET("learn_archive/chapter_select_data/")
    fun getLearnArchiveChapterDetail(): Observable<ResultData<ArchiveChapterDetailResponse>>

    /**
     * All three filters default to null, and Retrofit leaves null query values out of the URL. Any
     * subset can be sent, including none; for example, passing only book_id yields a single
     * book_id query.
     */
    @GET("learn_archive/kaodian_mastery_detail/")
    fun getLearnArchiveMasterDetail(
        @Query("edition_id") edition_id: String? = null,
        @Query("book_id") book_id: String? = null,
        @Query("chapter_id") chapter_id: String? = null
    ): Observable<ResultData<ArchiveChapterMasterDetailResponse>>
}
