/*
 * Shows a centred dialog for a TopicBean, with the same layout, LaTeX title, optional explanation
 * and video buttons as AnalysisMethodDialog. Its video list is unwrapped with !!, so whenever data
 * is non-null, video must also be non-null. Tapping a video button opens the player and then
 * closes the dialog.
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
import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.latex.append
import com.lantara.xizhi_common.media.business.VideoPlayerActivity
import com.lantara.xizhi_common.utils.RecyclerViewCommonAdapter
import com.lantara.xizhi_homework.R

class AnalysisTopicDialog(
    context: Context,
    private val data: TopicBean?
) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // findViewById below works only after this content view is set.
        setContentView(R.layout.xizhi_hw_layout_dialog_analysis_topic)
        window?.setGravity(Gravity.CENTER)
        // Makes the window background transparent, so only the layout's drawn area is visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A null topic skips all filling, leaving only the close button active.
        data?.let {
            findViewById<LaTeXView>(R.id.xizhi_hw_dialog_analysis_topic_title).setLatex("-".append(it.names).append("-"))
            // The content row is switched to visible only when explanation is non-empty. Otherwise
            // it keeps its layout visibility.
            if (!it.explanation.isNullOrEmpty()) {
                findViewById<LaTeXView>(R.id.xizhi_hw_dialog_analysis_topic_content).setLatex(it.explanations)
                findViewById<LinearLayout>(R.id.xizhi_hw_dialog_analysis_topic_content_layout).visibility =
                    View.VISIBLE
            }
            // !! throws a NullPointerException here if a non-null topic has no video list.
            setButtons(it.video!!)
        }

        findViewById<LinearLayout>(R.id.xizhi_hw_dialog_analysis_topic_close).setOnClickListener {
            this@AnalysisTopicDialog.dismiss()
        }
    }

    /**
     * Builds one button per VideoData. An empty list yields an adapter with no buttons.
     */
    private fun setButtons(data: List<VideoData>) {
        findViewById<RecyclerView>(R.id.xizhi_hw_dialog_analysis_topic_button_rv).adapter =
            RecyclerViewCommonAdapter(
                context,
                R.layout.xizhi_hw_item_popupview_btns,
                data
            ) { view, _, item ->
                view.setOnClickListener {
                    // Each button parses its own item's url, then launches the player before
                    // dismissing this dialog.
                    val uri = Uri.parse(item.url)
                    VideoPlayerActivity.launch(view.context, uri, true)
                    this@AnalysisTopicDialog.dismiss()
                }
            }
    }
}
