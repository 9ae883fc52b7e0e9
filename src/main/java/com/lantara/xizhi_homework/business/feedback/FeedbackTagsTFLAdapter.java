/*
 * Renders each FeedbackBean as a TextView tag inside a FlowLayout and changes the text color as
 * the tag is toggled: xizhi_FFFFFF when selected and xizhi_666666 when not.
 */
package com.lantara.xizhi_homework.business.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lantara.xizhi_homework.R;
import com.lantara.xizhi_course.bean.feedback.FeedbackBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

class FeedbackTagsTFLAdapter extends TagAdapter<FeedbackBean> {
    private Context context;

    public FeedbackTagsTFLAdapter(Context context, List<FeedbackBean> datas) {
        super(datas);
        this.context = context;
    }


    @Override
    public View getView(FlowLayout parent, int position, FeedbackBean o) {
        // A fresh view is inflated on every call and the flow layout attaches it itself, hence
        // attachToRoot false; the cast requires the item layout's root to be a TextView.
        TextView tv = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.xizhi_hw_item_tag,
                        parent, false);
        tv.setText(o.getContent());
        return tv;
    }

    @Override
    public void onSelected(int position, View view) {
        // The library's own selection handling runs first; only the text color is changed here.
        super.onSelected(position, view);
        TextView tv = (TextView) view;
        tv.setTextColor(context.getResources().getColor(R.color.xizhi_FFFFFF));
    }

    @Override
    public void unSelected(int position, View view) {
        super.unSelected(position, view);
        TextView tv = (TextView) view;
        tv.setTextColor(context.getResources().getColor(R.color.xizhi_666666));
    }
}
