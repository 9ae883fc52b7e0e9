/*
 * Feeds a grid of numbered answer-sheet cells, one per entry in a Boolean list. Each entry says
 * whether that question has been answered, which picks the cell's colors. Every view holder gets
 * the click listener passed to the constructor, so a tapped cell reports its position back to the
 * caller.
 */
package com.lantara.xizhi_homework.business.answersheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantara.xizhi_homework.R;

import java.util.ArrayList;

public class AnswerRVAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnAnswerItemClickListener onAnswerItemClickListener;

    /**
     * Kept by reference, so the grid shows later changes to the list only after a notify call.
     * getItemCount and onBindViewHolder read it, so it must be set before the adapter is first
     * queried.
     */
    private ArrayList<Boolean> isAnswered;

    public AnswerRVAdapter(Context context, OnAnswerItemClickListener onAnswerItemClickListener) {
        this.context = context;
        this.onAnswerItemClickListener = onAnswerItemClickListener;
    }

    public void setAnswers(ArrayList<Boolean> isAnswered) {
        this.isAnswered = isAnswered;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.xizhi_hw_item_answer_sheet, parent, false);
        return new AnswerSheetViewHolder(itemView, onAnswerItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AnswerSheetViewHolder answerSheetViewHolder = (AnswerSheetViewHolder) holder;
        // Answered and unanswered cells swap the card and number colors. For an entry of true, the
        // card gets xizhi_57CAC6 and the number gets xizhi_FFFFFF; for false, the card gets
        // xizhi_FFFFFF and the number gets xizhi_3B4664.
        if (!isAnswered.get(position)) {
            answerSheetViewHolder.cvAnswerSheet.setCardBackgroundColor(context.getResources().getColor(R.color.xizhi_FFFFFF));
            answerSheetViewHolder.tvQuestionNum.setTextColor(context.getResources().getColor(R.color.xizhi_3B4664));
        } else {
            answerSheetViewHolder.cvAnswerSheet.setCardBackgroundColor(context.getResources().getColor(R.color.xizhi_57CAC6));
            answerSheetViewHolder.tvQuestionNum.setTextColor(context.getResources().getColor(R.color.xizhi_FFFFFF));
        }
        // Positions are zero-based and labels are one-based, so position 0 shows "1" and position
        // 9 shows "10".
        answerSheetViewHolder.tvQuestionNum.setText(String.valueOf(position + 1));
    }

    @Override
    public int getItemCount() {
        return isAnswered.size();
    }

    public interface OnAnswerItemClickListener {
        void onAnswerSheetItemClick(int position);
    }
}
