/*
 * Feeds homepage middle messages into a banner carousel, choosing a page view for each message
 * from its type string and passing the message id to that view. Every created view shares one read
 * listener. When a view reports a message read, all items with that id leave the list, the
 * caller's callback fires if the list is now empty, and the banner redraws.
 */
package com.lantara.aixizhi.business.study.view

import android.view.ViewGroup
import com.lantara.aixizhi.business.study.bean.HomepageMiddleMessage
import com.youth.banner.adapter.BannerAdapter

class StudyBannerAdapter(dataList:MutableList<HomepageMiddleMessage>,
                         onAllMessageReadAction: () -> Unit)
    : BannerAdapter<HomepageMiddleMessage, StudyBannerViewHolder>(dataList){

    companion object{
        const val TYPE_INVALID = 0
        const val TYPE_HOLIDAY_MESSAGE = 1
        const val TYPE_STUDY_REPORT    = 2
    }

    private val mOnMessageReadListener = object : HomepageMiddleMessageView.OnMessageReadListener{
        override fun onMessageRead(id: String) {
            // Removing through the iterator lets the scan drop items as it goes, and every entry
            // with the id is removed, not just the first.
            val iterator = mDatas.iterator()
            while (iterator.hasNext()){
                val item = iterator.next()
                if(item.id == id){
                    iterator.remove()
                }
            }
            // The callback runs before the refresh, and notifyDataSetChanged still runs even when
            // nothing is left to show.
            if(mDatas.isEmpty()) onAllMessageReadAction.invoke()
            notifyDataSetChanged()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The banner position is first mapped to a data index, since a looping banner's positions
        // do not equal list indexes.
        return getItemViewTypeByData(getData(getRealPosition(position)))
    }

    private fun getItemViewTypeByData(data: HomepageMiddleMessage): Int{
        return when(data.type){
            "HolidayPlan" -> TYPE_HOLIDAY_MESSAGE
            "LearnReport" -> TYPE_STUDY_REPORT
            else -> TYPE_INVALID
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): StudyBannerViewHolder {
        val view: HomepageMiddleMessageView
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        when(viewType){
            TYPE_HOLIDAY_MESSAGE -> {
                view = HomepageHolidayPlanView(parent.context)
                view.layoutParams = params
            }
            TYPE_STUDY_REPORT -> {
                view = StudyReportBannerView(parent.context)
                view.layoutParams = params
            }
            // An unknown type gets a plain page, which onBindView leaves empty.
            else -> {
                view = HomepageMiddleMessageView(parent.context, null)
                view.layoutParams = params
            }
        }
        // Views of every type, including the plain fallback, get the same listener, so any page
        // can remove its message.
        view.mOnMessageReadListener = mOnMessageReadListener
        return StudyBannerViewHolder(view)
    }

    override fun onBindView(
        holder: StudyBannerViewHolder,
        data: HomepageMiddleMessage,
        position: Int,
        size: Int
    ) {
        // These strings must match getItemViewTypeByData, or the cast meets a view of another
        // class and throws; unknown types bind nothing.
        when(data.type){
            "HolidayPlan" ->  (holder.itemView as HomepageHolidayPlanView).setData(data.id)
            "LearnReport" -> (holder.itemView as StudyReportBannerView).setData(data.id)
            else -> return
        }
    }
}
