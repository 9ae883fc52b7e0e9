/*
 * A full-screen, undimmed loading dialog that shows a caller-given tip over a playing Lottie
 * animation. newInstanceWithTip stores the tip in the fragment arguments, so it survives the
 * fragment being recreated. onCreateDialog reads the tip back when it builds the dialog, then
 * removes the window padding, stretches the window to match the parent and turns dimming off.
 */
package com.lantara.aixizhi.business.entrance_plan

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.lantara.aixizhi.R

class ImageUploadLoadingDialogFragment : DialogFragment() {

    companion object {
        /**
         * The same key is used to write the tip in newInstanceWithTip and to read it in
         * onCreateDialog.
         */
        private const val TIP_TEXT = "TIP_TEXT"

        @JvmStatic
        fun newInstanceWithTip(tip: String): ImageUploadLoadingDialogFragment {
            val fragment = ImageUploadLoadingDialogFragment()
            Bundle().also {
                it.putString(TIP_TEXT, tip)
                fragment.arguments = it
            }
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.xizhi_app_layout_dialog_fragment_image_upload_loading)

        val tip = dialog.findViewById<TextView>(R.id.xizhi_app_image_upload_loading_tip)
        // Without arguments, as when the fragment is built directly, the tip is null and the
        // TextView shows nothing.
        tip.text = arguments?.getString(TIP_TEXT)

        val lottieAnimation =
            dialog.findViewById<LottieAnimationView>(R.id.xizhi_app_image_upload_loading_anim)
        lottieAnimation.playAnimation()

        // With no window the dialog is returned without the full-screen styling below.
        val window: Window = dialog.window ?: return dialog
        val decorView: View = window.decorView
        // Clearing the decor padding lets the content reach the window edges.
        decorView.setPadding(0, 0, 0, 0)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // width, height and dimAmount are set on the window's own attributes object, not on a
        // copy.
        val params: WindowManager.LayoutParams = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        // A ColorDrawable with no color argument is fully transparent, so only the layout's own
        // content is drawn.
        window.setBackgroundDrawable(ColorDrawable())
        params.dimAmount = 0.0f
        return dialog
    }
}
