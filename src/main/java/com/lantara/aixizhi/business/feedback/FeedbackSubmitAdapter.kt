/*
 * Shows feedback pictures as RecyclerView thumbnails, loading each with Glide from its file path
 * or, when that is empty, from its resource. Items of type 0 show a delete button that posts a
 * sticky SubmitFeedbackDeletePicEvent with the path. Taps on other items post a sticky
 * EnterPhotoChooseEvent. Actions leave through EventBus rather than callbacks.
 */
package com.lantara.aixizhi.business.feedback

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.SubmitFeedbackGwData
import com.lantara.xizhi_common.event.EnterPhotoChooseEvent
import com.lantara.xizhi_common.event.SubmitFeedbackDeletePicEvent
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_ui_lib.RoundAngleImageView

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class FeedbackSubmitAdapter(
    context: Context,
    datas: ArrayList<SubmitFeedbackGwData>
) : RecyclerView.Adapter<FeedbackSubmitAdapter.FeedbackSubmitViewHolder>() {

    private var mContext: Context = context
    /**
     * Holds the list object passed in, not a copy, so item count and binding always read its
     * current contents.
     */
    private var mData: ArrayList<SubmitFeedbackGwData> = datas

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackSubmitViewHolder {
        // Inflated with no parent, so the item root's layout params from XML are not applied.
        val view = LayoutInflater.from(mContext).inflate(R.layout.xizhi_app_layout_feedback_submit_picture_item,null)
        return FeedbackSubmitViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: FeedbackSubmitViewHolder, position: Int) {
        // Skips binding when the position is beyond the current list size.
        if(position>=mData.size){
            return
        }
        // Forces the container to a 70dp square, converted to pixels.
        val params = RelativeLayout.LayoutParams(DensityUtil.dp2px(70f),DensityUtil.dp2px(70f))
        holder.rlFeedbackSubmitItemPictureContainer.layoutParams = params
        val data = mData[position]
        // TextUtils.isEmpty treats null and "" alike, so either falls back to res.
        if(!TextUtils.isEmpty(data.filePath)){
            Glide.with(mContext).load(data.filePath).into(holder.ivFeedbackSubmitItemPictureContent)
        }else{
            Glide.with(mContext).load(data.res).into(holder.ivFeedbackSubmitItemPictureContent)
        }
        holder.ivFeedbackSubmitItemPictureContent.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // 进入相册
                if(data.type == 0){
                    return
                }
                // Only items whose type isn't 0 get here; a sticky post still reaches subscribers
                // that register later.
                EventBus.getDefault().postSticky(EnterPhotoChooseEvent())
            }

        })

        // Delete shows only on type 0 items, the same ones whose taps are ignored above.
        holder.ivFeedbackSubtmiItemPictureDelete.visibility = if(data.type == 0) View.VISIBLE else View.GONE
        holder.ivFeedbackSubtmiItemPictureDelete.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The picture is identified by filePath rather than by position.
                EventBus.getDefault().postSticky(SubmitFeedbackDeletePicEvent(data.filePath))
            }

        })
    }

    inner class FeedbackSubmitViewHolder(view:View) : RecyclerView.ViewHolder(view){
        var rlFeedbackSubmitItemPictureContainer: RelativeLayout
        var ivFeedbackSubmitItemPictureContent: ImageView
        var ivFeedbackSubtmiItemPictureDelete: ImageView
        init {
            rlFeedbackSubmitItemPictureContainer = view.findViewById(R.id.feedback_submit_picture_item_container_rl)
            ivFeedbackSubmitItemPictureContent = view.findViewById<RoundAngleImageView>(R.id.feedback_submit_picture_item_content_iv)
            ivFeedbackSubtmiItemPictureDelete = view.findViewById(R.id.feedback_submit_picture_item_delete_iv)
        }
    }
}
