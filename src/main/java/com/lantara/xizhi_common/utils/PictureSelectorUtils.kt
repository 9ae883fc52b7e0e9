/*
 * The two public overloads only choose where the result is delivered, to the activity or the
 * fragment, and both use the private select, which sets every option.
 */
package com.lantara.xizhi_common.utils

import android.app.Activity
import androidx.fragment.app.Fragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lantara.xizhi_common.R

/**
 * Opens the gallery (with the camera as its first cell) to pick up to maxNum images. The picked
 * images come back to the caller's onActivityResult under requestCode, read with
 * PictureSelector.obtainMultipleResult; with sameWillCut each image is cropped first and its
 * cutPath holds the cropped file.
 */
object PictureSelectorUtils {

    fun select(
        activity: Activity,
        maxNum: Int,
        sameWillCut: Boolean = true,
        requestCode: Int = PictureConfig.CHOOSE_REQUEST
    ) {
        select(PictureSelector.create(activity), maxNum, sameWillCut, requestCode)
    }

    /**
     * The result goes to this fragment's onActivityResult, not to its activity's.
     */
    fun select(
        fragment: Fragment,
        maxNum: Int,
        sameWillCut: Boolean = true,
        requestCode: Int = PictureConfig.CHOOSE_REQUEST
    ) {
        select(PictureSelector.create(fragment), maxNum, sameWillCut, requestCode)
    }

    /**
     * Every pick may start from the camera cell and be previewed; crops keep full quality, and the
     * crop frame can be resized freely. A maxNum of 1 or less gets single mode.
     */
    private fun select(
        pictureSelector: PictureSelector,
        maxNum: Int,
        sameWillCut: Boolean,
        requestCode: Int
    ) {
        // One image is picked in single mode and returned at once; more than one needs the
        // multiple mode with its confirm step.
        pictureSelector.openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(maxNum)
            .selectionMode(if (maxNum > 1) PictureConfig.MULTIPLE else PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .previewImage(true)
            .isCamera(true)
            .theme(R.style.picture_Xizhi_style)
            .enableCrop(sameWillCut)
            .cutOutQuality(100)
            .freeStyleCropEnabled(true)
            .forResult(requestCode)
    }
}
