/*
 * Full-screen popup that shows a LaTeX title and body above a vertical list of buttons built from
 * the bean's parallel name, icon and background arrays. The name array sets how many buttons there
 * are, and the icon and background arrays are read at the same position. Tapping a button reports
 * its adapter position to the caller's listener, while the close area dismisses the popup.
 * showBottom anchors the popup to an activity's window.
 */
package com.lantara.xizhi_homework.xizhiview

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_course.bean.TitleContentButtonsBean
import com.lantara.xizhi_homework.R

class XiZhiHWTitleContentButtonsPopupWindow(
    private val context: Context?,
    private val titleContentButtonsBean: TitleContentButtonsBean,
    private val onButtonClickListener: OnButtonClickListener
): PopupWindow(), View.OnClickListener {

    private val rootView = LayoutInflater.from(context)
        .inflate(R.layout.xizhi_hw_popupwindow_title_content_buttons, null)

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(null)
        contentView = rootView
        initViews()
    }

    private fun initViews() {
        rootView.findViewById<LaTeXView>(R.id.rtv_title).setLatex(titleContentButtonsBean.titles)
        rootView.findViewById<LaTeXView>(R.id.rtv_content).setLatex(titleContentButtonsBean.contents)
        rootView.findViewById<LinearLayout>(R.id.ll_close).setOnClickListener(this@XiZhiHWTitleContentButtonsPopupWindow)
        rootView.findViewById<RecyclerView>(R.id.rv_buttons).let {
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            it.adapter = object : RecyclerView.Adapter<ButtonsViewHolder>(){
                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
                ): ButtonsViewHolder {
                    val view = LayoutInflater.from(it.context)
                        .inflate(R.layout.xizhi_hw_item_popupview_btns,parent, false)
                    return ButtonsViewHolder(view, onButtonClickListener)
                }

                override fun onBindViewHolder(holder: ButtonsViewHolder, position: Int) {
                    // The icon and background arrays are optional, but when present they need at
                    // least as many entries as buttonsName, or indexing by position fails.
                    titleContentButtonsBean.buttonsIcon?.let { it ->
                        val pic = it[position]
                        holder.imgBtnIcon.setImageResource(pic)
                    }
                    // Falls back to an empty label when the looked-up name is null.
                    holder.tvBtnName.text = (titleContentButtonsBean.buttonsName?.get(position)) ?:""
                    // With no background array the background becomes null, which clears any
                    // background set by the item layout.
                    holder.llButton.background = titleContentButtonsBean.buttonsBackground?.let { it1 ->
                        it.context.resources.getDrawable(
                            it1[position]
                        , null)
                    }
                }

                // The button count comes only from buttonsName, and a null array gives an empty
                // list.
                override fun getItemCount() = titleContentButtonsBean.buttonsName?.size ?: 0
            }
        }

    }

    /**
     * Only the close area registers this listener, so any click that reaches here dismisses.
     */
    override fun onClick(v: View) {
        dismiss()
    }

    fun showBottom(){
        context?.let {
            // Requires the context to be an Activity, whose decor view serves as the parent for
            // showAtLocation.
            showAtLocation((context as Activity).window.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,0,0)
        }
    }

    inner class ButtonsViewHolder(view: View, clickListener: OnButtonClickListener) : RecyclerView.ViewHolder(view) {
        var llButton: LinearLayout = view.findViewById(R.id.ll_button)
        var tvBtnName: TextView = view.findViewById(R.id.tv_btn_name)
        var imgBtnIcon: ImageView = view.findViewById(R.id.img_btn_icon)

        init {
            llButton.setOnClickListener {
                // adapterPosition is read at click time, so it reflects the holder's current row.
                clickListener.onPopupWindowButtonClick(adapterPosition)
            }
        }
    }

    interface OnButtonClickListener{
        fun onPopupWindowButtonClick(pos: Int)
    }
}
