/*
 * Binds a list of course-schedule entries into rows. Each row shows a lesson number, a week start
 * date, and a status icon and text, chosen from the entry's status string, its selected flag and
 * its miss flag. onCreateViewHolder inflates the row and the holder looks up its child views once,
 * then onBindViewHolder fills those views for each position. A row tap either shows a toast for a
 * locked entry or hands the entry to the listener given at construction. The first and last rows
 * get different connector pieces from the rows between them.
 */
package com.lantara.aixizhi.view.aicourse

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.aicourse.response.AICourseBaseOfDetailResponseBean
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ToastUtil

/**
 * The context, the data list and the listener may all be null. The list is read by index on every
 * bind and again on every click, so changes to it appear only after the caller notifies the
 * adapter.
 */
class AICourseScheduleAdapter(private val mContext: Context?, private val mDatas: ArrayList<AICourseBaseOfDetailResponseBean>?, private val mListener: AICOurseScheduleListItemClick?) : RecyclerView.Adapter<AICourseScheduleAdapter.AICourseScheduleViewHolder>() {
    /**
     * Looks up every child view once, when the holder is created, so each later bind reuses these
     * references instead of searching the row again.
     */
    class AICourseScheduleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val scheduleBox: RelativeLayout
        val scheduleStatusIcon: ImageView
        val scheduleClassName: TextView
        val scheduleClassTime: TextView
        val scheduleStatusText: TextView
        val scheduleStatusMark: ImageView
        val scheduleLeft: View
        val scheduleRight1: View
        val scheduleRight2: View

