/*
 * Shows a section's name as one row of the summary report list. Null data sets nothing, so a
 * reused holder keeps the text from its earlier bind.
 */
package com.lantara.aixizi.studylib.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantara.aixizi.commonlib.bean.SectionsData;
import com.lantara.aixizi.studylib.R;

public class SummaryReportOneHolder extends RecyclerView.ViewHolder {
    private TextView sectionNameTv;

    public SummaryReportOneHolder(View itemView) {
        super(itemView);
        sectionNameTv = itemView.findViewById(R.id.tv_section_name);
    }

    public void onBind(SectionsData data) {
        if (data != null) {
            sectionNameTv.setText(data.getName());
        }
    }
}
