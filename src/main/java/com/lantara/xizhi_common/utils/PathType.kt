/*
 * Chooses which path getImagesFromIntent reads from each selected picture.
 */
package com.lantara.xizhi_common.utils

/**
 * 选择图片之后获取的Path分为: 原始path，裁剪后的path，压缩后的path
 * */
enum class PathType {
    ORIGIN,
    CUT,
    COMPRESS
}
