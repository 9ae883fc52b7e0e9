/*
 * Shows a ranking card with a title, the current user's avatar and rank text, a row of small
 * avatars for the ranked list, and an optional tap-through to SquadListActivity.
 * setArchiveMaterialListDataInfo does all the filling in one call. Its type argument, one of the
 * two companion constants, chooses both the SquadListActivity.newInstance call used and how the
 * user's rank text is built. Each list entry becomes a HolidayCompletionStatusAvatorView by
 * copying id, mugshot and rank into a HolidaySquadStudentBean. setMasterialBg changes the card
 * background separately.
 */
package com.lantara.xizhi_common.views.master

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.bumptech.glide.Glide
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.holiday.HolidaySquadStudentBean
import com.lantara.xizhi_common.bean.master.ArchiveChapterMasterEditionInfoBean
import com.lantara.xizhi_common.bean.master.ArchiveMasterRankBean
import com.lantara.xizhi_common.business.squadlist.SquadListActivity
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ktx.getString
import com.lantara.xizhi_common.utils.ktx.onSingleClick

import com.blankj.utilcode.util.ActivityUtils

import kotlinx.android.synthetic.main.xizhi_app_layout_view_archive_master_squad_list.view.*

class LearnArchiveMasterSquadListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_app_layout_view_archive_master_squad_list, this, true)
    }

    /**
     * 设置数据
     */
    fun setArchiveMaterialListDataInfo(
        lists: java.util.ArrayList<ArchiveMasterRankBean>?,
        user: ArchiveMasterRankBean?,
        edition_info: ArchiveChapterMasterEditionInfoBean?,
        type: Int = TYPE_LEARN_ARCHIVE
    ) {
        learn_archive_material_list_title.text = getString(R.string.xizhi_learn_archive_material_list_title)
        //如果排行榜数量小于三个，不显示右侧箭头，不允许点击排行榜
        if ((lists?.size ?: 0) < 3) {
            // A null list counts as size 0, so it also takes this branch and no click listener is
            // set here.
            learn_archive_material_list_right_arrow.visibility = View.GONE
        } else {
            learn_archive_material_list_right_arrow.visibility = View.VISIBLE
            //点击跳转排行榜页面
            learn_archive_material_list_container.onSingleClick(800) {
                // Any type other than the two constants opens nothing on click.
                if (type == TYPE_LEARN_ARCHIVE) {
                    ActivityUtils.startActivity(
                        SquadListActivity.newInstance(
                            context,
                            1,
                            edition_info?.edition_id,
                            edition_info?.book_id,
                            edition_info?.chapter_id
                        )
                    )
                }else if (type == TYPE_AICOURSE_CHAPTER){
                    // This call passes only the chapter id, while the learn-archive branch also
                    // passes edition and book ids; any of them may be null when edition_info is
                    // null.
                    ActivityUtils.startActivity(
                        SquadListActivity.newInstance(
                            context,
                            3,
                            edition_info?.chapter_id)
                    )
                }
            }
        }
        //设置本人排名信息
        if (type == TYPE_AICOURSE_CHAPTER){
            // For AI course chapters the rank text is built from rank_rate followed by a percent
            // sign, while other types show the label as given.
            learn_archive_material_list_rank_tv.text = "前${user?.rank_rate}%"
        } else {
            learn_archive_material_list_rank_tv.text = user?.label
        }

        // If the user's avatar fails to load, the default avatar is shown.
        Glide.with(context)
            .load(user?.mugshot)
            .error(R.drawable.lantara_main_img_avatar)
            .into(learn_archive_material_list_left)
        //设置排行榜头像数据
        learn_archive_material_list_top_container.removeAllViews()
        // The container was emptied just above, so repeated calls replace the row instead of
        // appending to it.
        lists?.forEach {
            val avatorView = HolidayCompletionStatusAvatorView(context)
            // Only id, mugshot and rank are copied, so the name and percent stay unset and are
            // hidden below.
            val holidaySquadStudentBean = HolidaySquadStudentBean()
            holidaySquadStudentBean.id = it.id
            holidaySquadStudentBean.mugshot = it.mugshot
            holidaySquadStudentBean.rank = it.rank
            avatorView.setAvatorData(holidaySquadStudentBean)
            avatorView.isShowCompletePrecent(false)
            // The right margin of 17 dp is converted to pixels because setMarginOffset applies raw
            // pixel values.
            avatorView.setMarginOffset(0, 0, DensityUtil.dp2px(17f), 0)
            learn_archive_material_list_top_container.addView(avatorView)
        }
    }

    // These values are the accepted type arguments for setArchiveMaterialListDataInfo, with
    // TYPE_LEARN_ARCHIVE as the default.
    companion object{
        const val TYPE_LEARN_ARCHIVE = 0 //学习档案
        const val TYPE_AICOURSE_CHAPTER = 1 //AI课章节
    }

    /**
     * 设置背景
     */
    fun setMasterialBg(res: Int) {
        // A value of zero or below is ignored and the current background is kept.
        if (res > 0) {
            // Any exception while loading the drawable is printed and the existing background
            // stays in place.
            try {
                learn_archive_material_list_container.background = ResourceUtils.getDrawable(res)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
