/*
 * Builds a home page card with three tappable areas. The wrong-question area hands off to a
 * VipUtils check and opens the wrong-question list only through its positive action. The practice
 * and interact areas both post the same JumpMainTabEvent on the default EventBus, so both lead
 * wherever its subscriber switches. Each area keeps its own last-click time and ignores taps that
 * come within 800 ms of the previous accepted one. Whether the VIP badges show is decided once, at
 * construction, from the current user's organization_type.
 */
package com.lantara.aixizhi.business.study.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.lorvora.xizhi_wrongquestion.XiZhiWrongQuestion
import com.lantara.aixizhi.R
import com.lantara.aixizhi.event.JumpMainTabEvent
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_common.utils.VipUtils
import com.lantara.xizhi_common.utils.ktx.getLastClickTime
import com.lantara.xizhi_common.utils.ktx.setLastClickTime
import org.greenrobot.eventbus.EventBus

/*************
 * 错题组件
 *************/
class HomepageWrongQuestionView constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {

    var hasWrongQuestionData = false

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_app_layout_view_practice_wrongquestion_item, this, true)
        // Makes the card fill the parent's width and wrap its content's height; a parent may still
        // replace these when the card is added.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val rlWrongQuestion = findViewById<RelativeLayout>(R.id.homepage_item_wrongquestion_rl)
        rlWrongQuestion.setOnClickListener {
            val now = System.currentTimeMillis()
            // Example: if the last accepted tap was at 1000 ms, a tap at 1500 gives 500 and is
            // dropped, while a tap at 1900 gives 900 and passes.
            if (now - rlWrongQuestion.getLastClickTime() > 800 || rlWrongQuestion is Checkable) {
                // The time is recorded before the check runs, so a repeat tap during verification
                // is dropped.
                rlWrongQuestion.setLastClickTime(now)
                VipUtils.Builder(context)
                    .setType(VipUtils.VipType.ERROR_QUESTION)
                    .setTag(VipUtils.JumpTag.TYPE_MEMBER_PRIVILEGE_WRONGQUESTION)
                    .setPositiveAction {
                        XiZhiWrongQuestion.launchWrongQuestionListPage()
                    }
                    .verify()
            }
        }

        val rlPractice = findViewById<RelativeLayout>(R.id.homepage_item_practice_rl)
        rlPractice.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - rlPractice.getLastClickTime() > 800 || rlPractice is Checkable) {
                rlPractice.setLastClickTime(now)
                // Posts the same event as the interact area below, so both areas lead to the same
                // place.
                EventBus.getDefault().post(JumpMainTabEvent(2))
            }
        }
        val llInteract = findViewById<LinearLayout>(R.id.homepage_item_interact_ll)
        llInteract.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - llInteract.getLastClickTime() > 800 || llInteract is Checkable) {
                llInteract.setLastClickTime(now)
                EventBus.getDefault().post(JumpMainTabEvent(2))
            }
        }

        // A missing user makes organization_type null, which is not 0, so the badges are then
        // shown.
        if(UserManager.user?.organization_type == 0){
            findViewById<ImageView>(R.id.homepage_item_wrongquestion_vip_left_iv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.homepage_item_wrongquestion_vip_bottom_iv).visibility = View.INVISIBLE
        }else{
            findViewById<ImageView>(R.id.homepage_item_wrongquestion_vip_left_iv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.homepage_item_wrongquestion_vip_bottom_iv).visibility = View.VISIBLE
        }


    }

}
