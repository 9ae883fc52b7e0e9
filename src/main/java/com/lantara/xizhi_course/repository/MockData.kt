package com.lantara.xizhi_course.repository

/**
 * json测试数据文件路径
 */
data class MockData(
    val activity: String, //页面类型
    val assetFilePaths: List<String> // 对应的assets路径
)
