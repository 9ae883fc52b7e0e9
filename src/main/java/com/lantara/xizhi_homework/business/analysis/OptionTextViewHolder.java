/*
 * Looks up the text-option row's views once and sets the fixed text size and colors. The analysis
 * adapter's binding then only sets each option's content, backgrounds and visibility.
 */
package com.lantara.xizhi_homework.business.analysis;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantara.xizhi_common.views.XizhiLateXTextView;
import com.lantara.xizhi_homework.R;

/**
 * <pre>
 * @desc  文本选项
 * </pre>
 */
class OptionTextViewHolder extends RecyclerView.ViewHolder {
    LinearLayout llOption;
    TextView tvOptionIcon;
    XizhiLateXTextView tvOption;
    ImageView imgRightOrWrong;
    LinearLayout llRightOrWrong;
    /**
     * Fully opaque ARGB color used for the label's default text color.
     */
    private static final int BLACK_333333 = 0xff333333;

    public OptionTextViewHolder(View itemView) {
        super(itemView);
        llOption = itemView.findViewById(R.id.ll_option);
        tvOptionIcon = itemView.findViewById(R.id.tv_option_icon);
        imgRightOrWrong = itemView.findViewById(R.id.img_right_or_wrong_icon);
        llRightOrWrong = itemView.findViewById(R.id.ll_right_or_wrong);

        // Only the default color; setOptionTextViewHolder overwrites it with the bean's text color
        // on every bind.
        tvOptionIcon.setTextColor(BLACK_333333);
        tvOption = itemView.findViewById(R.id.tv_option);
        tvOption.setTextSize(14);
        // The option text view takes its color as a string here, not as an int like the label.
        tvOption.setTextColor("#333333");
    }
}
