/*
 * Forwards each possible result point that ZXing reports while decoding to the viewfinder view
 * given at construction.
 */
package com.lantara.aixizhi.business.qrcode.view

import com.google.zxing.ResultPoint
import com.google.zxing.ResultPointCallback

class ViewfinderResultPointCallback(private val viewfinderView: ViewfinderView) : ResultPointCallback {
    override fun foundPossibleResultPoint(point: ResultPoint) {
        viewfinderView.addPossibleResultPoint(point)
    }

}
