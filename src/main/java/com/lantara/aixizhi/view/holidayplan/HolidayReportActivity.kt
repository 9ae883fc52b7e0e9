/*
 * Hosts the holiday plan learning report as a full-screen web page and records usage events: a
 * share tap from the page and how long the screen stayed in front. onResume and onPause bracket
 * each visible period through mCurrentTime.
 */
package com.lantara.aixizhi.view.holidayplan

import android.os.Bundle
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.xizhi_common.base.BaseWebViewActivity
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.share.SocialSharePopupWindow
import java.util.HashMap

class HolidayReportActivity : BaseWebViewActivity() {

    private var mCurrentTime = System.currentTimeMillis()

    companion object {
        // Builds the page address by putting the plan id in place of the {id} placeholder.
        fun startById(id: String) {
            val bundle = Bundle()
            bundle.putString("web_url", "http://parent.studyhub.example/#/LearnReport?inside_app=true&plan_id={id}".replace("{id}", id))
            bundle.putString("UI_STYLE", "UI_STYLE_FULL_SCREEN")
            ActivityUtils.startActivity(bundle, HolidayReportActivity::class.java)
        }

        // Passes the given address through unchanged, null included.
        fun startByUrl(url: String?) {
            val bundle = Bundle()
            bundle.putString("web_url", url)
            bundle.putString("UI_STYLE", "UI_STYLE_FULL_SCREEN")
            ActivityUtils.startActivity(bundle, HolidayReportActivity::class.java)
        }
    }


    /**
     * Called by the page script with its own link and text. It shows the share sheet, then logs
     * the share click.
     */
    @JavascriptInterface
    override fun onShare(url: String, title: String, content: String) {
        SocialSharePopupWindow.showBottomPopupWindow(this, url, title, content)
        StatisticServiceImpl.appUtilRecord(EventData("click_holiday_plan_report_share", null))
    }

    override fun onResume() {
        super.onResume()
        mCurrentTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        // Counts whole seconds since the last onResume, truncated, so 12900 ms reports 12.
        val seconds = ((System.currentTimeMillis() - mCurrentTime) / 1000).toInt()
        val data = EventData("holiday_plan_report_stay_duration", null)
        val map: HashMap<String, Any> = hashMapOf(Pair("duration", seconds))
        data.data = map
        StatisticServiceImpl.appUtilRecord(data)
    }
}
