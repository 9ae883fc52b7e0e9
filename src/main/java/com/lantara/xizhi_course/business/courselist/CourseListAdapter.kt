/*
 * Adapter for homework courses that picks one of two row views for each item and binds the item
 * into it. getViewType decides which view OnCreateViewHolder builds and which cast
 * onBindViewHolder makes, so these three must stay in step. setData and getData expose the backing
 * list to the fragment, which swaps in whole lists on refresh and on single-item updates.
 */
package com.lantara.xizhi_course.business.courselist

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lantara.xizhi_course.bean.courselist.HomeworkCourse

class CourseListAdapter(context: Context) : RecyclerArrayAdapter<HomeworkCourse>(context) {

  companion object {
    private const val TYPE_INTERACT = 0
    private const val TYPE_COURSE = 1
  }

  /**
   * Version 3 gets the interactive row, and every other version gets the standard course row.
   */
  override fun getViewType(position: Int): Int {
    return if (mObjects[position].version == 3) TYPE_INTERACT else TYPE_COURSE
  }

  override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
    return if (viewType == TYPE_INTERACT) {
      CourseViewHolder(InteractListItemView(parent.context))
    } else {
      CourseViewHolder(CourseListItemView(parent.context))
    }
  }

  override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int, payloads: MutableList<Any>) {
    super.onBindViewHolder(holder, position, payloads)

    // The cast depends on OnCreateViewHolder having built the view that matches this same view
    // type.
    if (getViewType(position) == TYPE_INTERACT) {
      (holder.itemView as InteractListItemView).setData(mObjects[position])
    } else {
      (holder.itemView as CourseListItemView).setData(mObjects[position])
    }
  }

  /**
   * Replaces the backing list reference and redraws every row.
   */
  fun setData(list: List<HomeworkCourse>) {
    mObjects = list
    notifyDataSetChanged()
  }

  fun getData(): List<HomeworkCourse> {
    return mObjects
  }

  class CourseViewHolder(itemView: View) : BaseViewHolder<HomeworkCourse>(itemView)
}
