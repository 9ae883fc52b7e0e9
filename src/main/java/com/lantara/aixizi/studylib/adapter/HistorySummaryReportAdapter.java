/*
 * Shows a RecyclerView of history summary reports with a single row layout, binding each
 * HistorySummaryReportHolder to the item at its position. The list is held by reference, and
 * reflashData replaces it and redraws all rows.
 */
package com.lantara.aixizi.studylib.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lantara.aixizi.commonlib.bean.HistorySummaryReportData;
import com.lantara.aixizi.studylib.R;
import com.lantara.aixizi.studylib.viewholder.HistorySummaryReportHolder;

import java.util.ArrayList;

public class HistorySummaryReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<HistorySummaryReportData> mDatas;

    public HistorySummaryReportAdapter(Context context, ArrayList<HistorySummaryReportData> mDatas) {
        this.inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    public void reflashData(ArrayList<HistorySummaryReportData> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Only one view type exists, so every row uses the same item layout and the view type
        // argument is never read.
        return new HistorySummaryReportHolder(inflater.inflate(R.layout.studylib_activity_history_summary_report_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((HistorySummaryReportHolder) viewHolder).onBind(mDatas.get(i));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
