/*
 * Shows a full-screen popup with an eye-protection reminder whose message is built from a string
 * resource with the period filled in. The view comes from generateCustomView, which stores it in
 * itemView, and both bindViewsData overloads look up their children in that view. The two-argument
 * constructor binds the text and wires the cancel button to dismiss the popup. The public overload
 * only rewrites the text, converting the period from seconds to minutes first.
 */
package com.lantara.aixizhi.view.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ibooker.zmalllib.zpopupwindow.ZPopupWindow;

import com.lantara.aixizhi.R;
import com.lantara.xizhi_common.listeners.NoFastClickListener;

/**
 * Description :
 * 护眼提醒弹框
 */
public class EyeProtectionReminderPopWin extends ZPopupWindow {

    /**
     * Root view assigned in generateCustomView; both bindViewsData overloads read from it, so it
     * must be set before either one runs.
     */
    private View itemView;

    //默认弹框
    public EyeProtectionReminderPopWin(Context context) {
        super(context);
        // The window covers the whole screen in both directions.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
    }


    /**
     * Binds right after the one-argument constructor, and period goes into the message unchanged,
     * unlike in the public overload.
     */
    public EyeProtectionReminderPopWin(Context context, int period) {
        this(context);
        bindViewsData(itemView, period);
    }

    @Override
    protected View generateCustomView(Context context) {
        itemView = LayoutInflater.from(context).inflate(R.layout.commomlib_layout_eye_protection_popup_window, null);
        return itemView;
    }

    /**
     * Besides setting the message, this attaches the cancel listener, which dismisses the popup
     * through NoFastClickListener.
     */
    private void bindViewsData(View itemView, int period) {
        ImageView btnDialogEyeProtectionCancel = itemView.findViewById(R.id.btn_cancel);
        TextView textView = itemView.findViewById(R.id.dialog_eye_protection_content);
        String alertText = itemView.getResources().getString(R.string.dialog_eye_protection_content, period);
        textView.setText(alertText);
        btnDialogEyeProtectionCancel.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Rewrites only the message and sets no click listener; period is divided by 60 with integer
     * division, so 1800 shows as 30 and 119 shows as 1.
     */
    public void bindViewsData(int period) {
        TextView textView = itemView.findViewById(R.id.dialog_eye_protection_content);
        String alertText = itemView.getResources().getString(R.string.dialog_eye_protection_content, period / 60);
        textView.setText(alertText);
    }

}
