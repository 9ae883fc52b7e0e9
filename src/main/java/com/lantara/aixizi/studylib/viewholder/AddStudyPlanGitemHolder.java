/*
 * Binds a section heading row: the constructor finds the name text view once and onBind sets it
 * from the data's name.
 */
package com.lantara.aixizi.studylib.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantara.aixizi.commonlib.bean.AddStudyPlanTwoSectionsData;
import com.lantara.aixizi.studylib.R;

public class AddStudyPlanGitemHolder extends RecyclerView.ViewHolder {

    private TextView sectionsNameTv;

    public AddStudyPlanGitemHolder(View itemView) {
        super(itemView);
        sectionsNameTv = itemView.findViewById(R.id.tv_sections_name);
    }

    /**
     * Null data leaves the row's previous text in place.
     */
    public void onBind(AddStudyPlanTwoSectionsData data) {
        if (data != null) {
            sectionsNameTv.setText(data.getName());
        }
    }
}
