/*
 * Loads the achievement web page for the current user via BaseWebFragment; no user makes the id
 * read null.
 */
package com.lantara.aixizhi.business.homepage

import com.lantara.aixizhi.utils.MetaDataUtil
import com.lantara.xizhi_common.utils.UserManager

class MainAchievementFragment : BaseWebFragment() {
    override val webUrl: String
        get() = MetaDataUtil.learnGrowWebUrl + "#/Achievement/?student_id=" + UserManager.getUser()?.user_id + "&app=1"

}
