package com.lantara.xizhi_common.utils;

import com.lantara.xizhi_common.bean.teachingmaterial.TeachingMaterialData;
import com.lantara.xizhi_common.bean.teachingmaterial.TeachingMaterialNewData;

/**
 * 全局常量与进程内共享的数据
 */
public class ConstantUtil {

    /**
     * 微信开放平台 AppID；支付时由服务端下发的 appid 覆盖
     */
    public static String WX_PAY_APP_ID = "YOUR_WX_APP_ID";

    /**
     * QQ 互联 AppID
     */
    public static final String QQ_SOCIAL_SHARE_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * 学习计划完成报告网页调用的 JS 接口名
     */
    public static final String STUDY_PLAN_FINISH_REPORT_PATH = "native_app";

    /**
     * 护眼提醒设置的 SharedPreferences 文件名
     */
    public static final String XIZHI_EVE_PROTECTION_REMINDER = "xizhi_eye_protection_reminder";

    /**
     * 护眼提醒设置中保存提醒类型的键
     */
    public static final String XIZHI_EVE_PROTECTION_REMINDER_SETTINGS_TYPE = "xizhi_eye_protection_reminder_settings_type";

    /**
     * 当前教材（TeachingMaterialUtil 读取后缓存在这里）
     */
    public static TeachingMaterialData teachingMaterialData;

    /**
     * 当前教材按 id 索引的章、节、小节
     */
    public static TeachingMaterialNewData teachingMaterialNewData;
}
