/*
 * Supplies the target-level choices for a dialog list, and each row shows an image that Glide
 * loads from the item's URL, plus the item's name and description. Rows are recycled through a
 * ViewHolder kept in the view tag. reflashData swaps in a new list and redraws every row.
 */
package com.lantara.aixizi.studylib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantara.aixizi.commonlib.bean.AddStudyPlanTargetLevelOneData;
import com.lantara.aixizi.commonlib.net.zglide.GlideApp;
import com.lantara.aixizi.studylib.R;

import java.util.ArrayList;

public class AddStudyPlanTargetDialogAdapter extends BaseAdapter {
    /**
     * Kept for GlideApp.with, which loads each row's image in this context.
     */
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<AddStudyPlanTargetLevelOneData> mDatas;

    public AddStudyPlanTargetDialogAdapter(Context context, ArrayList<AddStudyPlanTargetLevelOneData> mDatas) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    public void reflashData(ArrayList<AddStudyPlanTargetLevelOneData> mDatas) {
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
            view = inflater.inflate(R.layout.studylib_addstudyplan_target_dialog_lv_item, viewGroup, false);
            vh.imageView = (ImageView) view.findViewById(R.id.img_level);
            vh.nameTv = (TextView) view.findViewById(R.id.tv_level_name);
            vh.descTv = (TextView) view.findViewById(R.id.tv_level_des);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        AddStudyPlanTargetLevelOneData data = mDatas.get(i);
        // Each bind starts a fresh load into the recycled ImageView, so a reused row shows this
        // item's image rather than the one it held before.
        GlideApp.with(context).load(data.getImage_url()).into(vh.imageView);
        vh.nameTv.setText(data.getName());
        vh.descTv.setText(data.getDescription());
        return view;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView nameTv;
        TextView descTv;
    }
}
