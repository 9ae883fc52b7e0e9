/*
 * Shows each option string in a LaTeXView row and reports the position of a tapped row to one
 * listener. The list is fixed when the adapter is built. A null list gives an item count of zero,
 * so onBindViewHolder is not called and its non-null assertion is not reached. Each bind replaces
 * the row's click handler, so a recycled row reports its current position.
 */
package com.lantara.xizhi_common.views.options

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.latex.LaTeXView

/**
 * 选项适配器
 */
class DoHomeworkOptionAdapter(
    private val mContext: Context,
    private val mDatas: List<String>?
) :
    RecyclerView.Adapter<DoHomeworkOptionAdapter.VH>() {


    interface DoHomeworkBottomOptionsClickListener {
        fun onClick(position: Int)
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val holder = VH(
            LayoutInflater.from(mContext)
                .inflate(R.layout.xizhi_homework_cell_do_homework_bottom_option, parent, false)
        )
        return holder
    }

    override fun getItemCount(): Int {
        return mDatas?.size ?: 0
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val view = holder.itemView

        view.findViewById<LaTeXView>(R.id.xizhi_homework_cell_do_homework_bottom_option_latex)
            .setText(mDatas!![position])

        view.setOnClickListener {
            // The position is captured at bind time. If no listener is set, the tap is ignored.
            listener?.onClick(position)
        }

    }

    private var listener: DoHomeworkBottomOptionsClickListener? = null

    fun setListener(listener: DoHomeworkBottomOptionsClickListener) {
        this.listener = listener
    }


}
