/*
 * Binds one subject group row in a RecyclerView: the group's name goes into the name view, and its
 * isView flag shows or removes the divider line.
 */
package com.lantara.aixizi.studylib.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantara.aixizi.commonlib.bean.TaskOverviewTwoSectionsData;
import com.lantara.aixizi.studylib.R;

public class TaskOverviewGroupHolder extends RecyclerView.ViewHolder {
    private TextView chapterNameTv;//科目名称
    private View lineView;//科目分割线
    public TaskOverviewGroupHolder(View itemView) {
        super(itemView);
        chapterNameTv = itemView.findViewById(R.id.tv_chapter_name);
        lineView = itemView.findViewById(R.id.view_line);
    }
    public void onBind(TaskOverviewTwoSectionsData data) {
        if (data == null) {
            return;
        }
        chapterNameTv.setText(data.getName());
        // Both branches set the visibility, so a recycled holder never keeps the line state of its
        // previous row, and GONE also frees the line's space.
        if(data.isView()){
            lineView.setVisibility(View.VISIBLE);
        }
        else {
            lineView.setVisibility(View.GONE);
        }
    }

}
