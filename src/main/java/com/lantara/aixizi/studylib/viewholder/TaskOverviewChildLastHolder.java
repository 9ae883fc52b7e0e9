/*
 * Holds a task overview list row whose views are never bound; only the constructor exists.
 */
package com.lantara.aixizi.studylib.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TaskOverviewChildLastHolder extends RecyclerView.ViewHolder {
    public TaskOverviewChildLastHolder(View itemView) {
        super(itemView);
    }
}
