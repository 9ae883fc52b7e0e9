/*
 * Holds one question-and-answer row of a RecyclerView and fills its two text views from a
 * UtilQaData item.
 */
package com.lantara.aixizhi.business.feedback;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantara.aixizhi.R;
import com.lantara.xizhi_common.bean.feedback.UtilQaData;

public class HelpAndFeedbackHolder extends RecyclerView.ViewHolder {

    private TextView qTv,aTv;

    public HelpAndFeedbackHolder(View itemView) {
        super(itemView);
        qTv = itemView.findViewById(R.id.tv_q);
        aTv = itemView.findViewById(R.id.tv_a);
    }

    public void onBind(UtilQaData data) {
        // For null data the holder keeps whatever text it showed before; otherwise each line gets
        // a Q or A prefix.
        if (data != null) {
            qTv.setText("Q："+data.getQuestion());
            aTv.setText("A："+data.getAnswer());
        }
    }
}
