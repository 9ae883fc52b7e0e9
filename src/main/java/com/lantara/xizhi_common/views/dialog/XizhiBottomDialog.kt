/*
 * A bottom dialog whose whole layout is inflated when the object is built, so its chaining setters
 * can change the title, buttons and body before or after it is shown. The constructor sets the
 * negative button to dismiss. onCreate attaches the layout and turns the window into a
 * full-screen, transparent surface that draws behind the status bar. Each button setter replaces
 * that button's click listener, and the callback's boolean result decides whether the dialog
 * closes. setCustomView keeps the first two children of the root layout and replaces anything
 * after them, and show does nothing while the dialog is visible.
 */
package com.lantara.xizhi_common.views.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.lantara.xizhi_common.R

open class XizhiBottomDialog(context: Context) : Dialog(context, R.style.XizhiThemeWhiteNoTitle) {
    /**
     * Inflated with no parent. Every setter searches inside this view, not the dialog window, so
     * the setters work even before onCreate has attached it.
     */
    private val mView = LayoutInflater.from(context)
        .inflate(R.layout.xizhi_common_layout_dialog_bottom, null, false)

    init {
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is attached only here, on the first show, and changes made earlier through the
        // setters are already in mView.
        setContentView(mView)
        val window = this.window
        window?.let {
            val decorView = window.decorView
            decorView.setPadding(0, 0, 0, 0)
            // LAYOUT_FULLSCREEN lets the content extend under the status bar, and LAYOUT_STABLE
            // keeps the insets the same when bars hide or show.
            decorView.systemUiVisibility = SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            val parames: WindowManager.LayoutParams = window.attributes
            parames.width = WindowManager.LayoutParams.MATCH_PARENT
            parames.height = WindowManager.LayoutParams.MATCH_PARENT
            window.setBackgroundDrawable(ColorDrawable())//背景透明
            // statusBarColor only takes effect when the window draws the system bar backgrounds,
            // so this flag must be added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
        // The default dismiss listener is installed at construction, so a negative listener set
        // before the first show is kept.
    }

    fun setTitle(title: String): XizhiBottomDialog {
        mView.findViewById<TextView>(R.id.xizhi_common_bottom_dialog_title).apply {
            text = title
        }
        return this
    }

    /**
     * 自定义xml
     * @param view View 自定义View
     * @param action ((View, XizhiBottomDialog) -> Unit)? 回调业务
     * @return XizhiBottomDialog
     */
    fun setCustomView(
        view: View,
        action: ((View, XizhiBottomDialog) -> Unit)? = null
    ): XizhiBottomDialog {
        val rv = mView.findViewById<LinearLayout>(R.id.xizhi_common_bottom_dialog_root_layout)
        //重复设置dialog时，内容又会再次添加，的上面title做判断
        if (rv.childCount > 2) {
            // Removes from the end backwards so that the indexes still to be removed stay valid.
            // For example, with 4 children it removes index 3 and then index 2, which leaves the
            // two header children.
            for (i in rv.childCount - 1 downTo 2) {
                rv.removeViewAt(i)
            }
        }
        // This replaces any layout params the caller set, so the view always fills the width and
        // wraps its height.
        view.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        mView.findViewById<LinearLayout>(R.id.xizhi_common_bottom_dialog_root_layout).addView(view)
        // Runs after the view is attached, so the callback can find its children and call setters
        // such as setPositiveButtonEnable on this dialog.
        action?.invoke(view, this)
        return this
    }

    private fun initView() {
        // This is the default close behaviour, and setNegativeButton replaces this listener.
        mView.findViewById<TextView>(R.id.xizhi_common_bottom_dialog_negative).apply {
            setOnClickListener {
                this@XizhiBottomDialog.dismiss()
            }
        }
    }

    fun setNegativeButton(
        str: String,
        action: (View, XizhiBottomDialog) -> Boolean
    ): XizhiBottomDialog {
        val view: TextView? =
            mView.findViewById(R.id.xizhi_common_bottom_dialog_negative)
        view?.apply {
            text = str
            setOnClickListener {
                // Returning false from action keeps the dialog open, for example to validate input
                // first.
                if (action(view, this@XizhiBottomDialog))
                    this@XizhiBottomDialog.dismiss()
            }
        }
        return this
    }

    fun setPositiveButton(
        str: String,
        action: (View, XizhiBottomDialog) -> Boolean
    ): XizhiBottomDialog {
        val view: TextView? =
            mView.findViewById(R.id.xizhi_common_bottom_dialog_positive)
        view?.apply {
            text = str
            setOnClickListener {
                // A disabled view normally gets no clicks, so this check is a second guard that
                // matches the state set by setPositiveButtonEnable.
                if (it.isEnabled) {
                    if (action(view, this@XizhiBottomDialog)) {
                        this@XizhiBottomDialog.dismiss()
                    }
                }
            }
        }
        return this
    }

    fun setPositiveButtonEnable(enable: Boolean): XizhiBottomDialog {
        val view =
            mView.findViewById<TextView>(R.id.xizhi_common_bottom_dialog_positive)
        view.apply {
            isEnabled = enable
            if (enable) {
                setTextColor(Color.parseColor("#57CAC6"))
            } else {
                // Same colour as the enabled state with an alpha prefix in front, so the disabled
                // text is drawn semi-transparent.
                setTextColor(Color.parseColor("#6657CAC6"))
            }
        }
        return this
    }

    override fun show() {
        // Repeated calls while the dialog is visible are ignored instead of being passed to the
        // base class.
        if (!this.isShowing) {
            super.show()
        }
    }


}
