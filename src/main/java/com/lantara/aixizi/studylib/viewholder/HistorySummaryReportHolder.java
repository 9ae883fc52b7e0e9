/*
 * Binds one past report row: finish time, chapter name, image and a bar of scores after and
 * before. A tap, unless dropped as a fast repeat, opens SummaryReportActivity with the row's
 * mission history id as the mission_history_id extra.
 */
package com.lantara.aixizi.studylib.viewholder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantara.aixizi.commonlib.bean.HistorySummaryReportData;
import com.lantara.aixizi.commonlib.net.zglide.GlideApp;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.aixizi.commonlib.utils.DateUtil;
import com.lantara.aixizi.studylib.R;
import com.lantara.aixizi.studylib.activity.SummaryReportActivity;

public class HistorySummaryReportHolder extends RecyclerView.ViewHolder {

    private ImageView chapterImg;
    private TextView chapterNameTv;
    private TextView lastTimeTv;
    private ProgressBar masterProgressbar;

    public HistorySummaryReportHolder(View itemView) {
        super(itemView);
        chapterImg = itemView.findViewById(R.id.img_chapter);
        chapterNameTv = itemView.findViewById(R.id.tv_chapter_name);
        lastTimeTv = itemView.findViewById(R.id.tv_last_time);
        masterProgressbar = itemView.findViewById(R.id.master_progressbar);
    }

    /**
     * Null data binds nothing, so a recycled row keeps its old contents and listener.
     */
    public void onBind(final HistorySummaryReportData data) {
        if (data != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //快速点击判断
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(itemView.getContext(), SummaryReportActivity.class);
                    intent.putExtra("mission_history_id", data.getMission_history_id());
                    itemView.getContext().startActivity(intent);
                }
            });
            // The finish timestamp is formatted before any chapter check, so it is set even
            // without chapter data.
            lastTimeTv.setText(DateUtil.getTimeStampToString3(data.getFinish_timestamp()));
            // Without chapter score history the name, image and bar are not touched and show what
            // the row last held.
            if (data.getChapter_score_history() != null) {
                chapterNameTv.setText(data.getChapter_score_history().getName());
                if (!TextUtils.isEmpty(data.getChapter_score_history().getPicture()))
                    GlideApp.with(itemView.getContext()).load(data.getChapter_score_history().getPicture()).into(chapterImg);
                masterProgressbar.setProgress(100);
                // The after score is a fraction scaled by 100 and truncated, e.g. 0.645 gives 64;
                // the before score fills the secondary track.
                masterProgressbar.setProgress((int) (data.getChapter_score_history().getAfter_score() * 100));
                masterProgressbar.setSecondaryProgress((int) (data.getChapter_score_history().getBefore_score() * 100));
            }
        }
    }
}
