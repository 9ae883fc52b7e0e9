/*
 * Shows a full-screen popup with a message and two labeled buttons. Each button dismisses the
 * popup and then reports its side to an optional OnButtonClickListener. The layout is inflated in
 * generateCustomView, which also makes the close icon dismiss the popup. The caller fills the
 * message and button texts and installs the button handlers afterwards through bindViews. The
 * listener may be set or replaced at any time, because the handlers read the field only at click
 * time.
 */
package com.lantara.xizhi_course.view.popupwindows;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantara.xizhi_common.listeners.NoFastClickListener;
import com.lantara.xizhi_course.R;
import com.lantara.xizhi_course.common.views.ZPopupWindow;

/**
 *
 *  学习确认 PopupWindow
 */
@Deprecated
public class StudyConfirmPopupWindow extends ZPopupWindow {

    /**
     * Root of the inflated layout and the only route from bindViews to its views. It stays null
     * until generateCustomView runs, so bindViews must come after that.
     */
    private View itemView;

    public OnButtonClickListener onButtonClickListener;

    public StudyConfirmPopupWindow(Context context) {
        super(context);
        setWidth(MATCH_PARENT);
        setHeight(MATCH_PARENT);
        setAnimationStyle(R.style.XiZhiTopPushPopupWindow);
    }

    @Override
    protected View generateCustomView(Context context) {
        itemView = LayoutInflater.from(context).inflate(R.layout.xizhi_topic_layout_popup_window_study_confirm, null);
        initViews(itemView);
        return itemView;
    }

    private void initViews(View view) {
        ImageView ivClose = view.findViewById(R.id.iv_img_close);
        ivClose.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each call sets the three texts and installs fresh click handlers on both buttons, replacing
     * any installed by an earlier call. In both handlers dismiss runs before the listener is
     * called, and the listener call is skipped while the field is null.
     */
    public void bindViews(String conent, String leftText, String rightText) {
        TextView tvSplashReminder = itemView.findViewById(R.id.tv_confirm_reminder);

        TextView tvLeftBtn = itemView.findViewById(R.id.compress_view_give_up_cancel);
        TextView tvRightBtn = itemView.findViewById(R.id.compress_view_give_up_sure);
        tvSplashReminder.setText(conent);
        tvLeftBtn.setText(leftText);
        tvRightBtn.setText(rightText);
        tvLeftBtn.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                dismiss();
                if (onButtonClickListener != null) {
                    onButtonClickListener.onLeftButtonClick();
                }
            }
        });

        tvRightBtn.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                dismiss();
                if (onButtonClickListener != null) {
                    onButtonClickListener.onRightButtonCLick();
                }
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * The left callback belongs to the first button bound in bindViews
     * (compress_view_give_up_cancel) and the right callback to the second
     * (compress_view_give_up_sure).
     */
    public interface OnButtonClickListener {
        void onLeftButtonClick();
        void onRightButtonCLick();
    }
}
