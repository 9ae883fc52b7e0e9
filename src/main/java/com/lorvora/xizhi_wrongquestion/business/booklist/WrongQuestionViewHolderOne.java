/*
 * Book row holder: it shows the divider when the node asks for it and makes the left icon expand
 * or hide the book's chapters.
 */
package com.lorvora.xizhi_wrongquestion.business.booklist;

import android.view.View;

import com.lantara.xizhi_common.listeners.NoFastClickListener;
import com.lorvora.xizhi_wrongquestion.R;

public class WrongQuestionViewHolderOne extends WrongQuestionBookListBaseViewHolder {
    private View divider_view;

    WrongQuestionViewHolderOne(View convertView) {
        super(convertView);
        divider_view = convertView.findViewById(R.id.divider_view);
    }

    @Override
    public void topLine(int visibility) {
        divider_view.setVisibility(visibility);
    }

    @Override
    public void icon1(final String id, final String type, final int position, int iconResId, int icon_drawableResId, final IWrongQuestionBookListListener listener) {
        itemLeftIcon1.setImageResource(iconResId);
        // The tap sends the bound id and position to onIconClick, where the adapter inserts or
        // removes the chapters after this row.
        itemLeftIcon1.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                listener.onIconClick(id, position, type);
            }
        });
    }

}