        init {
            scheduleBox = view.findViewById(R.id.aicourse_mycourse_schedule_listem_box)
            scheduleStatusIcon = view.findViewById(R.id.aicourse_mycourse_schedule_listitem_status_icon)
            scheduleClassName = view.findViewById(R.id.aicourse_mycourse_schedule_listitem_title)
            scheduleClassTime = view.findViewById(R.id.aicourse_mycourse_schedule_listeitem_time)
            scheduleStatusText = view.findViewById(R.id.aicourse_mycourse_schedule_listeitem_status_title)
            scheduleStatusMark = view.findViewById(R.id.aicourse_mycourse_schedule_listeitem_mark_iv)
            scheduleLeft = view.findViewById(R.id.aicourse_mycourse_schedule_left)
            scheduleRight1 = view.findViewById(R.id.aicoursse_mycourse_schedule_right1)
            scheduleRight2 = view.findViewById(R.id.aicoursse_mycourse_schedule_right2)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AICourseScheduleViewHolder {
        // Inflates against the parent so the row gets its layout params, but with attachToRoot
        // false because RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.xizhi_app_layout_aicourse_tab_mycourse_schedule_item, parent, false)
        val holder = AICourseScheduleViewHolder(itemView)
        return holder
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so in that case onBindViewHolder is never reached.
        return if (mDatas != null) mDatas.size else 0
    }

    override fun onBindViewHolder(holder: AICourseScheduleViewHolder, position: Int) {
        // These guards match getItemCount: null or empty data, a negative position or a position
        // past the end all leave the holder untouched.
        if (mDatas == null || mDatas.isEmpty()) {
            return
        }
        if (position < 0) {
            return
        }
        if (position < mDatas.size) {
            // A null entry or a null num falls back to lesson 1. An entry with num 3 reads 第3课,
            // and a null entry reads 第1课.
            holder.scheduleClassName.setText("第" + (mDatas[position]?.num ?: 1) + "课")
            // Shows the week start date, and a null entry sets null text on the view.
            holder.scheduleClassTime.setText(if (mDatas[position] != null) mDatas[position]!!.week_start_date else null)
            // Selected rows use the seleted_ icon set and a visible corner mark whose image
            // follows the status. Unselected rows use the unseleted_ icon set.
            if (mDatas[position] != null && mDatas[position]!!.isSelected) {
                holder.scheduleStatusMark.setVisibility(View.VISIBLE)
                when (mDatas[position]!!.status) {
                    "unlocked" -> {
                        holder.scheduleStatusIcon.setImageResource(R.drawable.xizhi_app_icon_aicourse_mycourse_schedule_listitem_status_seleted_nostart)
                        holder.scheduleStatusText.setText("未开始")
                        holder.scheduleStatusText.setTextColor(ResourceUtils.getColor(R.color.xizhi_5584F2))
                        holder.scheduleStatusMark.setImageResource(R.drawable.xizhi_app_icon_aicourse_mycourse_schedule_listitem_mark_nostart)
                    }
                    "processing" -> {
                        holder.scheduleStatusIcon.setImageResource(R.drawable.xizhi_app_icon_aicourse_mycourse_schedule_listitem_status_seleted_doing)
                        holder.scheduleStatusText.setText("进行中")
                        holder.scheduleStatusText.setTextColor(ResourceUtils.getColor(R.color.xizhi_5584F2))
                        holder.scheduleStatusMark.setImageResource(R.drawable.xizhi_app_icon_aicourse_mycourse_schedule_listitem_mark_doing)
                    }
                    "finished" -> {
                        holder.scheduleStatusIcon.setImageResource(R.drawable.xizhi_app_icon_aicourse_mycourse_schedule_listitem_status_seleted_finish)
                        holder.scheduleStatusText.setText("已完成")
                        holder.scheduleStatusText.setTextColor(ResourceUtils.getColor(R.color.xizhi_FF8D00))
                        holder.scheduleStatusMark.setImageResource(R.drawable.xizhi_app_icon_aicourse_mycourse_schedule_listitem_mark_finish)
                    }
                    else -> {
                        // Any status other than the three listed, including null, is shown as
                        // waiting to unlock, and this branch does not set a mark image.
                        holder.scheduleStatusIcon.setImageResource(R.drawable.xizhi_app_icon_aicourse_mycourse_schedule_listitem_status_lock)
                        holder.scheduleStatusText.setText("待解锁")
                        holder.scheduleStatusText.setTextColor(ResourceUtils.getColor(R.color.xizhi_A2A6B8))
                    }
                }
                // A missed class overrides whatever the status showed
                if (mDatas[position]!!.miss == true) {
                    holder.scheduleStatusIcon.setImageResource(R.drawable.xizhi_app_icon_aicourse_mycourse_schedule_listitem_status_seleted_missing)
                    holder.scheduleStatusText.setText("缺课")
                    holder.scheduleStatusText.setTextColor(ResourceUtils.getColor(R.color.xizhi_FF7676))
                    holder.scheduleStatusMark.setImageResource(R.drawable.xizhi_app_icon_aicourse_mycourse_schedule_listitem_mark_missing)
                }
            } else {
                // INVISIBLE, unlike GONE, keeps the space the mark takes up, so the rest of the
                // row is laid out the same whether it is selected or not.
                holder.scheduleStatusMark.setVisibility(View.INVISIBLE)
                when (if (mDatas[position] != null) mDatas[position]!!.status else null) {
                    "unlocked" -> {
                        holder.scheduleStatusIcon.setImageResource(R.drawable.xizhi_app_icon_aicourse_mycourse_schedule_listitem_status_unseleted_nostart)
                        holder.scheduleStatusText.setText("未开始")
                        holder.scheduleStatusText.setTextColor(ResourceUtils.getColor(R.color.xizhi_5584F2))
                    }
                    "processing" -> {
                        holder.scheduleStatusIcon.setImageResource(R.drawable.xizhi_app_icon_aicourse_mycourse_schedule_listitem_status_unseleted_doing)
                        holder.scheduleStatusText.setText("进行中")
                        holder.scheduleStatusText.setTextColor(ResourceUtils.getColor(R.color.xizhi_5584F2))
                    }
                    "finished" -> {
                        holder.scheduleStatusIcon.setImageResource(R.drawable.xizhi_app_icon_aicourse_mycourse_schedule_listitem_status_unseleted_finish)
                        holder.scheduleStatusText.setText("已完成")
                        holder.scheduleStatusText.setTextColor(ResourceUtils.getColor(R.color.xizhi_FF8D00))
                    }
                    else -> {
                        holder.scheduleStatusIcon.setImageResource(R.drawable.xizhi_app_icon_aicourse_mycourse_schedule_listitem_status_lock)
                        holder.scheduleStatusText.setText("待解锁")
                        holder.scheduleStatusText.setTextColor(ResourceUtils.getColor(R.color.xizhi_A2A6B8))
                    }
                }
                // Applies the same miss override as the selected branch, but sets no mark image
                // because the mark is hidden here.
                if ((if (mDatas[position] != null) mDatas[position]!!.miss else null) == true) {
                    holder.scheduleStatusIcon.setImageResource(R.drawable.xizhi_app_icon_aicourse_mycourse_schedule_listitem_status_unseleted_missing)
                    holder.scheduleStatusText.setText("缺课")
                    holder.scheduleStatusText.setTextColor(ResourceUtils.getColor(R.color.xizhi_FF7676))
                }
            }
            // A new listener is set on every bind and replaces the one left from this view's
            // earlier position. It reads the entry by the position captured at bind time.
            holder.scheduleBox.setOnClickListener(View.OnClickListener {
                // Only the exact status "locked" blocks the tap with a toast. Other statuses that
                // show the lock icon, such as null, still reach the listener.
                if (TextUtils.equals(if (mDatas!![position] != null) mDatas!![position]!!.status else null, "locked")) {
                    ToastUtil.shortToast(mContext, "每周日晚24:00解锁一节课！")
                    return@OnClickListener
                }
                if (mListener != null) {
                    // A null entry is passed on as null, which is why the callback parameter is
                    // nullable.
                    mListener.onScheduleItemClick(if (mDatas!![position] != null) mDatas!![position]!! else null)
                }
            })
            // Connector lines: the first row shows the left and right1 pieces, the last hides left
            // and right1 and shows right2, middle rows show only right1. A one-item list takes the
            // first-row branch, so right2 is hidden there.
            if (position == 0) {
                holder.scheduleLeft.setVisibility(View.VISIBLE)
                holder.scheduleRight1.setVisibility(View.VISIBLE)
                holder.scheduleRight2.setVisibility(View.GONE)
            } else if (position == mDatas.size - 1) {
                holder.scheduleLeft.setVisibility(View.GONE)
                holder.scheduleRight2.setVisibility(View.VISIBLE)
                holder.scheduleRight1.setVisibility(View.GONE)
            } else {
                holder.scheduleLeft.setVisibility(View.GONE)
                holder.scheduleRight2.setVisibility(View.GONE)
                holder.scheduleRight1.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Callback for row taps that pass the locked check. It runs on the main thread, from the row's
     * click listener.
     */
    interface AICOurseScheduleListItemClick {
        fun onScheduleItemClick(bean: AICourseBaseOfDetailResponseBean?)
    }
}
