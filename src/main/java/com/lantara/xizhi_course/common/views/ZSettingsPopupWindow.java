/*
 * Shows a full-screen settings popup with a voice switch and a two-step flow for giving up a
 * lesson. The first section offers close, continue studying and give up. Choosing give up hides
 * that section and shows a confirmation section, where only the confirm button notifies the
 * Listener, after dismissing. resetViews returns the popup to its first section and syncs the
 * switch with the saved voice preference, so it should run before the popup is shown again. The
 * switch writes the same preference that VoiceSwitchUtil reads.
 */
package com.lantara.xizhi_course.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ibooker.zcompressviewlib.CompressView;

import com.blankj.utilcode.util.SPUtils;
import com.lantara.xizhi_common.listeners.NoFastClickListener;
import com.lantara.xizhi_course.R;
import com.lorvora.xizhi_media.VideoUtil;

/**
 * 设置弹窗类
 */
public class ZSettingsPopupWindow extends ZPopupWindow {

    private LinearLayout firstLL, secondLL;
    private ZSwitchView zSwitchView;
    private Listener mListener;

    public ZSettingsPopupWindow(Context context) {
        super(context);
        // 一样的width和height
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.XiZhiTopPushPopupWindow);
    }

    @Override
    protected View generateCustomView(Context context) {
        // Inflated with no parent, so the root's own layout params are ignored and the size comes
        // from the window dimensions set in the constructor.
        View view = LayoutInflater.from(context).inflate(R.layout.xizhi_topic_layout_popupwindow_settings, null);
        initViews(view);
        return view;
    }

    public void resetViews() {
        // Null checks guard against calls made before generateCustomView has found the views.
        if (firstLL != null) firstLL.setVisibility(View.VISIBLE);
        if (secondLL != null) secondLL.setVisibility(View.GONE);
        // The default of true matches VoiceSwitchUtil, so on first run the switch shows as on.
        boolean isOpen = SPUtils.getInstance().getBoolean("xizhi_topic_voice", true);
        if (zSwitchView != null) zSwitchView.setOpened(isOpen);
    }

    private void initViews(View view) {
        firstLL = view.findViewById(R.id.session_first);
        secondLL = view.findViewById(R.id.layout_session_second);
        ImageView imageView = view.findViewById(R.id.iv_img_close);
        zSwitchView = view.findViewById(R.id.zSwitchView);
        TextView carryOnStudyTV = view.findViewById(R.id.carry_on_study);
        TextView giveUpLessonTV = view.findViewById(R.id.give_up_lesson);
        CompressView giveUpCancelC = view.findViewById(R.id.compress_view_give_up_cancel);
        CompressView giveUpSureC = view.findViewById(R.id.compress_view_give_up_sure);

        imageView.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                dismiss();
            }
        });
        // The new state is saved first and then passed to VideoUtil's pause overload with the same
        // flag, keeping the stored switch and playback in step.
        zSwitchView.setOnClickEventListener(status -> {
            SPUtils.getInstance().put("xizhi_topic_voice", status);
            VideoUtil.getInstance().pause(status);
        });
        carryOnStudyTV.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                dismiss();
            }
        });
        giveUpLessonTV.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Switches to the confirmation section without dismissing, and the sections stay
                // swapped until resetViews runs.
                firstLL.setVisibility(View.GONE);
                secondLL.setVisibility(View.VISIBLE);
            }
        });
        giveUpCancelC.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                dismiss();
            }
        });
        giveUpSureC.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Dismisses before notifying, so the listener runs with the popup already closed.
                // With no listener set, confirming only closes the popup.
                dismiss();
                if (mListener != null)
                    mListener.onGiveUpCourse();
            }
        });
    }

    public void setListener(Listener l) {
        mListener = l;
    }

    /**
     * Implemented by the host to react when the user confirms giving up the lesson.
     */
    public interface Listener {
        void onGiveUpCourse();
    }
}
