/*
 * Feeds a RecyclerView with a flat list of course beans, drawing each one as a title row or as an
 * expandable content row. Rows without an id become titles. Each holder is bound through the
 * shared InteractViewholderInterface, and the content holder calls back into this adapter to
 * toggle expansion and to read the book and chapter ids.
 */
package com.lantara.xizhi_course.business.interact

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.interact.InteractCourseBean

class InteractQuestionListAdapter(private var mContext: Context?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private var mData = ArrayList<InteractCourseBean>()

    private var mBookId: String? = null
    private var mChapterId: String? = null

    /**
     * Null or empty input is ignored, so the previous rows stay on screen instead of being
     * cleared.
     */
    fun setData(data: ArrayList<InteractCourseBean>?) {
        if ((data?.size ?: 0) > 0) {
            mData.clear()
            data?.run { mData.addAll(this) }
            notifyDataSetChanged()
        }
    }

    fun setBookDetailInfo(bookId: String?, chapterId: String?){
        mBookId = bookId
        mChapterId = chapterId
    }

    fun getBookId(): String? {
        return mBookId
    }

    fun getChapterId(): String? {
        return mChapterId
    }

    /**
     * A null isShow counts as collapsed, so the first tap expands the row. The full refresh
     * rebinds every row, which keeps the click positions in the holders current.
     */
    fun toggleSubsections(position: Int) {
        mData[position].run {
            isShow = !(isShow ?: false)
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Uses TYPE_TITLE when the id is null or empty, and TYPE_CONTENT otherwise.
        return if (TextUtils.isEmpty(mData[position].id)) {
            TYPE_TITLE
        } else {
            TYPE_CONTENT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder
        if (viewType == TYPE_TITLE) {
            val itemView =
                LayoutInflater.from(mContext).inflate(R.layout.xizhi_course_layout_fragment_interact_question_list_title, null, false)
            viewHolder = InteractTitleViewHolder(itemView)
        } else {
            val itemView =
                LayoutInflater.from(mContext).inflate(R.layout.xizhi_course_layout_fragment_interact_question_list_content, null, false)
            viewHolder = InteractContentViewHolder(itemView)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Every holder returned by onCreateViewHolder must implement InteractViewholderInterface, or
     * this cast fails.
     */
    override fun onBindViewHolder(viewholder: RecyclerView.ViewHolder, position: Int) {
        (viewholder as InteractViewholderInterface).setData(mData[position], this, position)
    }

    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_CONTENT = 1
    }
}
