/*
 * Shows a loading layout in a dialog with no title bar. setLabel writes the text into the layout's
 * label view and shows or hides that view.
 */
package com.lantara.xizhi_ui_lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lantara.xizhi_ui_lib.R;

/**
 * 加载中对话框：转圈进度，下方可带一行提示文字
 */
public class LoadingDialog extends Dialog {

    /**
     * The last label passed to setLabel; null until then.
     */
    private String mLabel;
    private TextView mTvLabel;

    /**
     * The dialog is cancelable by default.
     */
    public LoadingDialog(Context context) {
        this(context, true);
    }

    public LoadingDialog(Context context, boolean cancelable) {
        super(context);
        // Must come before setContentView, because the window rejects a feature request once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xizhi_ui_layout_loading_dialog);
        setCancelable(cancelable);
        mTvLabel = findViewById(R.id.tv_loading_label);
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * A null or empty label hides the text, leaving only the spinner.
     */
    public void setLabel(String label) {
        mLabel = label;
        mTvLabel.setText(label);
        mTvLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }
}
