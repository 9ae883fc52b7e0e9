/*
 * Binds a type 1 analysis row by writing a fixed heading into its name view; it never reads the
 * bean's content, and a null bean leaves the view's existing text in place.
 */
package com.lantara.xizhi_course.business.questionanalysis;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantara.xizhi_course.R;
import com.lantara.xizhi_course.bean.analysis.TopicAnalysisData;

public class QuestionAnalysisOneHolder extends RecyclerView.ViewHolder {

    private TextView nameTv;

    public QuestionAnalysisOneHolder(@NonNull View itemView) {
        super(itemView);

        nameTv = (TextView)itemView.findViewById(R.id.tv_name);
    }

    public void onBind(final TopicAnalysisData bean){
        if(bean == null){
            return;
        }
        nameTv.setText("- 题型特征 -");
    }
}
