/*
 * Binds a question's knowledge-point list as rows inside one LinearLayout. Each entry's tag goes
 * into a label whose color is chosen by its related info's edition, and its text goes into a rich
 * text view. onBind hands the teaching list to setLayout, which reuses existing child rows,
 * inflates missing ones and trims extras. When their line is tapped, rows with edition 2 or 3 post
 * a sticky EnterVedioPlayerActivityEvent carrying the entry's jump info.
 */
package com.lantara.aixizi.studylib.viewholder;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.lantara.aixizi.commonlib.bean.QuestionTeachInfoTeachListData;
import com.lantara.aixizi.commonlib.bean.QuestionTeachInfoTeachListRelateInfoData;
import com.lantara.aixizi.commonlib.bean.TopicData;
import com.lantara.aixizi.commonlib.event.EnterVedioPlayerActivityEvent;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.aixizi.studylib.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:题目页recycleview知识点列表的view
 */

public class TopicTwoHolder extends RecyclerView.ViewHolder {
    /**
     * Inflater built from the item view's Context, created once and used for every new row.
     */
    private LayoutInflater inflater;
    private LinearLayout layout_2;

    public TopicTwoHolder(View itemView) {
        super(itemView);
        inflater = LayoutInflater.from(itemView.getContext());
        layout_2 = itemView.findViewById(R.id.layout_topic_item_two);
    }

    public void onBind(TopicData data, int position) {
        if (data == null || data.getTeach_list() == null) {
            return;
        }
        setLayout(data.getTeach_list());
    }

    /**
     * Reuses child rows already in the layout by index and inflates only the missing ones. Rows
     * left over from a longer earlier list are removed.
     */
    public void setLayout(final ArrayList<QuestionTeachInfoTeachListData> list) {
        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            // getChildAt returns null past the last child, which marks an index that needs a new
            // row.
            View view = layout_2.getChildAt(i);
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                // Inflated against layout_2 for its layout params but not attached, then added at
                // index i, which equals the current child count because all lower indices already
                // exist.
                view = inflater.inflate(R.layout.studylib_activity_topic_item_two_item, layout_2, false);
                viewHolder.leftTv = view.findViewById(R.id.tv_label_knowledge);
                viewHolder.rightTv = view.findViewById(R.id.tv_content_knowledge);
                viewHolder.lineView = view.findViewById(R.id.view);
                view.setTag(viewHolder);
                layout_2.addView(view, i);
            } else {
                // Rows added by this method carry their ViewHolder as the tag, which is read back
                // here instead of searching the row's views again.
                viewHolder = (ViewHolder) view.getTag();
            }
            final QuestionTeachInfoTeachListData data = list.get(i);
            // A null entry leaves the row's text and colors from its previous bind; a null related
            // info skips only the color and click setup.
            if (data != null) {

                viewHolder.leftTv.setText(data.getTag());
                viewHolder.rightTv.setText(data.getText());

                final QuestionTeachInfoTeachListRelateInfoData cData = data.getRelate_info();
                if (cData != null) {
                    // Editions 0 and 1 change colors and clear the click. Editions 2 and 3 also make the line
                    // clickable; other editions keep the styling from the previous bind.
                    if (cData.getEdition() == 0) {//绿色
                        viewHolder.leftTv.setBackgroundResource(R.drawable.bg_line_54c9c0_corner_6);
                        viewHolder.leftTv.setTextColor(Color.parseColor("#54c9c0"));
                        viewHolder.lineView.setOnClickListener(null);
                    } else if (cData.getEdition() == 1) {//蓝色
                        viewHolder.leftTv.setBackgroundResource(R.drawable.bg_line_48a9eb_corner_6);
                        viewHolder.leftTv.setTextColor(Color.parseColor("#48a9eb"));
                        viewHolder.lineView.setOnClickListener(null);
                    } else if (cData.getEdition() == 2 || cData.getEdition() == 3) {//橙色
                        viewHolder.leftTv.setBackgroundResource(R.drawable.bg_line_ffd006_corner_6);
                        viewHolder.leftTv.setTextColor(Color.parseColor("#ffd006"));
                        // Editions 0 and 1 clear this listener, so a reused row drops an old
                        // jump target when its new edition is 0 or 1.
                        viewHolder.lineView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickUtil.isFastClick()) {
                                    return;
                                }
                                // The jump info is read, when the tap happens, from the entry
                                // captured at bind time.
                                String info = cData.getJump_info();
                                EventBus.getDefault().postSticky(new EnterVedioPlayerActivityEvent(info));
                            }
                        });
                    }
                }

            }


        }
        if (layout_2.getChildCount() > list.size()) {
            // Drops rows beyond the new list size: 5 rows and a 3-item list remove 2 views
            // starting at index 3.
            layout_2.removeViews(list.size(), layout_2.getChildCount() - list.size());
        }
    }

    /**
     * Per-row view cache stored as the row's tag, so reused rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        TextView leftTv;//左侧标名,比如，定理；
        FlexibleRichTextView rightTv;//右侧知识点
        View lineView;//右侧线条
    }

}
