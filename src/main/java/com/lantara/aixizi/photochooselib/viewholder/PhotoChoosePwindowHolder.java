/*
 * Binds one folder row of a chooser list: the constructor finds the name, count and check-mark
 * views once, and each onBind fills them from a FolderBean.
 */
package com.lantara.aixizi.photochooselib.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantara.aixizi.commonlib.bean.FolderBean;
import com.lantara.aixizi.photochooselib.R;

/**
 * 文件夹列表的一行：名称、图片数，当前文件夹打勾；itemView 的 tag 为该行的 FolderBean
 */
public class PhotoChoosePwindowHolder extends RecyclerView.ViewHolder {
    private TextView nameTv;
    private TextView countTv;
    private View checkedView;

    public PhotoChoosePwindowHolder(View itemView) {
        super(itemView);
        nameTv = itemView.findViewById(R.id.photo_choose_popuwindow_item_name_tv);
        countTv = itemView.findViewById(R.id.photo_choose_popuwindow_item_count_tv);
        checkedView = itemView.findViewById(R.id.photo_choose_popuwindow_item_checked_view);
    }

    public void onBind(FolderBean data, String dirPath) {
        // The tag is set again on every bind because a recycled row view may now show a different
        // folder.
        itemView.setTag(data);
        nameTv.setText(data.getName());
        // The count is shown with the unit appended, so a count of 12 shows as 12张.
        countTv.setText(data.getCount() + "张");
        // The row is checked only when the folder's dir equals dirPath; a null dirPath checks no
        // row, while getDir() must not be null. INVISIBLE rather than GONE keeps the row layout
        // the same whether checked or not.
        checkedView.setVisibility(data.getDir().equals(dirPath) ? View.VISIBLE : View.INVISIBLE);
    }
}
