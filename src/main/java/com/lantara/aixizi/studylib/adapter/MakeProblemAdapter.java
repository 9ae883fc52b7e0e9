/*
 * Lists a problem's answer options in a RecyclerView with one row layout, passing each
 * MakeProblemHolder its position and its MakeProblemOptions item. reflashData swaps in a new
 * option list and redraws every row.
 */
package com.lantara.aixizi.studylib.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lantara.aixizi.commonlib.bean.MakeProblemOptions;
import com.lantara.aixizi.studylib.R;
import com.lantara.aixizi.studylib.viewholder.MakeProblemHolder;

import java.util.ArrayList;

public class MakeProblemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<MakeProblemOptions> mDatas;

    public MakeProblemAdapter(Context context, ArrayList<MakeProblemOptions> mDatas) {
        this.inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    public void reflashData(ArrayList<MakeProblemOptions> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // A single layout serves every option, so the view type argument goes unused.
        return new MakeProblemHolder(inflater.inflate(R.layout.studylib_activity_make_problem_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((MakeProblemHolder) viewHolder).onBind(i, mDatas.get(i));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
