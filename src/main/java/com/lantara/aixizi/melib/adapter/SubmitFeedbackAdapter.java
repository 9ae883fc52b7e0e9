/*
 * Fills a list of feedback pictures, where each SubmitFeedbackGwData item shows either an image
 * file or a drawable resource. Taps do not call back into the screen directly: they post sticky
 * EventBus events to open the photo chooser or delete a picture, or they route to an image
 * preview. Whoever holds the list must react to those events and then call reflashData with the
 * updated list.
 */
package com.lantara.aixizi.melib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lantara.aixizi.commonlib.event.EnterPhotoChooseEvent;
import com.lantara.xizhi_common.event.SubmitFeedbackDeletePicEvent;
import com.lantara.aixizi.commonlib.net.zglide.GlideApp;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.aixizi.melib.R;
import com.lantara.aixizhi.data.SubmitFeedbackGwData;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SubmitFeedbackAdapter extends BaseAdapter {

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Standard view recycling: a new row is inflated and its two ImageViews are cached in a
        // ViewHolder tag, while a recycled row reuses the cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.melib_activity_submit_feedback_item, parent, false);
            holder.contentImg = (ImageView) convertView.findViewById(R.id.img_content);
            holder.deleteImg = (ImageView) convertView.findViewById(R.id.img_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubmitFeedbackGwData data = mDatas.get(position);

        // A non-empty file path takes priority; otherwise getRes() is loaded through
        // Integer.valueOf as a resource id.
        if (!TextUtils.isEmpty(data.getFilePath())){
            GlideApp.with(context).load(data.getFilePath()).into(holder.contentImg);
        }else {
            GlideApp.with(context).load(Integer.valueOf(data.getRes())).into(holder.contentImg);
        }

        // Listeners are set again on every getView call, so a recycled row never keeps the
        // callback of the item it showed before.
        holder.contentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Type 0 items open the preview route with their file path; any other type posts a
                // sticky EnterPhotoChooseEvent instead.
                if (data.getType() == 0){
                    ARouter.getInstance().build("/photochooselib/ImageViewPreViewActivity").withString("filePath", data.getFilePath()).navigation();
                }else{
                    EventBus.getDefault().postSticky(new EnterPhotoChooseEvent());
                }
            }
        });
        // Only type 0 items show the delete button. The delete event carries the file path, so the
        // receiver identifies the picture by its path.
        holder.deleteImg.setVisibility(data.getType() == 0 ? View.VISIBLE : View.GONE);
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private Context context;
    private ArrayList<SubmitFeedbackGwData> mDatas;
    private LayoutInflater inflater;

    public SubmitFeedbackAdapter(Context context ,ArrayList<SubmitFeedbackGwData> mDatas) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    /**
     * 刷新数据
     *
     * @param mDatas
     */
    public void reflashData(ArrayList<SubmitFeedbackGwData> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }
}
