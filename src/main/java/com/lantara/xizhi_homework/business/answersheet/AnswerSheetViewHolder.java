/*
 * Holds the card and number views of one answer-sheet cell and forwards a tap on the card to the
 * item listener, together with the cell's adapter position.
 */
package com.lantara.xizhi_homework.business.answersheet;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lantara.xizhi_homework.R;

class AnswerSheetViewHolder extends RecyclerView.ViewHolder {

    CardView cvAnswerSheet;
    TextView tvQuestionNum;

    public AnswerSheetViewHolder(View itemView, AnswerRVAdapter.OnAnswerItemClickListener onAnswerItemClickListener) {
        super(itemView);
        cvAnswerSheet = itemView.findViewById(R.id.cv_answer_sheet);
        tvQuestionNum = itemView.findViewById(R.id.tv_question_num);
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is not bound to
        // an item, so the listener can receive -1.
        cvAnswerSheet.setOnClickListener(v -> onAnswerItemClickListener.onAnswerSheetItemClick(getAdapterPosition()));
    }
}
