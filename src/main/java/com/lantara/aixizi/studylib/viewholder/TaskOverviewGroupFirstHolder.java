/*
 * Holds a task overview list row with nothing to bind; only the constructor exists.
 */
package com.lantara.aixizi.studylib.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TaskOverviewGroupFirstHolder extends RecyclerView.ViewHolder {
    public TaskOverviewGroupFirstHolder(View itemView) {
        super(itemView);
    }
}
