/*
 * Plain holder with no cached views; RecyclerViewCommonAdapter binds through its itemView.
 */
package com.lantara.xizhi_common.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewCommonViewHolder(item: View) : RecyclerView.ViewHolder(item)
