/*
 * Fills an adapter view with one numbered badge for each solved-problem history entry and picks
 * the badge background from the entry's answer value. Row views are recycled through a ViewHolder
 * kept in the view tag. reflashData swaps in a new list and redraws all badges.
 */
package com.lantara.aixizi.studylib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantara.aixizi.commonlib.bean.SolveProblemHistoryData;
import com.lantara.aixizi.studylib.R;

import java.util.ArrayList;

public class SolveProblemHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<SolveProblemHistoryData> mDatas;

    public SolveProblemHistoryAdapter(Context context, ArrayList<SolveProblemHistoryData> mDatas) {
        this.inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    public void reflashData(ArrayList<SolveProblemHistoryData> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int id) {
        return mDatas.get(id);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.studylib_activity_solve_problem_history_item, viewGroup, false);
            vh.textView = (TextView) view.findViewById(R.id.textview);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        SolveProblemHistoryData data = mDatas.get(i);
        // Labels are 1-based: position 0 shows "1" and position 4 shows "5".
        vh.textView.setText("" + (1 + i));
        // Only an answer of exactly 1 selects bg_2abdb2_corner_50, and every other value,
        // including 0 and negatives, gets bg_f76f6f_corner_50. Both branches set a background, so
        // a recycled badge never keeps its old one.
        if (data.getAnswer() == 1) {
            vh.textView.setBackgroundResource(R.drawable.bg_2abdb2_corner_50);
        } else {
            vh.textView.setBackgroundResource(R.drawable.bg_f76f6f_corner_50);
        }
        return view;
    }

    static class ViewHolder {
        TextView textView;
    }
}
