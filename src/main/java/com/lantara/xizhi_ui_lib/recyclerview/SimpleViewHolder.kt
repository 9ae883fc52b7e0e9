/*
 * Plain ViewHolder that wraps an item view and adds nothing else.
 */
package com.lantara.xizhi_ui_lib.recyclerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

}
