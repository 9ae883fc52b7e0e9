package com.lantara.aixizhi.business.holidayhomework

import android.view.View

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.lantara.aixizhi.business.holidayhomework.view.HolidayHomeworkListItemData

/**
 * 假期作业列表Item的ViewHolder
 */
class HolidayHomeworkViewHolder(itemView: View) : BaseViewHolder<HolidayHomeworkListItemData>(itemView)
