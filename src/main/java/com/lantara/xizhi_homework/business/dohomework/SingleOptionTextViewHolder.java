/*
 * Holds the views of one text option row on the homework screen. The text size and color are fixed
 * once at creation. Two separate views, the label icon and the scroll view, forward taps to the
 * same selection callback, so tapping either selects the option.
 */
package com.lantara.xizhi_homework.business.dohomework;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantara.xizhi_common.listeners.NoFastClickListener;
import com.lantara.xizhi_common.views.XizhiLateXTextView;
import com.lantara.xizhi_homework.R;
import com.lantara.xizhi_homework.xizhiview.XiZhiHWInterceptScrollView;

/**
 * <pre>
 * @desc  文本选项
 * </pre>
 */
public class SingleOptionTextViewHolder extends RecyclerView.ViewHolder {
    TextView tvOptionIcon;
    XizhiLateXTextView tvOption;
    private final String TAG = "holder-op-no-img";

    public SingleOptionTextViewHolder(View itemView, SingleOptionRVAdapter.OnOptionClickListener onOptionClickListener) {
        super(itemView);
        tvOptionIcon = itemView.findViewById(R.id.tv_option_icon);
        tvOptionIcon.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The position is read at click time, so it matches the row's current place after
                // recycling.
                onOptionClickListener.onOptionItemClick(getAdapterPosition());
            }
        });
        tvOption = itemView.findViewById(R.id.tv_option);
        tvOption.setTextSize(14);
        // Fixed once here; the adapter's binding only sets the option text.
        tvOption.setTextColor("#3B4664");
        XiZhiHWInterceptScrollView scrollview = itemView.findViewById(R.id.scrollview);
        // A second listener with the same callback, so a tap on the scroll view reports the same
        // position as a tap on the label.
        scrollview.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                onOptionClickListener.onOptionItemClick(getAdapterPosition());
            }
        });
    }
}
