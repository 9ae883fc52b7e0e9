/*
 * Shows one reusable dialog telling the user an image failed to load, with a single button that
 * closes it.
 */
package com.lantara.xizhi_common.latex

import android.app.Dialog
import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.xizhi_common.views.XizhiUniversalDialog

object LatexErrorDialogUtil {
    private var mDialog: Dialog?  = null
    private var mContext: Context?  = null

    fun with(context: Context): LatexErrorDialogUtil {
        // The dialog is rebuilt only when a different context is passed, and it is built on the
        // top activity rather than on that context.
        if (context != mContext) {
            mContext = context
            mDialog = XizhiUniversalDialog.Builder(ActivityUtils.getTopActivity() as Context)
                .setMessage("图片加载失败，可能是网络不稳定导致的，建议稍后重试")
                .setPositiveButton("好的") {
                    it.dismiss()
                }
                .build()
        }
        return this
    }

    fun show() {
        // Skipped while already showing, and does nothing if with was never called.
        if (mDialog?.isShowing != true) {
            mDialog?.show()
        }
    }
}
