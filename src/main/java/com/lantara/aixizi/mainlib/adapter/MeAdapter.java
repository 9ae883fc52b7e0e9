/*
 * Backs a list of profile menu rows. Each MeEntity supplies a name and an image resource. getView
 * inflates a row only when no recycled view is passed, and it caches the row's children in a
 * ViewHolder stored as the view tag. reflashData swaps in a whole new list and asks the list view
 * to redraw, and item ids are just positions.
 */
package com.lantara.aixizi.mainlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantara.aixizi.mainlib.R;
import com.lantara.aixizi.mainlib.data.MeEntity;

import java.util.ArrayList;

/**
 * @Description 个人adapter
 */

public class MeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied. getCount, getItem and getView read it with no checks, so it
     * must be non-null.
     */
    private ArrayList<MeEntity> mDatas;

    public MeAdapter(Context mContext, ArrayList<MeEntity> mDatas) {
        this.inflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
    }

    /**
     * Replaces the list reference rather than editing it. notifyDataSetChanged then makes the
     * attached list requery getCount and rebind its visible rows.
     */
    public void reflashData(ArrayList<MeEntity> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        View view;
        LinearLayout.LayoutParams layoutParams;
        ImageView imageView;
        TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.mainlib_fragment_me_item_two, parent, false);
            viewHolder.view = convertView.findViewById(R.id.view);
            // The cached params object is the one the view holds, so the margin changes below edit
            // it in place on each bind.
            viewHolder.layoutParams = (LinearLayout.LayoutParams) viewHolder.view.getLayoutParams();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.me_item_img);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.me_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MeEntity meEntity = mDatas.get(position);
        viewHolder.textView.setText(meEntity.getName());
        viewHolder.imageView.setImageResource(meEntity.getRes());
        // This is set on every bind, like the margin below, because a recycled row may come from
        // any position.
        viewHolder.view.setVisibility(View.INVISIBLE);
        // The margin is reset to 0 first and then set to 30 for positions 0, 2, 3 and 4. For
        // example, a row recycled from position 2 into position 1 ends with margin 0, not 30.
        viewHolder.layoutParams.topMargin = 0;
        if (position == 0 || position == 2 || position == 3 || position == 4) {
            viewHolder.layoutParams.topMargin = 30;
        }
        return convertView;
    }
}
