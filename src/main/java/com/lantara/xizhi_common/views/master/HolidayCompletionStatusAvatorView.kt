/*
 * Builds one ranking avatar from a HolidaySquadStudentBean. The constructor inflates a fixed
 * layout into this LinearLayout. setAvatorData then fills the image, name, percent and rank badge,
 * and the other two methods adjust visibility and margins. All three setters reach the inflated
 * child views through synthetic references, so they depend on init having run first, which the
 * constructor guarantees. LearnArchiveMasterSquadListView creates the view, calls setAvatorData,
 * hides the name and percent, sets margins and then adds it to its own container.
 */
package com.lantara.xizhi_common.views.master

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.holiday.HolidaySquadStudentBean
import com.lantara.xizhi_common.utils.ResourceUtils

import kotlinx.android.synthetic.main.xizhi_app_layout_view_holiday_completion_status_squad_avator.view.*

/*
* 排行榜头像：头像、名字、完成百分比与名次
*/
class HolidayCompletionStatusAvatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {

    init {
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // is what the synthetic references used by every setter resolve against.
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_app_layout_view_holiday_completion_status_squad_avator, this, true)
    }

    fun setAvatorData(squadStudentBean: HolidaySquadStudentBean){
        // If loading mugshot fails, the default avatar drawable is shown instead.
        Glide.with(context)
                .load(squadStudentBean.mugshot)
                .error(R.drawable.lantara_main_img_avatar)
                .into(holiday_completion_status_squad_avator_view_iv)
        holiday_completion_status_squad_avator_view_name_tv.text = squadStudentBean.name
        // A null completed_percent is shown as 0, so 85 gives "85%" and null gives "0%".
        holiday_completion_status_squad_avator_view_precent_tv.text= "${squadStudentBean.completed_percent?:0}%"
        // Ranks 1 to 3 get their own badge drawable with no text, and every other rank gets a
        // shared background with the number drawn on it, so rank 5 shows the text "5".
        when(squadStudentBean.rank){
            1->{
                holiday_completion_status_squad_avator_view_rank_tv.background =
                    ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_detail_squad_list_1)
                // The text is cleared because a badge drawable alone marks the top three.
                holiday_completion_status_squad_avator_view_rank_tv.text = ""
            }
            2->{
                holiday_completion_status_squad_avator_view_rank_tv.background =
                    ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_detail_squad_list_2)
                holiday_completion_status_squad_avator_view_rank_tv.text = ""
            }
            3->{
                holiday_completion_status_squad_avator_view_rank_tv.background =
                    ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_detail_squad_list_3)
                holiday_completion_status_squad_avator_view_rank_tv.text = ""
            }
            else->{
                holiday_completion_status_squad_avator_view_rank_tv.background =
                    ResourceUtils.getDrawable(R.drawable.xizhi_app_shape_holiday_completion_squad_avatpor_rank_bg)
                // The rank number is written as text only in this branch.
                holiday_completion_status_squad_avator_view_rank_tv.text = "${squadStudentBean.rank}"
            }
        }

    }

    // The name and percent are always shown or hidden together.
    fun isShowCompletePrecent(isShow:Boolean){
        if (isShow){
            holiday_completion_status_squad_avator_view_precent_tv.visibility = View.VISIBLE
            holiday_completion_status_squad_avator_view_name_tv.visibility = View.VISIBLE
        }else{
            // GONE removes the views from layout rather than leaving blank space.
            holiday_completion_status_squad_avator_view_precent_tv.visibility = View.GONE
            holiday_completion_status_squad_avator_view_name_tv.visibility = View.GONE
        }
    }

    fun setMarginOffset(left:Int,top:Int,right:Int,bottom:Int){
        // The cast requires the container's layout params to be LinearLayout.LayoutParams,
        // otherwise it throws; values are in pixels, so callers convert dp first.
        val marginLayoutParams = holiday_completion_status_squad_avator_view_container.layoutParams as LinearLayout.LayoutParams
        marginLayoutParams.setMargins(left,top,right,bottom)
        // Assigning the params back is what makes the new margins take effect.
        holiday_completion_status_squad_avator_view_container.layoutParams = marginLayoutParams
    }
}
