/*
 * Fills a row view with one squad student's avatar, name, completion percent and rank badge, all
 * taken from a HolidaySquadStudentBean. The init block inflates the child layout first, and
 * setAvatorData depends on it, because every lookup there runs findViewById on those children.
 */
package com.lantara.aixizhi.view.holidayplan.maindetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.bean.holiday.HolidaySquadStudentBean
import com.lantara.xizhi_common.utils.ResourceUtils

import de.hdodenhof.circleimageview.CircleImageView

/***
 * description：假期计划完成头像item view
 */
class HolidayCompletionStatusAvatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):LinearLayout(context, attrs) {

    init {

        // Passing this view as the root with attachToRoot true puts the inflated children directly
        // under this LinearLayout, so findViewById on this view can reach them.
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_view_holiday_completion_status_squad_avator, this, true)

    }

    /**
     * Glide loads the mugshot and shows the fallback avatar drawable if loading fails. A null
     * completed_percent is shown as "0%", and 75 shows as "75%". Every field, including both the
     * background and the text of the rank view, is written on each call, so calling this again on
     * the same view leaves nothing over from the last student.
     */
    fun setAvatorData(squadStudentBean: HolidaySquadStudentBean) {

        /** 头像 */
        Glide.with(context).load(squadStudentBean.mugshot)
             .error(R.drawable.lantara_main_img_avatar).into(findViewById<CircleImageView>(R.id.holiday_completion_status_squad_avator_view_iv))

        /** 昵称 */
        findViewById<TextView>(R.id.holiday_completion_status_squad_avator_view_name_tv).text = squadStudentBean.name
        /** 百分比 */
        findViewById<TextView>(R.id.holiday_completion_status_squad_avator_view_precent_tv).text = "${squadStudentBean.completed_percent?:0}%"


        // Ranks 1, 2 and 3 each get their own image background with empty text, so only the image
        // shows. Any other value, for example 4, gets the shared shape background with the number
        // as text, "4".
        when(squadStudentBean.rank){
            1 -> {
                findViewById<TextView>(R.id.holiday_completion_status_squad_avator_view_rank_tv).apply {
                    background = ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_detail_squad_list_1)
                }
                findViewById<TextView>(R.id.holiday_completion_status_squad_avator_view_rank_tv).apply {
                    text = ""
                }
            }
            2 -> {
                findViewById<TextView>(R.id.holiday_completion_status_squad_avator_view_rank_tv).apply {
                    background = ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_detail_squad_list_2)
                }
                findViewById<TextView>(R.id.holiday_completion_status_squad_avator_view_rank_tv).apply {
                    text = ""
                }
            }
            3 -> {
                findViewById<TextView>(R.id.holiday_completion_status_squad_avator_view_rank_tv).apply {
                    background = ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_detail_squad_list_3)
                }
                findViewById<TextView>(R.id.holiday_completion_status_squad_avator_view_rank_tv).apply {
                    text = ""
                }
            }
            else -> {
                findViewById<TextView>(R.id.holiday_completion_status_squad_avator_view_rank_tv).apply {
                    background = ResourceUtils.getDrawable( R.drawable.xizhi_app_shape_holiday_completion_squad_avatpor_rank_bg)
                }
                findViewById<TextView>(R.id.holiday_completion_status_squad_avator_view_rank_tv).apply {
                    text = "${squadStudentBean.rank}"
                }
            }
        }
    }

}
