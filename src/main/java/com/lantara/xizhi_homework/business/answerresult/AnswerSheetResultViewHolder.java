/*
 * Holds one answer-sheet card and its number label, and forwards a tap on the card to the
 * adapter's listener with getAdapterPosition(), read at tap time so it follows later moves of the
 * item.
 */
package com.lantara.xizhi_homework.business.answerresult;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lantara.xizhi_homework.R;

class AnswerSheetResultViewHolder extends RecyclerView.ViewHolder{
    CardView cvAnswerSheet;
    TextView tvQuestionNum;

    public AnswerSheetResultViewHolder(View itemView, AnswerSheetResultRVAdapter.OnAnswerResultItemClickListener onAnswerResultItemClickListener){
        super(itemView);
        cvAnswerSheet = itemView.findViewById(R.id.cv_answer_sheet);
        tvQuestionNum = itemView.findViewById(R.id.tv_question_num);

        cvAnswerSheet.setOnClickListener(view -> {
            onAnswerResultItemClickListener.onItemClick(getAdapterPosition());
        });
    }

}
