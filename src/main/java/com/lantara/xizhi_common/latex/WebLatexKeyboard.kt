/*
 * Shows a full-screen dialog whose WebView loads a bundled HTML keyboard page, passing platform,
 * app version, a grade level and screen direction as query parameters. When the page finishes
 * loading, the loading view is hidden and the inherited mCurrentContent is pushed into the page as
 * JSON. The page calls back through the "native_app" bridge: sendLatex hands the edited content to
 * the inherited mResultPreparedAction, and collapseKeyboard just closes the dialog. Both callbacks
 * are posted to the main thread before dismissing. onAttach must run before onCreateDialog,
 * because the lateinit version string is read when the page URL is built.
 */
package com.lantara.xizhi_common.latex

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.Gson
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.utils.UserManager

class WebLatexKeyboard : Keyboard() {

    /**
     * Set in onAttach from the package's versionName and used as the version query parameter of
     * the page URL.
     */
    private lateinit var mApplicationVersion: String

    private lateinit var mDialog: Dialog

    private val mHandler = Handler(Looper.getMainLooper())

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mApplicationVersion = context.packageManager
            .getPackageInfo(context.packageName, 0).versionName
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val orientation = resources.configuration.orientation
        // Uses the top activity when the fragment currently has no context.
        val dialog = Dialog(context ?: ActivityUtils.getTopActivity())
        val layout =
            LayoutInflater.from(ActivityUtils.getTopActivity()).inflate(
                R.layout.xizhi_common_layout_web_latex_dialog,
                null,
                false
            )
        //开始loading
        layout.findViewById<LottieAnimationView>(R.id.xizhi_common_web_latex_dialog_anim)?.playAnimation()
        val webView = layout.findViewById<WebView>(R.id.xizhi_common_web_latex_dialog_webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webView.settings.textZoom = 100
        // Lets page script call collapseKeyboard and sendLatex as methods of a native_app object.
        webView.addJavascriptInterface(this, "native_app")
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                //结束loading
                val loadingView =
                    layout.findViewById<LinearLayout>(R.id.xizhi_common_web_latex_dialog_loading)
                loadingView.visibility = View.GONE
                // For example, if mCurrentContent is x^2, Gson yields {"latex":"x^2"} and the page
                // runs XzKeyboardSendLatexToKeyboard({"latex":"x^2"}). Null content sends an empty
                // latex string.
                webView.loadUrl(
                    "javascript:XzKeyboardSendLatexToKeyboard(${
                        Gson().toJson(Latex(mCurrentContent ?: ""))
                    })"
                )
            }
        }
        webView.setBackgroundColor(Color.TRANSPARENT)
        // Elvis binds tighter than the comparison, so a grade of 10 gives "high", while a grade of
        // 9 or no user gives "middle". Landscape gives "horizontal", and every other orientation
        // gives "vertical".
        webView.loadUrl(
            "file:///android_asset/keyboard_h5/index.html?platform=Android&version=$mApplicationVersion&grade=${
                if (UserManager.getUser()?.grade ?: 0 > 9) "high" else "middle"
            }&direction=${if (orientation == Configuration.ORIENTATION_LANDSCAPE) "horizontal" else "vertical"}"
        )
        dialog.setContentView(layout)
        mDialog = dialog
        val window: Window? = dialog.window
        window?.decorView?.run {
            setPadding(0, 0, 0, 0)
            this.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // Makes the window match the parent in both directions, with an empty background and a
        // transparent status bar, so the page's own layout decides what is visible.
        window?.attributes?.run {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            window.setBackgroundDrawable(ColorDrawable())
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }

        return dialog
    }

    @JavascriptInterface
    fun collapseKeyboard(any: Any?) {
        mHandler.post {
            dismiss()
        }
    }

    @JavascriptInterface
    fun sendLatex(latex: String) {
        mHandler.post {
            try {
                val content = (Gson().fromJson(latex, Latex::class.java)).latex
                mResultPreparedAction?.invoke(
                    if (content.isNotBlank())
                        content else null
                )
            } catch (e: Exception) {

            } finally {
                dismiss()
            }
        }
    }

    override val keyboardTag: String
        get() = "KEYBOARD_LATEX"

    /**
     * Matches the {"latex": ...} JSON shape used both when sending content to the page and when
     * reading it back.
     */
    data class Latex(val latex: String)
}
