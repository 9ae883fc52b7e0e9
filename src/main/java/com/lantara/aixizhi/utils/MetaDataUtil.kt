/*
 * Reads the application's manifest meta-data once, on first access to this object, and exposes
 * selected string entries; an entry is null when its key is absent.
 */
package com.lantara.aixizhi.utils

import android.content.pm.PackageManager
import android.os.Bundle
import com.blankj.utilcode.util.Utils

object MetaDataUtil {
    
    private val metaData: Bundle = Utils.getApp().packageManager.getApplicationInfo(Utils.getApp().packageName, PackageManager.GET_META_DATA).metaData
    val zhaoShengWebUrl = metaData.getString("zhaoShengWebUrl")
    val learnGrowWebUrl = metaData.getString("learnGrowWebUrl")
    val buglyAppId = metaData.getString("buglyAppId")
    val studyPlanReportWebUrl = metaData.getString("studyPlanWebUrl")
}
