/*
 * Renders a list of precomputed AnalysisViewBean rows into one layout. Each row has an idea block,
 * a step block and a topic row. The list must be set through setAnalysisViewBeans before the
 * RecyclerView asks for its count, since getItemCount dereferences it. Setting the list does not
 * call notifyDataSetChanged, so callers must notify. Every row uses the same layout and
 * AnalysisViewHolder, and the listener passed at construction goes to each holder to receive its
 * clicks.
 */
package com.lantara.xizhi_homework.business.analysis;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantara.xizhi_common.bean.media.ImageData;
import com.lantara.xizhi_homework.R;
import com.lantara.xizhi_homework.bean.AnalysisViewBean;

import java.util.List;

public class AnalysisRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int IDEA = 0;
    public static final int STEP = 1;
    /**
     * Read by index: entry 0 is 0 and entries 1 to 3 step down from 16 to 14, so index 2 yields
     * 15.
     */
    public static final float LEVEL_FONT_SIZE_MAP[] = {0, 16, 15, 14};

    private Context context;
    private List<AnalysisViewBean> analysisViewBeans;

    private OnAnalysisItemClickListener onAnalysisItemClickListener;


    public AnalysisRVAdapter(Context context, OnAnalysisItemClickListener onAnalysisItemClickListener) {
        this.context = context;
        this.onAnalysisItemClickListener = onAnalysisItemClickListener;
    }

    public void setAnalysisViewBeans(List<AnalysisViewBean> analysisViewBeans) {
        this.analysisViewBeans = analysisViewBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.xizhi_hw_item_analysis, parent, false);
        RecyclerView.ViewHolder holder = new AnalysisViewHolder(view, onAnalysisItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnalysisViewHolder p = (AnalysisViewHolder) holder;
        AnalysisViewBean bean = analysisViewBeans.get(position);
        // The padding array needs at least four entries, used in setPadding order: left, top,
        // right, bottom.
        p.llAllCell.setPadding(bean.getBlockPaddingLeftTopRightBottom()[0], bean.getBlockPaddingLeftTopRightBottom()[1], bean.getBlockPaddingLeftTopRightBottom()[2], bean.getBlockPaddingLeftTopRightBottom()[3]);

        // Every property is reassigned on each bind, because recycled holders otherwise keep the
        // values of the row they showed before.
        p.llIdeaBlock.setVisibility(bean.getIdeaBlockVisibility());
        p.rtvIdea.setTextSize(bean.getIdeaTextSize());
        p.rtvIdea.setTextColor(bean.getIdeaTextColor());
        p.rtvIdea.setText(bean.getIdeaText());
        p.interceptionLLMethod.setVisibility(bean.getMethodVisibility());
        p.rtvMethod.setTextSize(bean.getMethodTextSize());
        p.rtvMethod.setTextColor(bean.getMethodTextColor());
        p.rtvMethod.setText(bean.getMethodText());

        p.llStepBlock.setVisibility(bean.getStepBlockVisibility());
        p.rtvStepName.setTextSize(bean.getStepNameTextSize());
        p.rtvStepName.setTextColor(bean.getStepNameTextColor());
        p.rtvStepName.setText(bean.getStepNameText());
        p.imgMarkErrorIcon.setVisibility(bean.getMarkErrorIconVisibility());
        p.tvMarkError.setText(bean.getMarkErrorText());
        p.rtvStepDesc.setTextSize(bean.getStepDescTextSize());
        p.rtvStepDesc.setTextColor(bean.getStepDescTextColor());
        p.rtvStepDesc.setText(bean.getStepDescText());
        List<ImageData> images = bean.getImagePickerImage();
        // The picker is shown only for a non-null, non-empty list, e.g. two images make it visible
        // starting at index 0, while null or empty hides it.
        boolean pickerVisibility = images != null && images.size() > 0;
        p.imgPicker.setVisibility(pickerVisibility ? View.VISIBLE : View.GONE);
        if(pickerVisibility){
            p.imgPicker.setImgsAndCurIndex(bean.getImagePickerImage(), 0);
        }

        p.interceptionLLTopic.setVisibility(bean.getTopicVisibility());
        p.rtvTopic.setTextSize(bean.getTopicTextSize());
        p.rtvTopic.setTextColor(bean.getTopicTextColor());
        p.rtvTopic.setText(bean.getTopicText());
        // Drawable taken as is from the bean; a null value removes the background.
        p.tvTopic.setBackground(bean.getTopicLeftIconBg());
        p.tvTopic.setTextColor(bean.getTopicLeftIconTextColor());
        p.imgTopic.setImageResource(bean.getTopicRightIconImageResource());
    }

    @Override
    public int getItemCount() {
        // Throws if setAnalysisViewBeans has not been called with a non-null list.
        return analysisViewBeans.size();
    }

    /**
     * Positions come from getAdapterPosition at click time, which RecyclerView reports as
     * NO_POSITION (-1) for a row that is being removed.
     */
    public interface OnAnalysisItemClickListener {
        void onTopicClick(int position);

        void onMethodClick(int position);

        void onMarkErrorClick(int position);
    }
}
