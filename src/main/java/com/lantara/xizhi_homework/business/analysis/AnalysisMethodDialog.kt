/*
 * Shows a centred dialog for a MethodDto, with its names as a LaTeX title, its explanation, and
 * one button per attached video. Tapping a button opens the video player for that video's URL and
 * closes the dialog. The layout and view ids are the same ones AnalysisTopicDialog uses.
 */
package com.lantara.xizhi_homework.business.analysis

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lantara.xizhi_common.bean.media.VideoData
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.latex.append
import com.lantara.xizhi_common.media.business.VideoPlayerActivity
import com.lantara.xizhi_common.utils.RecyclerViewCommonAdapter
import com.lantara.xizhi_course.bean.MethodDto
import com.lantara.xizhi_homework.R

class AnalysisMethodDialog(
    context: Context,
    private val data: MethodDto?
) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.xizhi_hw_layout_dialog_analysis_topic)
        window?.setGravity(Gravity.CENTER)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With null data, the title, content and buttons stay as the layout defines them, and only
        // the close button is wired.
        data?.let {
            findViewById<LaTeXView>(R.id.xizhi_hw_dialog_analysis_topic_title).setLatex("-".append(it.names).append("-"))
            // The content block is made visible only when explanation has text. Otherwise it keeps
            // the visibility set in the layout.
            if (!it.explanation.isNullOrEmpty()) {
                findViewById<LaTeXView>(R.id.xizhi_hw_dialog_analysis_topic_content).setLatex(it.explanations)
                findViewById<LinearLayout>(R.id.xizhi_hw_dialog_analysis_topic_content_layout).visibility =
                    View.VISIBLE
            }

            setButtons(it.video)
        }

        findViewById<LinearLayout>(R.id.xizhi_hw_dialog_analysis_topic_close).setOnClickListener {
            this@AnalysisMethodDialog.dismiss()
        }
    }

    /**
     * A null video list leaves the RecyclerView with no adapter. Otherwise each VideoData gets one
     * button from the item layout.
     */
    private fun setButtons(data: List<VideoData>?) {
        data?.let {
            findViewById<RecyclerView>(R.id.xizhi_hw_dialog_analysis_topic_button_rv).adapter =
                RecyclerViewCommonAdapter(
                    context,
                    R.layout.xizhi_hw_item_popupview_btns,
                    it
                ) { view, _, item ->
                    view.setOnClickListener {
                        val uri = Uri.parse(item.url)
                        VideoPlayerActivity.launch(view.context, uri, true)
                        // The dialog is dismissed after the player is launched, so returning from
                        // the video does not show it again.
                        this@AnalysisMethodDialog.dismiss()
                    }
                }
        }
    }
}
