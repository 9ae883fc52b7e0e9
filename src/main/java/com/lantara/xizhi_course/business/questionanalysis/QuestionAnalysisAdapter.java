/*
 * Feeds a RecyclerView from a list of TopicAnalysisData and picks each row's layout from that
 * item's own type: type 1 rows inflate the first item layout into a QuestionAnalysisOneHolder, and
 * type 2 rows inflate the second into a QuestionAnalysisTwoHolder. The adapter shares the list
 * with the caller by reference. updateItemAnim marks one item for animation and rebinds it, so
 * QuestionAnalysisTwoHolder.onBind can play its reveal.
 */
package com.lantara.xizhi_course.business.questionanalysis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantara.xizhi_course.R;
import com.lantara.xizhi_course.bean.analysis.TopicAnalysisData;

import java.util.ArrayList;

public class QuestionAnalysisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    private ArrayList<TopicAnalysisData> mDatas;

    private LayoutInflater inflater;


    /**
     * The list must be non-null, because getItemCount calls size on it directly.
     */
    public QuestionAnalysisAdapter(Context context, ArrayList<TopicAnalysisData> mDatas){
        inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    public void reflashData(ArrayList<TopicAnalysisData> mDatas){
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    /**
     * Positions outside 0..size-1 are ignored; otherwise the item's open flag is set before
     * notifyItemChanged, so the rebind that follows sees it.
     */
    public void updateItemAnim(int position){
        if(position < 0 || position >= mDatas.size()){
            return;
        }
        mDatas.get(position).setOpenAnim(true);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view ;

        switch (viewType){
            case TYPE_ONE:
                view = inflater.inflate(R.layout.xizhi_topic_activity_topic_analysis_item_one, parent, false);
                holder = new QuestionAnalysisOneHolder(view);
                break;

            case TYPE_TWO:
                view = inflater.inflate(R.layout.xizhi_topic_activity_topic_analysis_item_two, parent, false);
                holder = new QuestionAnalysisTwoHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            case TYPE_ONE:
                ((QuestionAnalysisOneHolder) holder).onBind(mDatas.get(position));
                break;
            case TYPE_TWO:
                ((QuestionAnalysisTwoHolder) holder).onBind(mDatas.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getType();
    }
}
