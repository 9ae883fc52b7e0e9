/*
 * Feeds a RecyclerView that edits a study plan from one flat list of AddStudyPlanData, where each
 * item's getType() picks one of five row layouts. getItemViewType reads that type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder binds data only for
 * TYPE_ONE header, TYPE_THREE group and TYPE_FOUR child rows, passing them chapter, section or
 * subsection data respectively. The list is held by reference: reflashData swaps it wholesale with
 * a full refresh, while reflashItemData edits one item's chapter target name in place and
 * refreshes only that row.
 */
package com.lantara.aixizi.studylib.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantara.aixizi.commonlib.bean.AddStudyPlanData;
import com.lantara.aixizi.studylib.R;
import com.lantara.aixizi.studylib.viewholder.AddStudyPlanCitemHolder;
import com.lantara.aixizi.studylib.viewholder.AddStudyPlanCitemLHolder;
import com.lantara.aixizi.studylib.viewholder.AddStudyPlanGitemFHolder;
import com.lantara.aixizi.studylib.viewholder.AddStudyPlanGitemHolder;
import com.lantara.aixizi.studylib.viewholder.AddStudyPlanHeaderHolder;

import java.util.ArrayList;

/**
 * @describe 学习计划编辑
 */
public class AddStudyPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<AddStudyPlanData> mDatas;
    /**
     * Handed unchanged to every TYPE_FOUR child holder on each bind, together with the row's
     * subsection data and position.
     */
    private View referenceView;

    public AddStudyPlanAdapter(Context context, ArrayList<AddStudyPlanData> mDatas, View referenceView) {
        this.inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.referenceView = referenceView;
    }

    public void reflashData(ArrayList<AddStudyPlanData> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    /**
     * Positions outside 0 to size minus 1 are ignored, so a stale index cannot throw; with 10
     * items, position 10 or -1 does nothing. The item itself goes to notifyItemChanged as the
     * change payload, so only that row is redrawn.
     */
    public void reflashItemData(int position, String target_name) {
        if (position >= 0 && position < mDatas.size()) {
            mDatas.get(position).getChaptersData().setTargetName(target_name);
            notifyItemChanged(position, mDatas.get(position));
        }
    }

    /**
     * These values must match what AddStudyPlanData.getType() returns, because getItemViewType
     * passes that value straight through as the RecyclerView view type.
     */
    public static final int TYPE_ONE = 1;   //头部
    public static final int TYPE_TWO = 2;   //group
    public static final int TYPE_THREE = 3; //group
    public static final int TYPE_FOUR = 4;  //child
    public static final int TYPE_FIVE = 5;  //child

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        switch (i) {
            case TYPE_ONE:
                holder = new AddStudyPlanHeaderHolder(inflater.inflate(R.layout.studylib_activity_addstudyplan_header, viewGroup, false));
                break;
            case TYPE_TWO:
                holder = new AddStudyPlanGitemFHolder(inflater.inflate(R.layout.studylib_activity_addstudyplan_group_item_first, viewGroup, false));
                break;
            case TYPE_THREE:
                holder = new AddStudyPlanGitemHolder(inflater.inflate(R.layout.studylib_activity_addstudyplan_group_item, viewGroup, false));
                break;
            case TYPE_FOUR:
                holder = new AddStudyPlanCitemHolder(inflater.inflate(R.layout.studylib_activity_addstudyplan_child_item, viewGroup, false));
                break;
            case TYPE_FIVE:
                holder = new AddStudyPlanCitemLHolder(inflater.inflate(R.layout.studylib_activity_addstudyplan_child_item_last, viewGroup, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Switches on the stored type rather than on the holder class, so each cast matches the
        // holder that onCreateViewHolder built for the same type.
        switch (getItemViewType(i)) {
            case TYPE_ONE:
                ((AddStudyPlanHeaderHolder) viewHolder).onBind(mDatas.get(i).getChaptersData(), i);
                break;
            case TYPE_THREE:
                ((AddStudyPlanGitemHolder) viewHolder).onBind(mDatas.get(i).getSectionsData());
                break;
            case TYPE_FOUR:
                ((AddStudyPlanCitemHolder) viewHolder).onBind(mDatas.get(i).getSubsectionsData(), referenceView, i);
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
