/*
 * Binds a chapter header row. It loads the chapter icon as a circle with Glide, shows the name,
 * and fills a progress bar, a Lottie progress animation and a percent label from the finished and
 * total topic counts. The constructor caches the child views and the item view's Context. onBind
 * later uses that Context both for image loading and for opening SolveProblemHistoryActivity from
 * the history icon. On null data onBind returns early and leaves the row as it was.
 */
package com.lantara.aixizi.studylib.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lantara.aixizi.commonlib.bean.TaskOverviewOneChaptersData;
import com.lantara.aixizi.commonlib.net.zglide.GlideApp;
import com.lantara.aixizi.commonlib.net.zglide.GlideCircleTransform;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.aixizi.studylib.R;
import com.lantara.aixizi.studylib.activity.SolveProblemHistoryActivity;

/**
 * Description: 首页recycleview item的ViewHolder
 */

public class TaskOverviewHeaderHolder extends RecyclerView.ViewHolder {
    private TextView chapterNameTv;//章节名称
    private TextView masterProgressbarTv;//进度百分比
    private ProgressBar masterProgressBar;//进度条
    private LottieAnimationView lottieAnimationView;//进度条
    private ImageView chapterImg;//章节icon
    private ImageView historyImg;//解题历史
    private Context context;

    public TaskOverviewHeaderHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        chapterImg = itemView.findViewById(R.id.img_chapter);
        historyImg = itemView.findViewById(R.id.img_history);
        chapterNameTv = itemView.findViewById(R.id.tv_chapter_name);
        masterProgressbarTv = itemView.findViewById(R.id.tv_master_progressbar);
        masterProgressBar = itemView.findViewById(R.id.progressbar_master);
        lottieAnimationView = itemView.findViewById(R.id.progressbar_master_anim);
    }

    /**
     * 初始化数据
     */
    public void onBind(TaskOverviewOneChaptersData data) {
        if (data == null) {
            return;
        }
        /**章节图标*/
        if(!TextUtils.isEmpty(data.getPicture())) {
            GlideApp.with(context).load( data.getPicture()).transform(new GlideCircleTransform()).into(chapterImg);
        }
        /**章节名称*/
        chapterNameTv.setText(data.getName());
        /**掌握进度*/
        masterProgressBar.setMax(data.getTotal_topic_num());
        masterProgressBar.setProgress(data.getFinished_topic_num());
        // The integer percent is truncated: 7 of 20 topics gives 700 / 20 = 35, and a total of 0
        // gives 0 instead of dividing by zero.
        final int percent = data.getTotal_topic_num() > 0 ? data.getFinished_topic_num() * 100 / data.getTotal_topic_num() : 0;
        // The animation width follows the progress bar width, set once the bar is laid out and its
        // width known. Example: a 300 px bar at 35% gives 105 px.
        masterProgressBar.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lottieAnimationView.getLayoutParams();
                layoutParams.width = masterProgressBar.getWidth() * percent / 100;
                lottieAnimationView.setLayoutParams(layoutParams);
            }
        });
        // Plays the Lottie animation at 0.4 times its normal speed.
        lottieAnimationView.setSpeed(0.4f);
        String text = "已完成" + percent + "%";
        masterProgressbarTv.setText(text);
        /**解题历史按钮*/
        historyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeated tap that ClickUtil.isFastClick reports as fast is dropped, so the
                // history screen is not started twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Started from the item view's Context; the intent carries no extras, so the
                // history screen gets nothing from this row's chapter.
                Intent intent = new Intent(context, SolveProblemHistoryActivity.class);
                context.startActivity(intent);
            }
        });


    }


}
