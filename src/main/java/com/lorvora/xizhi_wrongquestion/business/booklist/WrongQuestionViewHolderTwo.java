/*
 * Chapter row holder: like the book row but without a divider. Its left icon shows the expand or
 * collapse image.
 */
package com.lorvora.xizhi_wrongquestion.business.booklist;

import android.view.View;

import com.lantara.xizhi_common.listeners.NoFastClickListener;

public class WrongQuestionViewHolderTwo extends WrongQuestionBookListBaseViewHolder {

    WrongQuestionViewHolderTwo(View convertView) {
        super(convertView);
    }

    @Override
    public void topLine(int visibility) {

    }

    @Override
    public void icon1(final String id, final String type, final int position, int iconResId, int icon_drawableResId, final IWrongQuestionBookListListener listener) {
        itemLeftIcon1.setImageResource(iconResId);
        // A tap asks the adapter to show or hide this chapter's sections, found by chapter id.
        itemLeftIcon1.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                listener.onIconClick(id, position, type);
            }
        });
    }

}
