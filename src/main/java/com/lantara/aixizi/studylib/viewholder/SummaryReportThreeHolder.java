/*
 * Holds a summary report row whose layout has no views that need binding.
 */
package com.lantara.aixizi.studylib.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SummaryReportThreeHolder extends RecyclerView.ViewHolder {
    public SummaryReportThreeHolder(View itemView) {
        super(itemView);
    }
}
