/*
 * Plain holder keeping no view references, created by RecyclerViewAdapter for each row.
 */
package com.lantara.xizhi_common.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewHolder(item: View) : RecyclerView.ViewHolder(item)
