/*
 * Shows a full-screen confirmation before leaving the current screen. The close icon and the
 * cancel button only dismiss it. The confirm button dismisses it, notifies an optional
 * OnBackConfirmListener and then finishes the hosting activity. The context passed in is kept so
 * that the confirm path can finish it, which means it must be an Activity.
 */
package com.lantara.xizhi_course.view.popupwindows;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lantara.xizhi_common.listeners.NoFastClickListener;
import com.lantara.xizhi_course.R;
import com.lantara.xizhi_course.common.views.ZPopupWindow;

public class ZBackConfirmPopupWindow extends ZPopupWindow {

    /**
     * Read only on the confirm path, where it is cast to Activity. That cast throws
     * ClassCastException if a non-Activity context was passed to the constructor.
     */
    private Context context;
    private OnBackConfirmListener onBackConfirmListener;

    public ZBackConfirmPopupWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(MATCH_PARENT);
        setHeight(MATCH_PARENT);
        setAnimationStyle(R.style.XiZhiTopPushPopupWindow);
    }

    @Override
    protected View generateCustomView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.xizhi_topic_layout_popupwindow_back_confirm, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        ImageView ivCancel = view.findViewById(R.id.iv_img_close);
        View viewCancel = view.findViewById(R.id.compress_view_give_up_cancel);
        View viewConfirm = view.findViewById(R.id.compress_view_give_up_sure);
        //关闭
        ivCancel.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                dismiss();
            }
        });
        //取消
        viewCancel.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                dismiss();
            }
        });
        //确认
        viewConfirm.setOnClickListener(new NoFastClickListener() {
            // The listener runs before finish(), so its work happens before the activity is asked
            // to close. It is skipped when no listener has been set.
            @Override
            public void onNoFastClick(View v) {
                dismiss();
                if (onBackConfirmListener != null) {
                    onBackConfirmListener.onBackConfirm();
                }
                ((Activity) context).finish();
            }
        });
    }

    public void setOnBackConfirmListener(OnBackConfirmListener onBackConfirmListener) {
        this.onBackConfirmListener = onBackConfirmListener;
    }

    public interface OnBackConfirmListener {
        void onBackConfirm();
    }
}
