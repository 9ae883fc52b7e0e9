/*
 * Fills a fixed member-info layout with data from a User, which sets the avatar, two membership
 * status icons, the nickname and a hint line. The layout is inflated once, during construction.
 * setPersonInfoDetail can then be called any number of times, and each call rewrites every view
 * from the given User. Membership is judged only by whether member_level is zero.
 */
package com.lantara.aixizhi.view.member

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.bean.user.User
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.TimeUtil

import de.hdodenhof.circleimageview.CircleImageView

class XizhiMyMemberPersonInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Passing true for attachToRoot makes this view the parent of the inflated children, so the
     * findViewById calls in setPersonInfoDetail search inside this layout.
     */
    init {
        val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.xizhi_app_layout_view_mymemberactivity_personinfo, this, true)
    }

    fun setPersonInfoDetail(user: User) {
        Glide.with(context)
            .load(user.mugshot)
            .placeholder(R.drawable.init_pic)
            .error(R.drawable.lantara_main_img_avatar)
            .into(findViewById<CircleImageView>(R.id.person_info_view_avator_circleimg))
        // Only member_level exactly 0 picks the _n icon. Any other value, negative ones included,
        // picks the _s icon; for example, member_level 2 gives status_s.
        Glide.with(context)
            .load(if (user.member_level == 0) R.drawable.xizhi_icon_mymember_status_n else R.drawable.xizhi_icon_mymember_status_s)
            .placeholder(R.drawable.xizhi_icon_mymember_status_n)
            .error(R.drawable.xizhi_icon_mymember_status_n)
            .into(findViewById<ImageView>(R.id.person_info_view_avator_vip_status_iv))
        Glide.with(context)
            .load(if (user.member_level == 0) R.drawable.xizhi_icon_mymember_status_right_n else R.drawable.xizhi_icon_mymember_status_right_s)
            .placeholder(R.drawable.xizhi_icon_mymember_status_right_n)
            .error(R.drawable.xizhi_icon_mymember_status_n)
            .into(findViewById<ImageView>(R.id.person_info_view_vip_status_right_iv))
        findViewById<TextView>(R.id.person_info_view_name_tv).text = user.nickname
        // This is the same zero test the icons use, so the hint text and the icons always agree
        // about membership.
        if (user.member_level != 0) {
            // The expiry time is formatted by TimeUtil.formatToYMD and inserted into the string
            // resource, so that resource needs a format placeholder for it.
            findViewById<TextView>(R.id.person_info_view_buyhint_tv).text = String.format(
                resources.getString(R.string.xizhi_mymember_vip_info_endtime),
                TimeUtil.formatToYMD(user.expired_time))
            findViewById<TextView>(R.id.person_info_view_buyhint_tv).setTextColor(ResourceUtils.getColor(
                R.color.xizhi_FFD300))
        } else {
            findViewById<TextView>(R.id.person_info_view_buyhint_tv).text = resources.getString(R.string.xizhi_mymember_userinfo_unvip_hint)
            findViewById<TextView>(R.id.person_info_view_buyhint_tv).setTextColor(ResourceUtils.getColor(R.color.xizhi_A2A6B8))
        }
    }

}
