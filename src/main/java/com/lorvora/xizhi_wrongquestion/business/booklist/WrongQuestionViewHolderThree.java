/*
 * Section row holder: no divider, and the left icon only shows the dot background chosen by the
 * adapter. Sections cannot expand, so no icon click is wired.
 */
package com.lorvora.xizhi_wrongquestion.business.booklist;

import android.view.View;

public class WrongQuestionViewHolderThree extends WrongQuestionBookListBaseViewHolder {

    WrongQuestionViewHolderThree(View convertView) {
        super(convertView);
    }

    @Override
    public void topLine(int visibility) {

    }

    @Override
    public void icon1(String id, String type, int position, int iconResId, int icon_drawableResId, IWrongQuestionBookListListener listener) {
        itemLeftIcon1.setBackgroundResource(icon_drawableResId);
    }

}
