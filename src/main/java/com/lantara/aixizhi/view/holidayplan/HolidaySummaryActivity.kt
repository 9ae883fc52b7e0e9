/*
 * Hosts the holiday plan unit summary as a full-screen web page, started by unit id, and logs an
 * event whenever the page asks to share.
 */
package com.lantara.aixizhi.view.holidayplan

import android.os.Bundle
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.xizhi_common.base.BaseWebViewActivity
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.share.SocialSharePopupWindow
import com.lantara.xizhi_common.utils.StaticUtil

class HolidaySummaryActivity : BaseWebViewActivity() {

    companion object {
        /**
         * The unit id replaces the {id} placeholder in the summary address.
         */
        fun startById(id: String) {
            val bundle = Bundle()
            bundle.putString("web_url", "http://parent.studyhub.example/#/LearnSummary?inside_app=true&unit_id={id}".replace("{id}", id))
            bundle.putString("UI_STYLE", "UI_STYLE_FULL_SCREEN")
            ActivityUtils.startActivity(bundle, HolidaySummaryActivity::class.java)
        }
    }

    /**
     * The share sheet uses the link, title and text supplied by the page script.
     */
    @JavascriptInterface
    override fun onShare(url: String, title: String, content: String) {
        SocialSharePopupWindow.showBottomPopupWindow(this, url, title, content)
        StaticUtil.onEvent(EventData("click_holiday_plan_unit_report_share"))
    }


}
