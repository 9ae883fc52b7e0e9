/*
 * Lists the rows of a topic page in a RecyclerView, where a row with type 2 gets TopicTwoHolder
 * and a row with any other type gets TopicOneHolder. Binding hands each holder the whole row plus
 * its position.
 */
package com.lantara.aixizi.studylib.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lantara.aixizi.commonlib.bean.TopicData;
import com.lantara.aixizi.studylib.R;
import com.lantara.aixizi.studylib.viewholder.TopicOneHolder;
import com.lantara.aixizi.studylib.viewholder.TopicTwoHolder;

import java.util.ArrayList;

/**
 * 题目页微课列表：type 1 为步骤行，type 2 为知识点行
 */
public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<TopicData> mDatas;

    public static final int TYPE_ONE = 1;   //步骤
    public static final int TYPE_TWO = 2;   //知识点

    public TopicAdapter(Context context, ArrayList<TopicData> mDatas) {
        this.inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    /**
     * 刷新数据
     */
    public void reflashData(ArrayList<TopicData> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Only type 2 is tested, so a row typed 1, 0 or 7 gets the step layout alike.
        if (i == TYPE_TWO) {
            return new TopicTwoHolder(inflater.inflate(R.layout.studylib_activity_topic_item_two, viewGroup, false));
        }
        return new TopicOneHolder(inflater.inflate(R.layout.studylib_activity_topic_item_one, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Binding dispatches on the holder class rather than the type, so it always matches what
        // onCreateViewHolder built, whatever value the row carries.
        if (viewHolder instanceof TopicTwoHolder) {
            ((TopicTwoHolder) viewHolder).onBind(mDatas.get(i), i);
        } else {
            ((TopicOneHolder) viewHolder).onBind(mDatas.get(i), i);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type is passed through unchanged; RecyclerView uses it to decide which
        // recycled holders may be reused at this position.
        return mDatas.get(position).getType();
    }
}
