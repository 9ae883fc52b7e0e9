/*
 * Wraps an item view as a RecyclerView row that binds no data and keeps no view references.
 */
package com.lantara.aixizi.studylib.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AddStudyPlanGitemFHolder extends RecyclerView.ViewHolder {
    public AddStudyPlanGitemFHolder(View itemView) {
        super(itemView);
    }
}
