/*
 * Member panel of the "me" page: init inflates the layout and wires click handlers for the
 * privilege entries, the wrong-question book and practice, achievements and the learning-growth
 * record. The wrong-question and growth entries hand their destination as the positive action to a
 * VipUtils.Builder check of a given type and tag, ending with verify(). The privilege entries and
 * achievements start their activities directly. setuserInfo refreshes the expiry text and which
 * privilege control shows, and it sets both visibility states on every call, so it can be called
 * again whenever the user changes.
 */
package com.lantara.aixizhi.business.me

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.aixizhi.BuildConfig
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.growth.GrowthActivity
import com.lantara.aixizhi.business.homepage.AchievementActivity
import com.lantara.aixizhi.business.member.MyMemberActivity
import com.lantara.xizhi_common.bean.user.User
import com.lantara.xizhi_common.utils.TimeUtil
import com.lantara.xizhi_common.utils.VipUtils
import com.lantara.xizhi_common.utils.ktx.gone
import com.lantara.xizhi_common.utils.ktx.visible
import com.lorvora.xizhi_wrongquestion.XiZhiWrongQuestion
import java.util.Locale

class MeFragmentUserCenterView : LinearLayout {

    @JvmOverloads
    constructor(context: Context, atts: AttributeSet, defStyleAttr: Int = 0)
            : super(context, atts, defStyleAttr)

    init{
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_view_mefragment_usercenter, this, true)
        // The container and the standalone text both open the privilege page; setuserInfo shows
        // only one of them at a time, chosen by membership.
        findViewById<LinearLayout>(R.id.me_fragment_usercenter_privilege_right_ll).setOnClickListener {
            jumpToMyMember()
        }
        findViewById<TextView>(R.id.me_fragment_usercenter_privilege_right_tv).setOnClickListener {
            jumpToMyMember()
        }

        findViewById<LinearLayout>(R.id.me_fragment_usercenter_wrong_question_ll).setOnClickListener {
            onClickWrongQuestion()
        }

        findViewById<LinearLayout>(R.id.me_fragment_usercenter_wrong_question_practice_ll).setOnClickListener {
            onClickWrongQuestionPractice()
        }

        findViewById<LinearLayout>(R.id.me_fragment_usercenter_study_achievement_ll).setOnClickListener {
            AchievementActivity.start(context)
        }

        findViewById<LinearLayout>(R.id.me_fragment_usercenter_study_record_ll).setOnClickListener {
            // The record entry is checked as LEARNING_GROWTH, and GrowthActivity is started only
            // from the positive action.
            VipUtils.Builder(context)
                .setType(VipUtils.VipType.LEARNING_GROWTH)
                .setTag(VipUtils.JumpTag.TYPE_MEMBER_PRIVILEGE_GROWTH)
                .setPositiveAction{
                    ActivityUtils.startActivity(GrowthActivity::class.java)
                }.verify()
        }
    }

    fun setuserInfo(user: User) {
        // Only member_level 0 takes the non-member branch, which shows the hint and the plain text
        // link; any other value, negatives included, is treated as a member and shows the
        // container.
        if(user.member_level == 0){
            findViewById<TextView>(R.id.me_fragment_usercenter_vip_endtime_tv).text = resources.getString(R.string.xizhi_me_vip_hint)
            findViewById<LinearLayout>(R.id.me_fragment_usercenter_privilege_right_ll).visibility = View.GONE
            findViewById<TextView>(R.id.me_fragment_usercenter_privilege_right_tv).visibility = View.VISIBLE
        }else{
            // Locale.ENGLISH keeps the formatting the same on every device locale; the expiry date
            // is first turned into text by TimeUtil.formatToYMD.
            findViewById<TextView>(R.id.me_fragment_usercenter_vip_endtime_tv).text = String.format(
                Locale.ENGLISH, resources.getString(R.string.xizhi_me_vip_expired_time),
                TimeUtil.formatToYMD(user.expired_time)
            )
            findViewById<LinearLayout>(R.id.me_fragment_usercenter_privilege_right_ll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.me_fragment_usercenter_privilege_right_tv).visibility = View.GONE
        }
        // The privilege block's visibility depends only on the build flavor, not on membership: it
        // is hidden in the zhongdi flavor and shown in every other flavor.
        if (BuildConfig.FLAVOR == "zhongdi") {
            findViewById<RelativeLayout>(R.id.me_fragment_usercenter_privilege_rl).gone()
        } else {
            findViewById<RelativeLayout>(R.id.me_fragment_usercenter_privilege_rl).visible()
        }
    }

    //特权页面
    private fun jumpToMyMember(){
        ActivityUtils.startActivity(MyMemberActivity::class.java)
    }

    //错题本
    private fun onClickWrongQuestion(){
        // The two wrong-question entries share this type and tag and differ only in the action
        // they launch.
        VipUtils.Builder(context)
            .setType(VipUtils.VipType.ERROR_QUESTION)
            .setTag(VipUtils.JumpTag.TYPE_MEMBER_PRIVILEGE_WRONGQUESTION)
            .setPositiveAction{
                //错题本
                XiZhiWrongQuestion.launchWrongQuestionListPage()
            }.verify()
    }

    //错题本练习
    private fun onClickWrongQuestionPractice(){
        VipUtils.Builder(context)
            .setType(VipUtils.VipType.ERROR_QUESTION)
            .setTag(VipUtils.JumpTag.TYPE_MEMBER_PRIVILEGE_WRONGQUESTION)
            .setPositiveAction{
                //错题本练习
                XiZhiWrongQuestion.createAndLaunchWrongQuestionRedo()
            }.verify()
    }
}
