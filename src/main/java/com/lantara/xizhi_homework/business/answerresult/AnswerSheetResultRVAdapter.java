/*
 * Shows one card per question on the answer-sheet result grid, numbered from 1, with each card's
 * background colour taken from an array the caller supplies. The item count is that array's
 * length, so the colours must be set through setResultCardBackgroundColors before the list is
 * displayed. Taps reach the listener through the view holder with the item's position.
 */
package com.lantara.xizhi_homework.business.answerresult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantara.xizhi_homework.R;

public class AnswerSheetResultRVAdapter extends RecyclerView.Adapter {
    private Context context;

    /*  卡片背景色  */
    private int[] cardBgColors;

    private OnAnswerResultItemClickListener onAnswerResultItemClickListener;

    public AnswerSheetResultRVAdapter(Context context, OnAnswerResultItemClickListener onAnswerResultItemClickListener){
        this.context = context;
        this.onAnswerResultItemClickListener = onAnswerResultItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.xizhi_hw_item_answer_sheet, parent, false);
        AnswerSheetResultViewHolder answerSheetResultViewHolder = new AnswerSheetResultViewHolder(view, onAnswerResultItemClickListener);
        return answerSheetResultViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AnswerSheetResultViewHolder answerSheetResultViewHolder = (AnswerSheetResultViewHolder) holder;
        answerSheetResultViewHolder.cvAnswerSheet.setCardBackgroundColor(cardBgColors[position]);
        // Positions are 0-based but labels start at 1: position 0 shows "1" with cardBgColors[0],
        // position 4 shows "5" with cardBgColors[4].
        answerSheetResultViewHolder.tvQuestionNum.setText(String.valueOf(position+1));
    }

    @Override
    public int getItemCount() {
        return cardBgColors.length;
    }

    public interface OnAnswerResultItemClickListener{
        void onItemClick(int position);
    }


    /**
     * The array is stored as given; its length becomes the item count.
     */
    public void setResultCardBackgroundColors(int[] cardBgColors){
        this.cardBgColors = cardBgColors;
    }
}
