/*
 * Lays out a task overview as a flat RecyclerView list whose rows each name their own type: one
 * header kind, two group kinds and two child kinds. The type picks the layout in
 * onCreateViewHolder and, in onBindViewHolder, which getter of TaskOverviewData feeds which
 * holder. Only types 0, 2 and 3 are bound from the row, while types 1 and 4 show their layouts as
 * inflated. reflashData replaces the list and redraws every row.
 */
package com.lantara.aixizi.studylib.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lantara.aixizi.commonlib.bean.TaskOverviewData;
import com.lantara.aixizi.studylib.R;
import com.lantara.aixizi.studylib.viewholder.TaskOverviewChildHolder;
import com.lantara.aixizi.studylib.viewholder.TaskOverviewChildLastHolder;
import com.lantara.aixizi.studylib.viewholder.TaskOverviewGroupFirstHolder;
import com.lantara.aixizi.studylib.viewholder.TaskOverviewGroupHolder;
import com.lantara.aixizi.studylib.viewholder.TaskOverviewHeaderHolder;

import java.util.ArrayList;

/**
 * 任务概述列表：type 0 章，1 章下的首行，2 节，3 小节，4 末行（见 TaskOverviewPresenter）
 */
public class TaskOverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Held by reference and never null-checked; getItemCount and getItemViewType call into it
     * directly.
     */
    private ArrayList<TaskOverviewData> mDatas;

    public static final int TYPE_ZERO = 0;  //头部
    public static final int TYPE_ONE = 1;   //group
    public static final int TYPE_TWO = 2;   //group
    public static final int TYPE_THREE = 3; //child
    public static final int TYPE_FOUR = 4;  //child

    public TaskOverviewAdapter(Context context, ArrayList<TaskOverviewData> mDatas) {
        this.inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    /**
     * 刷新数据
     */
    public void reflashData(ArrayList<TaskOverviewData> mDatas) {
        this.mDatas = mDatas;
        // notifyDataSetChanged makes RecyclerView ask again for every type and rebind every row,
        // since no finer change is known.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        switch (i) {
            case TYPE_ZERO:
                return new TaskOverviewHeaderHolder(inflater.inflate(R.layout.studylib_activity_task_overview_header, viewGroup, false));
            case TYPE_ONE:
                return new TaskOverviewGroupFirstHolder(inflater.inflate(R.layout.studylib_activity_task_overview_group_item_first, viewGroup, false));
            case TYPE_TWO:
                return new TaskOverviewGroupHolder(inflater.inflate(R.layout.studylib_activity_task_overview_group_item, viewGroup, false));
            case TYPE_THREE:
                return new TaskOverviewChildHolder(inflater.inflate(R.layout.studylib_activity_task_overview_child_item, viewGroup, false));
            // Type 4 and any value outside 0 to 3 land here and get the last-child layout.
            default:
                return new TaskOverviewChildLastHolder(inflater.inflate(R.layout.studylib_activity_task_overview_child_item_last, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Example: rows typed [0, 1, 2, 3, 4] bind positions 0, 2 and 3, while the rows at 1 and 4
        // match no case and keep their inflated layout.
        switch (getItemViewType(i)) {
            case TYPE_ZERO:
                ((TaskOverviewHeaderHolder) viewHolder).onBind(mDatas.get(i).getTaskOverviewOneChaptersData());
                break;
            case TYPE_TWO:
                ((TaskOverviewGroupHolder) viewHolder).onBind(mDatas.get(i).getTaskOverviewTwoSectionsData());
                break;
            case TYPE_THREE:
                ((TaskOverviewChildHolder) viewHolder).onBind(mDatas.get(i).getTaskOverviewThreeSubsectionsData());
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
