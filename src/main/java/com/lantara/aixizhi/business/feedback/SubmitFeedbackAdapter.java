/*
 * GridView adapter for the feedback picture list. Each item shows either a picked file or a
 * built-in resource image. Type 0 items are pictures: tapping one opens a preview, and each shows
 * a delete button. Tapping any other item posts EnterPhotoChooseEvent. Taps are not handled here
 * but sent as sticky EventBus events to SubmitFeedbackActivity, which edits the list through its
 * presenter.
 */
package com.lantara.aixizhi.business.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.lantara.aixizhi.R;
import com.lantara.aixizhi.data.SubmitFeedbackGwData;
import com.lantara.xizhi_common.event.EnterPhotoChooseEvent;
import com.lantara.xizhi_common.event.SubmitFeedbackDeletePicEvent;
import com.lantara.xizhi_common.utils.ClickUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SubmitFeedbackAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced wholesale by reflashData rather than edited in place.
     */
    private ArrayList<SubmitFeedbackGwData> mDatas;

    public SubmitFeedbackAdapter(Context context, ArrayList<SubmitFeedbackGwData> mDatas) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    public void reflashData(ArrayList<SubmitFeedbackGwData> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Standard holder reuse: the two image views are looked up once per row view and cached in
        // its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.melib_activity_submit_feedback_item, parent, false);
            holder.contentImg = convertView.findViewById(R.id.img_content);
            holder.deleteImg = convertView.findViewById(R.id.img_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubmitFeedbackGwData data = mDatas.get(position);
        // An empty or null file path falls back to the item's resource image.
        if (!TextUtils.isEmpty(data.getFilePath())) {
            Glide.with(context).load(data.getFilePath()).into(holder.contentImg);
        } else {
            Glide.with(context).load(data.getRes()).into(holder.contentImg);
        }
        // Listeners are set on every bind because a recycled row must act on the item now at this
        // position, captured as data.
        holder.contentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //快速重复点击时返回
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (data.getType() == 0) {
                    // The preview screen is reached by ARouter route path, with the file path
                    // passed as the "filePath" string extra.
                    ARouter.getInstance().build("/photochooselib/ImageViewPreViewActivity").withString("filePath",data.getFilePath()).navigation();
                } else {
                    EventBus.getDefault().postSticky(new EnterPhotoChooseEvent());
                }
            }
        });
        // Only type 0 items can be deleted; other items hide the button, and GONE makes it take no
        // space.
        holder.deleteImg.setVisibility(data.getType() == 0 ? View.VISIBLE : View.GONE);
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //快速重复点击时返回
                if (ClickUtil.isFastClick()) {
                    return;
                }
                EventBus.getDefault().postSticky(new SubmitFeedbackDeletePicEvent(data.getFilePath()));
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView contentImg;
        ImageView deleteImg;
    }
}
