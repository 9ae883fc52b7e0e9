/*
 * Opens the PictureSelector gallery for images from an activity or a fragment, with one fixed set
 * of camera, crop and compress options. The outcome comes back to that screen's onActivityResult
 * under the given requestCode. getImagesFromIntent then turns that result intent into files,
 * reading the original, cropped or compressed path of each picture as PathType asks. So
 * choosePicture must run first, and its result intent is then passed to getImagesFromIntent.
 */
package com.lantara.xizhi_common.utils

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lantara.xizhi_common.R
import java.io.File

fun choosePicture(
    activity: AppCompatActivity,
    requestCode: Int,
    singleMode: Boolean = true
) {
    // The activity and fragment overloads differ only in which PictureSelector.create they call;
    // both then go to the private builder below.
    choosePicture(
        createPictureSelector(activity),
        singleMode,
        requestCode
    );
}

fun choosePicture(
    fragm: Fragment,
    requestCode: Int,
    singleMode: Boolean = true
) {
    val pictureSelector = createPictureSelector(fragm)
    choosePicture(
        pictureSelector,
        singleMode,
        requestCode
    );
}

private fun choosePicture(
    pictureSelector: PictureSelector,
    singleMode: Boolean,
    requestCode: Int
) {
    // singleMode picks between single and multiple selection; every other option is the same for
    // all callers.
    pictureSelector.openGallery(PictureMimeType.ofImage())
        .loadImageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
        .selectionMode(if (singleMode) PictureConfig.SINGLE else PictureConfig.MULTIPLE)
        .isSingleDirectReturn(true)//单选图片直接返回
        .previewImage(true)
        .isCamera(true)
        .theme(R.style.picture_Xizhi_style)// 主题样式设置
        .enableCrop(true)//开启圖片裁剪功能。
        .compress(true)//是否压缩
        .compressQuality(75)// 图片压缩后输出质量
        .cutOutQuality(100)// 裁剪后保存图片的质量
        .minimumCompressSize(100)// 小于100kb的图片不压缩
        .freeStyleCropEnabled(true)
        .forResult(requestCode)//结果回调onActivityResult(Intent)
}


fun getImagesFromIntent(
    intent: Intent?,
    pathType: PathType = PathType.ORIGIN
): ArrayList<File> {
    val files = ArrayList<File>()
    val selector = PictureSelector.obtainMultipleResult(intent)
    // A null intent or an empty selection both give an empty list, never null.
    if (intent != null && selector.size > 0) {
        selector.forEach {
            val path = when (pathType) {
                PathType.ORIGIN -> it.path
                // Paths are taken as given; a null CUT or COMPRESS path for an image that was not
                // cropped or compressed falls back to the original path, and may still be empty.
                PathType.CUT -> it.cutPath ?: it.path
                PathType.COMPRESS -> it.compressPath ?: it.path
            }
            // One File is added per selected item, in the order the selector returned them.
            files.add(File(path))
        }
    }
    return files
}


private fun createPictureSelector(activity: AppCompatActivity): PictureSelector =
    PictureSelector.create(activity)

private fun createPictureSelector(fragment: Fragment): PictureSelector =
    PictureSelector.create(fragment)
