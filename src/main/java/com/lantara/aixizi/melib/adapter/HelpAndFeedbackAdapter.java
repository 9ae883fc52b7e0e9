/*
 * Binds a list of UtilQaData entries to a RecyclerView, one HelpAndFeedbackHolder per row inflated
 * from melib_activity_help_feedback_item; the list comes from the constructor or from reflashData,
 * and every row is drawn from it.
 */
package com.lantara.aixizi.melib.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lantara.xizhi_common.bean.feedback.UtilQaData;
import com.lantara.aixizi.melib.R;
import com.lantara.aixizhi.business.feedback.HelpAndFeedbackHolder;

import java.util.ArrayList;

public class HelpAndFeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<UtilQaData> mDatas;
    private LayoutInflater inflater;

    public HelpAndFeedbackAdapter(Context context ,ArrayList<UtilQaData> mDatas) {
        this.inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    /**
     * 刷新数据
     *
     * @param mDatas
     */
    public void reflashData(ArrayList<UtilQaData> mDatas) {
        // Replaces the list reference itself rather than copying it, then redraws every row; the
        // new list must not be null because getItemCount reads its size.
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView, which adds it itself.
        return new HelpAndFeedbackHolder(inflater.inflate(R.layout.melib_activity_help_feedback_item, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((HelpAndFeedbackHolder) holder).onBind(mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
