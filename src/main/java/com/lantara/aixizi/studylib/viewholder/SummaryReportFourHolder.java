/*
 * Fills a vertical list of text rows, one per feedback string, inside a single list item. Row
 * views are kept as children of the container and reused across binds, each carrying a small tag
 * holder with its text view, so a rebind only inflates rows the container lacks.
 */
package com.lantara.aixizi.studylib.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantara.aixizi.studylib.R;

import java.util.ArrayList;

public class SummaryReportFourHolder extends RecyclerView.ViewHolder {
    private LayoutInflater inflater;
    private LinearLayout aiContentLayout;

    public SummaryReportFourHolder(View itemView) {
        super(itemView);
        inflater = LayoutInflater.from(itemView.getContext());
        aiContentLayout = itemView.findViewById(R.id.layout_ai_content);
    }

    /**
     * A null or empty list removes all rows from a previous bind.
     */
    public void onBind(ArrayList<String> feedback) {
        if (feedback != null && feedback.size() > 0) {
            setLinearLayout(feedback);
        } else {
            aiContentLayout.removeAllViews();
        }
    }

    /**
     * Stored as each row's tag so a reused row's text view is found without another lookup.
     */
    static class ViewHolder {
        TextView contentTv;
    }

    /**
     * Child i is reused if present and inflated otherwise. Extra children from a longer earlier
     * list are removed.
     */
    private void setLinearLayout(ArrayList<String> feedback) {
        for (int i = 0; i < feedback.size(); i++) {
            ViewHolder viewHolder;
            View mainLayout = aiContentLayout.getChildAt(i);
            if (mainLayout == null) {
                viewHolder = new ViewHolder();
                mainLayout = inflater.inflate(R.layout.studylib_activity_summary_report_item_footer_one_item, aiContentLayout, false);
                viewHolder.contentTv = mainLayout.findViewById(R.id.tv_content);
                aiContentLayout.addView(mainLayout);
                mainLayout.setTag(viewHolder);
            } else {
                // The tag set at inflation gives back the row's text view.
                viewHolder = (ViewHolder) mainLayout.getTag();
            }
            String content = feedback.get(i);
            viewHolder.contentTv.setText(content);
        }
        // Example: five rows from an earlier bind and three strings now means rows 0 to 2 are
        // reused and removeViews(3, 2) drops the last two.
        if (aiContentLayout.getChildCount() > feedback.size()) {
            aiContentLayout.removeViews(feedback.size(), aiContentLayout.getChildCount() - feedback.size());
        }
    }
}
