/*
 * Plain RecyclerView holder that wraps an item view and adds no binding logic of its own.
 */
package com.lantara.xizhi_course.business.courselist

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
