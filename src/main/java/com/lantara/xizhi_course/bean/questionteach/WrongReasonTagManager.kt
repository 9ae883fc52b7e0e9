/*
 * Keeps the tag list both in memory and in a preferences file, so lookups work before any fetch.
 * On first access the cached JSON is parsed into mTags. requestTagsFromServer fetches on the io
 * scheduler and then, on the main thread, replaces mTags and rewrites the cache; lookups read only
 * memory.
 */
package com.lantara.xizhi_course.bean.questionteach

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object WrongReasonTagManager {

    private val SP_KEY_TAGS = "WrongReasonTagManager.TAGS"

    private val mSp: SPUtils by lazy {
        SPUtils.getInstance(WrongReasonTagManager::class.java.name)
    }
    /**
     * Reading this during object init forces the lazy mSp at once; unparseable data falls back to
     * an empty list.
     */
    private var mTags: List<WrongReasonTag> = GsonUtils.fromJson(
        mSp.getString(SP_KEY_TAGS, ""),
        object : TypeToken<ArrayList<WrongReasonTag>>() {}.type
    ) ?: emptyList()


    fun requestTagsFromServer() {
        CourseHttpServiceManager.mCourseService.getWrongReasonTags()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<ArrayList<WrongReasonTag>>>() {
                override fun onSubscribe(d: Disposable) {
                }

                // On failure only a toast shows; mTags and the cache keep their old values.
                override fun onError(errorData: ErrorData) {
                    ToastUtils.showShort(errorData.msg)
                }

                // Memory and disk are written together, so a later start begins from this
                // response.
                override fun onNext(t: ResultData<ArrayList<WrongReasonTag>>) {
                    mTags = t.data
                    mSp.put(SP_KEY_TAGS, GsonUtils.toJson(t.data))
                }
            })
    }

    /**
     * Linear scan returning the first matching content, or an empty string for an unknown id.
     */
    fun getTagById(id: String): String {
        mTags.forEach {
            if (id == it.id) {
                return it.content
            }
        }
        return ""
    }

    fun getTags() = mTags
}
