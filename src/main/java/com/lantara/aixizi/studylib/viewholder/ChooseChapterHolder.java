/*
 * Binds one chapter row: a round image, name, last-study time, a 0 to 10 mastery bar and a mark on
 * the last-learned chapter. A tap opens AddStudyPlanActivity for a result, passing the chapter id
 * with the overall id and target name given to onBind.
 */
package com.lantara.aixizi.studylib.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantara.aixizi.commonlib.bean.ChooseChapterData;
import com.lantara.aixizi.commonlib.net.zglide.GlideApp;
import com.lantara.aixizi.commonlib.net.zglide.GlideCircleTransform;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.aixizi.studylib.R;
import com.lantara.aixizi.studylib.activity.AddStudyPlanActivity;

public class ChooseChapterHolder extends RecyclerView.ViewHolder {

    private Context context;

    private ImageView chapterImg;
    private TextView chapterNameTv;
    private ImageView lastLearnedImg;
    private TextView lastTimeTv;
    private ProgressBar masterProgressBar;

    public ChooseChapterHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        chapterImg = itemView.findViewById(R.id.img_chapter);
        lastLearnedImg = itemView.findViewById(R.id.img_lastlearned);
        chapterNameTv = itemView.findViewById(R.id.tv_chapter_name);
        lastTimeTv = itemView.findViewById(R.id.tv_last_time);
        masterProgressBar = itemView.findViewById(R.id.master_progressbar);
    }

    /**
     * Null data binds nothing, leaving a recycled row's old contents and click listener in place.
     */
    public void onBind(final ChooseChapterData data, String lastLearnChapterId,final String overall_id, final String targetName) {
        if (data != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                       //快速点击判断
                        if (ClickUtil.isFastClick()) {
                             return;
                             }
                    Intent intent = new Intent(context, AddStudyPlanActivity.class);
                    intent.putExtra("id", data.getId());
                    intent.putExtra("overall_id", overall_id);
                    intent.putExtra("targetName", targetName);
                    ((Activity) context).startActivityForResult(intent,111);
                }
            });
            // Skipped for an empty or null picture, so the image view keeps what it last showed.
            if (!TextUtils.isEmpty(data.getPicture()))
                GlideApp.with(context).
                        load(data.getPicture()).transform(new GlideCircleTransform()).into(chapterImg);
            chapterNameTv.setText(data.getName());
            lastTimeTv.setText("上次学习：" + data.getFormatTimestamp());
            // Unlike the other rows, scores are used unscaled on a max of 10 and truncated: 7.8
            // shows as 7.
            masterProgressBar.setMax(10);
            masterProgressBar.setProgress((int) (data.getCurrent_score()));
            masterProgressBar.setSecondaryProgress((int) (data.getLast_learn_score()));

            //最后一次学习的章节标记设置
            if (data.getId().equals(lastLearnChapterId)) {
                lastLearnedImg.setVisibility(View.VISIBLE);
            } else {
                lastLearnedImg.setVisibility(View.GONE);
            }
        }
    }
}
