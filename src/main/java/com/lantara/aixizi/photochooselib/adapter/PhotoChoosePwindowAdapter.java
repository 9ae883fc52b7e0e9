/*
 * Feeds a RecyclerView with one row per FolderBean, each bound through PhotoChoosePwindowHolder
 * along with a directory path shared by all rows. The list and the path are kept as fields and
 * swapped out together by reflashData, which then tells the RecyclerView to rebind every row.
 */
package com.lantara.aixizi.photochooselib.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lantara.aixizi.commonlib.bean.FolderBean;
import com.lantara.aixizi.photochooselib.R;
import com.lantara.aixizi.photochooselib.viewholder.PhotoChoosePwindowHolder;

import java.util.ArrayList;

public class PhotoChoosePwindowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<FolderBean> mDatas;
    private String dirPath;


    public PhotoChoosePwindowAdapter(Context context, ArrayList<FolderBean> mDatas, String dirPath) {
        inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.dirPath = dirPath;
    }

    /**
     * Both fields are read only when rows are counted or bound, so notifyDataSetChanged is what
     * makes rows already on screen pick up the new list and path.
     */
    public void reflashData(ArrayList<FolderBean> mDatas, String dirPath) {
        this.mDatas = mDatas;
        this.dirPath = dirPath;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        PhotoChoosePwindowHolder vh = new PhotoChoosePwindowHolder(inflater.inflate(R.layout.activity_photo_choose_popuwindow_item, viewGroup, false));
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only PhotoChoosePwindowHolder
        // instances, whatever the view type.
        PhotoChoosePwindowHolder vh = (PhotoChoosePwindowHolder) holder;
        vh.onBind(mDatas.get(position), dirPath);
    }

    @Override
    public int getItemCount() {
        // mDatas must not be null when the RecyclerView asks for the count.
        return mDatas.size();
    }
}
