/*
 * Shows a list of chapter responses in a RecyclerView, inflating one chapter item layout per row.
 * Binding passes each row its chapter, this adapter, flags for whether it is the first or last
 * row, and the listener supplied at construction.
 */
package com.lantara.aixizhi.business.customplan

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.customeplan.response.CustomeStudyPlanChapterResponse

class CustomStudyPlanChapterAdapter(private val mContext: Context?, private val mListener: ICustomStudyPlanChapterCheckInterface) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mChapterList = ArrayList<CustomeStudyPlanChapterResponse>()

    fun setChaptersData(chapters: ArrayList<CustomeStudyPlanChapterResponse>?) {
        mChapterList.clear()
        // A null argument throws NullPointerException here, after the previous list has already
        // been cleared.
        mChapterList.addAll(chapters!!)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CustomStudyPlanChapterItem(LayoutInflater.from(mContext).inflate(R.layout.xizhi_app_layout_view_custome_study_plan_chapter_item, parent, false))
    }

    override fun getItemCount() = mChapterList.size

    /**
     * The cast relies on every holder implementing ICustomStudyPlanInterface, and
     * CustomStudyPlanChapterItem is the only holder created here. With 3 chapters, position 0 gets
     * first=true and position 2 gets last=true, and a single row gets both flags true.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ICustomStudyPlanInterface).setData(
            mChapterList[position],
            this,
            position == 0,
            position == mChapterList.size - 1,
            mListener
        )
    }

}
