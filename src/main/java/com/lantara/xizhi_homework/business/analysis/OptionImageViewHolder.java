/*
 * RecyclerView holder for an image option row. It looks up its four views once and routes taps on
 * the option image to its OptionRVAdapter.
 */
package com.lantara.xizhi_homework.business.analysis;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantara.xizhi_homework.R;

/**
 * <pre>
 * @desc  图片选项（只读）
 * </pre>
 */
class OptionImageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Fields are package-private so OptionRVAdapter can bind them directly.
     */
    ImageView imgOption;
    ImageView imgRightOrWrong;
    LinearLayout llOption;
    TextView tvOption;

    /**
     * A tap on the image opens the full-size preview of all options at this one.
     */
    public OptionImageViewHolder(View itemView, OptionRVAdapter adapter) {
        super(itemView);
        imgOption = itemView.findViewById(R.id.img_option);
        imgRightOrWrong = itemView.findViewById(R.id.img_right_or_wrong_icon);
        llOption = itemView.findViewById(R.id.ll_option);
        tvOption = itemView.findViewById(R.id.tv_option);
        // The position is read when the image is tapped, not when the row is bound, so it stays
        // correct after items move.
        imgOption.setOnClickListener(v -> adapter.showBigImg(getAdapterPosition()));
    }
}
