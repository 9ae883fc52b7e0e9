package com.lantara.xizhi_common.bean.question

/**
 * One entry of a subsection's level_info. No field of it is read by the app.
 */
class LevelInfoBean
