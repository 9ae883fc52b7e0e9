/*
 * Supplies a list of BooksBean names, one TextView per row, using a popup item layout. Rows are
 * inflated only when no recycled view is passed, and the TextView is kept in a ViewHolder tag.
 * reflashData replaces the list and triggers a redraw.
 */
package com.lantara.aixizi.mainlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantara.aixizi.commonlib.bean.BooksBean;
import com.lantara.aixizi.mainlib.R;

import java.util.ArrayList;

public class TeachingGradeLvAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference and must be non-null, since getCount, getItem and getView read it without
     * checks.
     */
    private ArrayList<BooksBean> mDatas;

    public TeachingGradeLvAdapter(Context mContext, ArrayList<BooksBean> mDatas) {
        this.inflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
    }

    public void reflashData(ArrayList<BooksBean> mDatas) {
        this.mDatas = mDatas;
        // Needed after swapping the list, so the attached list view requeries getCount and rebinds
        // its visible rows.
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
        // Ids are plain positions, so they do not follow a given BooksBean across reflashData
        // calls.
        return position;
    }

    static class ViewHolder {
        TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.mainlib_layout_popupwindow_teachinggrade_item, parent, false);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
            // The tag lets a recycled row skip findViewById on later binds.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BooksBean booksBean = mDatas.get(position);
        viewHolder.textView.setText(booksBean.getName());
        return convertView;
    }
}
