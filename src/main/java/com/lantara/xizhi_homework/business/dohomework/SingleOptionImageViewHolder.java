/*
 * Holds the views of one image option row on the homework screen and wires its two taps. A tap on
 * the row reports a selection through the listener. A tap on the picture asks the adapter for the
 * full-size preview.
 */
package com.lantara.xizhi_homework.business.dohomework;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantara.xizhi_homework.R;

/**
 * <pre>
 * @desc  图片选项
 * </pre>
 */
class SingleOptionImageViewHolder extends RecyclerView.ViewHolder {
    ImageView imgOption;        //图片选项
    LinearLayout llOption;
    TextView tvOption;
    private final String TAG = "SingleOptionImage";

    public SingleOptionImageViewHolder(View itemView, SingleOptionRVAdapter.OnOptionClickListener onOptionClickListener, SingleOptionRVAdapter adapter) {
        super(itemView);
        imgOption = itemView.findViewById(R.id.img_option);
        tvOption = itemView.findViewById(R.id.tv_option);
        llOption = itemView.findViewById(R.id.ll_option);
        //设置监听事件
        llOption.setOnClickListener(v -> onOptionClickListener.onOptionItemClick(getAdapterPosition()));
        // Uses the same click-time position, so the preview opens on this row's option.
        imgOption.setOnClickListener(v -> adapter.showBigImg(getAdapterPosition()));
    }
}
