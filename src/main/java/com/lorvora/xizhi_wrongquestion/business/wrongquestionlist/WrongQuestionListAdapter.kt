/*
 * Lists wrong-question items and supports a multi-select mode in which selection is tracked by
 * question_history_id. Item views report checkbox changes to the adapter, which updates the
 * checked-id set and passes the whole set to the listener after each change. mAllIds is a separate
 * list of every known id, filled by the caller through addIds, and checkAll copies it into the
 * set. While mCheckAllMode is on, every page passed to addData or setData is checked
 * automatically. Unchecking any single item turns that mode off.
 */
package com.lorvora.xizhi_wrongquestion.business.wrongquestionlist

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_ui_lib.recyclerview.BaseAdapter
import com.lantara.xizhi_ui_lib.recyclerview.SimpleViewHolder
import com.lorvora.xizhi_wrongquestion.common.dto.FinishQuestionData

import java.util.ArrayList
import java.util.HashSet

class WrongQuestionListAdapter : BaseAdapter<FinishQuestionData>() {
    /**
     * A set, so checking an item twice keeps one id. getCheckIds returns this live set, so callers
     * later see the adapter's changes.
     */
    private val mCheckedQuestionIds : HashSet<String> = HashSet()
    private var mIsCheckMode = false
    private var mOnCheckChangedListener: OnCheckChangedListener? = null
    private var mAllIds = arrayListOf<String>()
    var mCheckAllMode = false

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SimpleViewHolder {
        val context = viewGroup.context
        var view = WrongQuestionListItemView(context)
        // Each holder gets its listener once, at creation. That listener works on whatever data
        // the view is bound to when it is clicked.
        view.setOnCheckChangeListener(object : WrongQuestionListItemView.OnCheckChangedListener {
            override fun onChecked(isChecked: Boolean, finishQuestionData: FinishQuestionData) {
                if (isChecked) {
                    mCheckedQuestionIds.add(finishQuestionData.question_history_id)
                } else {
                    mCheckedQuestionIds.remove(finishQuestionData.question_history_id)
                    // Unchecking one item ends check-all, so later pages are no longer checked
                    // automatically.
                    mCheckAllMode = false
                }
                mOnCheckChangedListener?.onCheckChanged(mCheckedQuestionIds)
            }
        })
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolderPlus(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        // The checked state is read from the set on every bind, so recycled views show the correct
        // checkbox.
        val data : FinishQuestionData = getData()[position]
        (itemView as WrongQuestionListItemView).setData(data,mIsCheckMode, mCheckedQuestionIds.contains(data.question_history_id))
    }

    fun setOnCheckChangedListener(onCheckChangedListener: OnCheckChangedListener){
        mOnCheckChangedListener = onCheckChangedListener
    }

    fun changeCheckMode(isCheckMode: Boolean) {
        mIsCheckMode = isCheckMode
        // Entering or leaving check mode always empties the selection, and the listener is not
        // told.
        mCheckedQuestionIds.clear()
        notifyDataSetChanged()
    }

    /**
     * For example, with mAllIds [a,b,c], checkAll(true) makes the set {a,b,c} and reports it.
     * checkAll(false) reports an empty set.
     */
    fun checkAll(checkAll: Boolean) {
        setCheckAllMode(checkAll)
        mCheckedQuestionIds.clear()
        if(checkAll){
            mAllIds.forEach{
                mCheckedQuestionIds.add(it)
            }
        }

        mOnCheckChangedListener ?.let {
            it.onCheckChanged(mCheckedQuestionIds)
        }
        notifyDataSetChanged()
    }

    /**
     * Only sets the flag; the checked set is not changed.
     */
    fun setCheckAllMode(checkAll: Boolean) {
        mCheckAllMode = checkAll
    }

    fun getCheckIds(): HashSet<String> {
        return mCheckedQuestionIds
    }

    fun clearAllIds() {
       mAllIds.clear()
    }

    fun addIds(ids: List<String>) {
        // Ids are appended without removing duplicates, unlike the checked set.
        mAllIds.addAll(ids)
    }

    fun getAllIds(): ArrayList<String> {
        return mAllIds
    }

    interface OnCheckChangedListener{
        fun onCheckChanged(checkedIds: Set<String>)
    }

    private fun addCheckedIdsForCheckAllMode(data: MutableList<FinishQuestionData>?) {
        if (data == null) {
            return
        }
        if (mCheckAllMode) {
            for (finishData in data) {
                mCheckedQuestionIds.add(finishData.question_history_id)
            }
        }
    }

    override fun addData(data: List<FinishQuestionData>?) {
        // Ids are added before the rows, so new items already bind as checked.
        addCheckedIdsForCheckAllMode(data as MutableList<FinishQuestionData>?)
        super.addData(data)
    }

    override fun setData(data: List<FinishQuestionData>?, notifyDataSetChange: Boolean) {
        addCheckedIdsForCheckAllMode(data as MutableList<FinishQuestionData>?)
        // The argument is always replaced by true, so the list is redrawn whatever the caller
        // passes.
        super.setData(data, true)
    }
}
