/*
 * Builds the report address from MetaDataUtil.zhaoShengWebUrl and the current user's id and puts
 * it, with the title, on the Intent before the web base page is created.
 */
package com.lantara.aixizhi.business.recruitstudent

import android.os.Bundle
import com.lantara.aixizhi.utils.MetaDataUtil
import com.lantara.xizhi_common.base.BaseWebViewActivity
import com.lantara.xizhi_common.utils.UserManager

/**
 * 学习报告 (招生): the student's report page at the address of the manifest's zhaoShengWebUrl.
 */
class ZhaoShengActivity : BaseWebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra(TITLE_STR, "学习报告")
        // With no user, student_id is sent empty.
        intent.putExtra(WEB_URL, MetaDataUtil.zhaoShengWebUrl + "?student_id=" + (UserManager.getUser()?.user_id ?: ""))
        super.onCreate(savedInstanceState)
    }
}
