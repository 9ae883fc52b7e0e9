/*
 * Feeds a RecyclerView list of TopicLeftData rows, choosing one of three view-holder layouts from
 * each row's analysis item type. The adapter keeps the list reference it was given, or the one
 * passed to reflushData. On bind it hands the whole list and the position to the holder, which
 * does the binding. Each new holder gets the listener set through setViewHolderListener, so that
 * setter must run before holders are created for them to receive it.
 */
package com.lantara.xizhi_course.business.questionteach;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lantara.xizhi_course.R;
import com.lantara.xizhi_course.bean.questionteach.TopicLeftData;

import java.util.ArrayList;

public class QuestionTeachLeftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values must match what getCqtAnalysisBean().getItemType() returns, because any other
     * type yields no holder.
     */
    public static final int ITEM_TYPE_ONE = 1;
    public static final int ITEM_TYPE_TWO = 2;
    public static final int ITEM_TYPE_THREE = 3;

    private LayoutInflater inflater;
    private ArrayList<TopicLeftData> mList;
    private QuestionTeachLeftBaseViewHolder.ViewHolderListener mViewHolderListener;

    public QuestionTeachLeftAdapter(Context context, ArrayList<TopicLeftData> list) {
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 刷新数据
     *
     * @param list
     */
    public void reflushData(ArrayList<TopicLeftData> list) {
        // Stores the caller's list reference without copying it, then redraws every row.
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * 更新部分数据
     *
     * @param positionStart
     * @param itemCount
     */
    public void updateItems(int positionStart, int itemCount) {
        // Zero or negative counts are ignored, so no empty change notification is sent.
        if (itemCount > 0)
            notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for an unknown view type, and that null is returned as-is.
        QuestionTeachLeftBaseViewHolder holder = null;
        switch (viewType) {
            case ITEM_TYPE_ONE:
                holder = new QuestionTeachLeftOneVHolder(inflater.inflate(R.layout.xizhi_topic_activity_topic_analysis_rv_item_one, parent, false));
                break;
            case ITEM_TYPE_TWO:
                holder = new QuestionTeachLeftTwoVHolder(inflater.inflate(R.layout.xizhi_topic_activity_topic_analysis_rv_item_two, parent, false));
                break;
            case ITEM_TYPE_THREE:
                holder = new QuestionTeachLeftThreeVHolder(inflater.inflate(R.layout.xizhi_topic_activity_topic_analysis_rv_item_three, parent, false));
                break;
        }
        // Only holders created after the listener is set receive it, since it is attached solely
        // at creation.
        if (holder != null)
            holder.setMViewHolderListener(mViewHolderListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // Height is reset to wrap content on every bind, so a height left on a recycled holder
        // does not carry over to the next row.
        holder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
        switch (itemViewType) {
            case ITEM_TYPE_ONE:
                ((QuestionTeachLeftOneVHolder) holder).onBindData(mList, position);
                break;
            case ITEM_TYPE_TWO:
                ((QuestionTeachLeftTwoVHolder) holder).onBindData(mList, position);
                break;
            case ITEM_TYPE_THREE:
                ((QuestionTeachLeftThreeVHolder) holder).onBindData(mList, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // mList must not be null, since its size is read directly.
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row must carry a non-null analysis bean, because its item type decides the layout.
        return mList.get(position).getCqtAnalysisBean().getItemType();
    }

    public void setViewHolderListener(QuestionTeachLeftBaseViewHolder.ViewHolderListener viewHolderListener) {
        this.mViewHolderListener = viewHolderListener;
    }
}
