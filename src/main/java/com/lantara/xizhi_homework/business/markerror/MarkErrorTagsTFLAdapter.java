/*
 * Renders WrongReasonTag items as TextView tags in a FlowLayout and pre-selects those whose id
 * appears in the id array given at construction. It also changes the text color as tags are
 * toggled: xizhi_FFFFFF when selected and xizhi_666666 when not.
 */
package com.lantara.xizhi_homework.business.markerror;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lantara.xizhi_homework.R;
import com.lantara.xizhi_course.bean.questionteach.WrongReasonTag;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.Arrays;
import java.util.List;

public class MarkErrorTagsTFLAdapter extends TagAdapter<WrongReasonTag> {
    private Context context;
    private List<String> submitIds;

    public MarkErrorTagsTFLAdapter(Context context, List<WrongReasonTag> datas,
                                   String[] ids) {
        super(datas);
        this.context = context;
        // Arrays.asList wraps the given array without copying it; the list is only read, by
        // setSelected.
        submitIds = Arrays.asList(ids);
    }


    @Override
    public View getView(FlowLayout parent, int position, WrongReasonTag markErrorData) {
        TextView tv = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.xizhi_hw_item_tag,
                        parent, false);
        tv.setText(markErrorData.getContent());
        return tv;
    }


    @Override
    public boolean setSelected(int position, WrongReasonTag markErrorData) {
        // Decides a tag's initial selection by id, not by position; for example, ids ["a"] selects
        // only the tag whose getId() is "a", wherever it sits in datas.
        return submitIds.contains(markErrorData.getId());
    }

    @Override
    public void onSelected(int position, View view) {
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
