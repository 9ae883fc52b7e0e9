/*
 * Shows a guide panel where the user picks a school grade from a radio group and then one edition
 * from a flow-laid-out list. setData must run first: it stores the grade groups and the listener,
 * wires the radio group, and attaches the adapter and layout manager. Each radio change maps the
 * checked button to a grade number and refills the shared mCurrentGradeData list from the first or
 * second group. The adapter reads that list, so a tap on an edition reports the grade and edition
 * id, then marks that edition as the only selected one.
 */
package com.lantara.aixizhi.view.guide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lantara.aixizhi.R
import com.lantara.xizhi_common.bean.grade.EditionBean
import com.lantara.xizhi_common.bean.grade.GradeBean
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.views.FlowLayoutManager

class GuideSelectGradeView(private var mContext: Context, attr: AttributeSet) :
    LinearLayout(mContext, attr) {

    init {
        LayoutInflater.from(mContext).inflate(R.layout.xizhi_app_layout_view_guide_select_grade, this,true)
    }

    private var mGradeData : ArrayList<GradeBean> = ArrayList()
    var mListener: IGuideSelectGradeListener? = null
    var mCurrentGradeData : ArrayList<EditionBean> = ArrayList()
    /**
     * Stays -1 until a radio button that the when block recognises is checked.
     */
    var mGradeId : Int = -1

    fun setData(data: ArrayList<GradeBean>, listener: IGuideSelectGradeListener) {
        mListener = listener
        mGradeData = data

        val mLevelRb = findViewById<MyRadioGroup>(R.id.guide_select_grade_junior_rg)
        mLevelRb.setOnCheckedChangeListener { _, checkedId ->
            mGradeId = when(checkedId) {
                R.id.guide_select_grade_junior_one_rb -> {
                    7
                }
                R.id.guide_select_grade_junior_two_rb -> {
                    8
                }
                R.id.guide_select_grade_junior_three_rb -> {
                    9
                }
                R.id.guide_select_grade_high_one_rb -> {
                    10
                }
                R.id.guide_select_grade_high_two_rb -> {
                    11
                }
                R.id.guide_select_grade_high_three_rb -> {
                    12
                }
                else -> mGradeId
            }
            // Runs on every change, so the edition list always follows the latest checked grade.
            setEditionVisible(mGradeId)
        }

        findViewById<RecyclerView>(R.id.guide_select_grade_view_recyclerview).adapter = mAdapter
        val manager = FlowLayoutManager()
        findViewById<RecyclerView>(R.id.guide_select_grade_view_recyclerview).layoutManager = manager
    }

    private fun setEditionVisible(gradeId: Int){

        findViewById<RecyclerView>(R.id.guide_select_grade_view_recyclerview).visibility = View.VISIBLE

        // The adapter reads this same list, so clearing it before refilling keeps editions from
        // piling up across grade switches.
        mCurrentGradeData.clear()

        // Junior grades (7-9) take the editions of the first group, the others those of the second
        if(intArrayOf(7,8,9).contains(gradeId)){
            // Requires setData to have received at least two groups, because index 0 or 1 is read
            // here.
            mCurrentGradeData.addAll(mGradeData[0].editions)
        }else{
            mCurrentGradeData.addAll(mGradeData[1].editions)
        }

        mAdapter.notifyDataSetChanged()

    }

    /**
     * Lazy, so the adapter is created on first use in setData, after the layout has been inflated.
     */
    internal val mAdapter: GuideSelectGradeAdapter by lazy {
        GuideSelectGradeAdapter()
    }

    inner class GuideSelectGradeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvGuideSelectGradeName: TextView = view.findViewById(R.id.guide_select_grade_item_name)
    }

    inner class GuideSelectGradeAdapter : RecyclerView.Adapter<GuideSelectGradeViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): GuideSelectGradeViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.xizhi_app_layout_view_guide_select_grade_item, null)
            return GuideSelectGradeViewHolder(view)
        }

        override fun getItemCount(): Int {
            return mCurrentGradeData.size
        }

        override fun onBindViewHolder(
            viewHolder: GuideSelectGradeViewHolder,
            position: Int
        ) {
            // The edition at this position.
            val edition = mCurrentGradeData[position]
            viewHolder.tvGuideSelectGradeName.text = edition.name
            // Selected editions get the selected background with white text; all others get the
            // unselected background and grey text.
            if(edition.isSelected){
                viewHolder.tvGuideSelectGradeName.background = context.resources.getDrawable(R.drawable.xizhi_app_shape_activity_guide_grade_selected_bg)
                viewHolder.tvGuideSelectGradeName.setTextColor(ResourceUtils.getColor(R.color.white))
            }else{
                viewHolder.tvGuideSelectGradeName.background = context.resources.getDrawable(R.drawable.xizhi_app_shape_activity_guide_grade_unselect_bg)
                viewHolder.tvGuideSelectGradeName.setTextColor(ResourceUtils.getColor(R.color.xizhi_84889B))
            }
            viewHolder.tvGuideSelectGradeName.setOnClickListener{
                // Sends the current grade number first and the edition id second.
                mListener?.onSelectGrade(arrayOf(mGradeId,edition.id))
                // Sets every flag, so only the tapped position stays selected and any earlier
                // choice is cleared.
                for(index in 0 until mCurrentGradeData.size){
                    mCurrentGradeData[index].isSelected = index == position
                }
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Callers must read the array by position, because it is typed as Any.
     */
    interface IGuideSelectGradeListener {
        fun onSelectGrade(param: Array<Any>)
    }

}
