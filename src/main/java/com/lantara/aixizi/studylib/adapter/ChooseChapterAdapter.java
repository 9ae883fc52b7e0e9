/*
 * Binds a single-layout RecyclerView of chapters, handing each ChooseChapterHolder its own
 * ChooseChapterData together with the chapter_id, overall_id and targetName that all rows share.
 * reflashData replaces the list and all three shared values together and then redraws every row.
 * As a result, holders never see a new list paired with old shared values.
 */
package com.lantara.aixizi.studylib.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lantara.aixizi.commonlib.bean.ChooseChapterData;
import com.lantara.aixizi.studylib.R;
import com.lantara.aixizi.studylib.viewholder.ChooseChapterHolder;

import java.util.ArrayList;

public class ChooseChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<ChooseChapterData> mDatas;
    /**
     * Shared by every row and passed on each bind alongside the row's own data, together with
     * overall_id and targetName.
     */
    private String chapter_id;
    private String overall_id;
    private String targetName;

    public ChooseChapterAdapter(Context context, ArrayList<ChooseChapterData> mDatas, String chapter_id, String overall_id,String targetName) {
        this.inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.chapter_id = chapter_id;
        this.overall_id = overall_id;
        this.targetName = targetName;
    }

    public void reflashData(ArrayList<ChooseChapterData> mDatas, String chapter_id, String overall_id,String targetName) {
        this.mDatas = mDatas;
        this.chapter_id = chapter_id;
        this.overall_id = overall_id;
        this.targetName = targetName;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // There is only one view type, so the view type argument is ignored and every row uses the
        // same layout.
        return new ChooseChapterHolder(inflater.inflate(R.layout.studylib_activity_choose_chapter_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((ChooseChapterHolder) viewHolder).onBind(mDatas.get(i), chapter_id, overall_id,targetName);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
