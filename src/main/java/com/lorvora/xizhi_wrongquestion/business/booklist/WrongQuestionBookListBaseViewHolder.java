/*
 * Base for the three row holders. It finds the shared views, binds the node's name, colours and
 * count, wires row taps to the listener, then hands the divider and left icon to the subclass
 * hooks. Colours come from the resource ids the adapter stores on the node.
 */
package com.lorvora.xizhi_wrongquestion.business.booklist;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantara.xizhi_common.listeners.NoFastClickListener;
import com.lorvora.xizhi_wrongquestion.R;
import com.lorvora.xizhi_wrongquestion.common.dto.data.WQBookNodeData;

public abstract class WrongQuestionBookListBaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Package-visible so the subclasses can set the icon's image or background.
     */
    ImageView itemLeftIcon1;
    private TextView itemName;
    private TextView pageNumberTv;
    private View selectLayout;

    WrongQuestionBookListBaseViewHolder(View convertView) {
        super(convertView);
        itemLeftIcon1 = convertView.findViewById(R.id.item_left_icon_1);
        itemName = convertView.findViewById(R.id.item_name);
        pageNumberTv = convertView.findViewById(R.id.page_number_tv);
        selectLayout = convertView.findViewById(R.id.select_layout);
    }

    /**
     * pageNumber is the count worked out by the adapter, not a page. position is captured by the
     * click handler, so it stays correct only until rows shift and the adapter binds again.
     */
    void onBindData(final WQBookNodeData bookNodeData, int pageNumber, final int position,
                    final IWrongQuestionBookListListener listener) {
        Resources resources = itemName.getResources();
        final String id = bookNodeData.getId();
        final String type = bookNodeData.getType();
        int iconResId = bookNodeData.getIconResId();
        int nameColResId = bookNodeData.getNameColResId();
        int totalNumColResId = bookNodeData.getTotalNumColResId();
        int icon_drawableResId = bookNodeData.getIconDrawableResId();
        int topLineVisibility = bookNodeData.getTopLineVisibility();
        itemName.setText(bookNodeData.getName());
        itemName.setTextColor(resources.getColor(nameColResId));
        pageNumberTv.setText(String.valueOf(pageNumber));
        pageNumberTv.setTextColor(resources.getColor(totalNumColResId));
        selectLayout.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                v.setEnabled(false);// 设置按钮不可点击
                listener.onItemSelected(bookNodeData, id, position, type);
                v.setEnabled(true);// 重新设置按钮可点击
            }
        });

        // Called after the shared fields so each subclass can finish the row for its own node
        // type.
        topLine(topLineVisibility);
        icon1(id, type, position, iconResId, icon_drawableResId, listener);
    }

    public abstract void topLine(int topLineVisibility);

    public abstract void icon1(final String id, final String type, final int position, final int iconResId,
                               final int icon_drawableResId, final IWrongQuestionBookListListener listener);
}
