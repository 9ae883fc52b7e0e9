/*
 * Header of the "me" page that shows the avatar, nickname, membership badges and medal count. init
 * inflates the layout, sets a 50dp horizontal padding on the info container, and wires taps on the
 * avatar (personal info page plus an analytics event), the VIP status icon (member page) and the
 * achievement text (achievement page). setUserInfo refreshes all of these from a User and sets
 * both outcomes of each branch, so repeated calls leave no stale badges.
 */
package com.lantara.aixizhi.business.me

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.homepage.AchievementActivity
import com.lantara.aixizhi.business.member.MyMemberActivity
import com.lantara.aixizhi.business.personalinfo.MeInfoActivity
import com.lantara.xizhi_common.bean.user.User
import com.lantara.xizhi_common.utils.AnalysisUtil
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ResourceUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Locale

class MeFragmentUserInfoView : RelativeLayout {


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int=0)
            : super(context, attrs, defStyleAttr)

    init{
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_view_mefragment_userinfo, this, true)
        findViewById<CircleImageView>(R.id.me_fragment_userinfo_avator_circleimg).setOnClickListener {
            ActivityUtils.startActivity(MeInfoActivity::class.java)
            // The event is logged on every avatar tap, right after the activity start call.
            AnalysisUtil.onEvent("my_info_click")
        }
        findViewById<ImageView>(R.id.me_fragment_userinfo_vipstatus_iv).setOnClickListener {
            ActivityUtils.startActivity(MyMemberActivity::class.java)
        }

        // dp2px converts the 50dp side inset to pixels for the screen density; the top and bottom
        // padding are set to 0.
        findViewById<LinearLayout>(R.id.me_fragment_userinfo_container_ll)
            .setPadding(DensityUtil.dp2px(50f),0,DensityUtil.dp2px(50f),0)

        findViewById<TextView>(R.id.me_fragment_userinfo_achievement_tv).setOnClickListener {
            AchievementActivity.start(context)
        }
    }

    fun setUserInfo(user: User){
        // Glide shows init_pic while the image loads and lantara_main_img_avatar if the load
        // fails.
        Glide.with(context)
            .load(user.mugshot) //图片地址
            .placeholder(R.drawable.init_pic)
            .error(R.drawable.lantara_main_img_avatar)
            .into(findViewById<CircleImageView>(R.id.me_fragment_userinfo_avator_circleimg))//显示图片的控件

        // The two badges appear only when organization_type is exactly 1; every other value hides
        // both.
        if(user.organization_type != 1){//个人用户
            findViewById<ImageView>(R.id.me_fragment_userinfo_avator_vip_iv).visibility = View.GONE
            findViewById<ImageView>(R.id.me_fragment_userinfo_vipstatus_iv).visibility = View.GONE
        }else{
            findViewById<ImageView>(R.id.me_fragment_userinfo_avator_vip_iv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.me_fragment_userinfo_vipstatus_iv).visibility = View.VISIBLE
        }

        // The badge artwork is chosen by membership separately from visibility, so a hidden badge
        // still gets its background set.
        if(user.member_level == 0){
            //非会员
            findViewById<ImageView>(R.id.me_fragment_userinfo_vipstatus_iv)
                .setBackground(ResourceUtils.getDrawable(R.drawable.xizhi_icon_me_vip_status_un))
            findViewById<ImageView>(R.id.me_fragment_userinfo_avator_vip_iv)
                .setBackground(ResourceUtils.getDrawable(R.drawable.xizhi_icon_mymember_status_n))
        }else{
            //会员
            findViewById<ImageView>(R.id.me_fragment_userinfo_vipstatus_iv)
                .setBackground(ResourceUtils.getDrawable(R.drawable.xizhi_icon_me_vip_status))
            findViewById<ImageView>(R.id.me_fragment_userinfo_avator_vip_iv)
                .setBackground(ResourceUtils.getDrawable(R.drawable.xizhi_icon_mymember_status_s))
        }

        findViewById<TextView>(R.id.me_fragment_userinfo_name_tv).text = user.nickname
        // Made visible on every call, whatever visibility the layout gave it at first.
        findViewById<TextView>(R.id.me_fragment_userinfo_achievement_tv).visibility = View.VISIBLE
        // medal_num is turned into a string before formatting, so 12 medals puts the text "12"
        // into the resource's placeholder.
        findViewById<TextView>(R.id.me_fragment_userinfo_achievement_tv).text = String.format(
            Locale.ENGLISH, resources.getString(R.string.xizhi_me_achievement), user.medal_num.toString())
    }
}
