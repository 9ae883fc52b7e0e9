/*
 * Looks up every child view of an analysis row once, at creation, and wires three click targets to
 * the adapter's listener. The method and topic rows use NoFastClickListener and report from
 * onNoFastClick. The mark-error row uses a plain click lambda. Each click sends getAdapterPosition
 * read at click time, not bind time, so the reported index follows the row's current place in the
 * adapter. Fields are package-private so AnalysisRVAdapter writes to them directly during binding.
 */
package com.lantara.xizhi_homework.business.analysis;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantara.xizhi_common.listeners.NoFastClickListener;
import com.lantara.xizhi_common.views.XizhiLateXTextView;
import com.lantara.xizhi_homework.R;
import com.lantara.xizhi_homework.xizhiview.xizhiimagepicker.XiZhiImagePicker;

class AnalysisViewHolder extends RecyclerView.ViewHolder{

    LinearLayout llAllCell, llIdeaBlock, llStepBlock;
    XizhiLateXTextView rtvIdea;
    LinearLayout interceptionLLMethod;
    XizhiLateXTextView rtvMethod;
    XizhiLateXTextView rtvStepName;
    ImageView imgMarkErrorIcon;
    LinearLayout llMarkError;
    TextView tvMarkError;
    XizhiLateXTextView rtvStepDesc;
    XiZhiImagePicker imgPicker;
    LinearLayout interceptionLLTopic;
    XizhiLateXTextView rtvTopic;
    TextView tvTopic;
    ImageView imgTopic;

    public AnalysisViewHolder(View itemView, AnalysisRVAdapter.OnAnalysisItemClickListener listener) {
        super(itemView);
        llAllCell = itemView.findViewById(R.id.ll_all_cell);
        llIdeaBlock = itemView.findViewById(R.id.ll_idea_block);
        llStepBlock = itemView.findViewById(R.id.ll_step_block);
        rtvIdea = itemView.findViewById(R.id.rtv_idea);
        interceptionLLMethod = itemView.findViewById(R.id.interception_ll_method);
        // The listener parameter is captured by these callbacks, so it must be non-null or the
        // first click throws.
        interceptionLLMethod.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                listener.onMethodClick(getAdapterPosition());
            }
        });
        rtvMethod = itemView.findViewById(R.id.rtv_method);
        rtvStepName = itemView.findViewById(R.id.rtv_step_name);
        imgMarkErrorIcon = itemView.findViewById(R.id.img_mark_error_icon);
        llMarkError = itemView.findViewById(R.id.ll_mark_error);
        // Plain lambda, unlike the method and topic rows, so this target reports from onClick with
        // no NoFastClickListener in between.
        llMarkError.setOnClickListener(v -> {
            listener.onMarkErrorClick(getAdapterPosition());
        });
        tvMarkError = itemView.findViewById(R.id.tv_mark_error);
        rtvStepDesc = itemView.findViewById(R.id.rtv_step_desc);
        // Filled by the adapter only when the row has images.
        imgPicker = itemView.findViewById(R.id.img_picker);

        interceptionLLTopic = itemView.findViewById(R.id.interception_ll_topic);
        interceptionLLTopic.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                listener.onTopicClick(getAdapterPosition());
            }
        });
        rtvTopic = itemView.findViewById(R.id.rtv_topic);
        tvTopic = itemView.findViewById(R.id.tv_topic);
        imgTopic = itemView.findViewById(R.id.img_topic);

    }
}
