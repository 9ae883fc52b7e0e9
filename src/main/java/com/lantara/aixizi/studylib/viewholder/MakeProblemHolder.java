/*
 * Binds one answer option of a question in a list: the option shows either its first image or its
 * rich text, a label derived from its list position, and chosen or unchosen colors. Tapping the
 * row posts a sticky MakeProblemChooseOptionsEvent carrying that position, so the subscriber that
 * receives it decides the choice; the holder itself changes no state on tap.
 */
package com.lantara.aixizi.studylib.viewholder;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.lantara.aixizi.commonlib.bean.MakeProblemOptions;
import com.lantara.aixizi.commonlib.event.MakeProblemChooseOptionsEvent;
import com.lantara.aixizi.commonlib.net.zglide.GlideApp;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.aixizi.commonlib.utils.StringUtil;
import com.lantara.aixizi.studylib.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MakeProblemHolder extends RecyclerView.ViewHolder {

    private TextView chooseOptionsTv;
    private FlexibleRichTextView chooseContentTv;
    private ImageView imageView;
    private View view;

    public MakeProblemHolder(View itemView) {
        super(itemView);
        chooseOptionsTv = itemView.findViewById(R.id.tv_choose_options);
        chooseContentTv = itemView.findViewById(R.id.tv_choose_content);
        imageView = itemView.findViewById(R.id.image);
        view = itemView.findViewById(R.id.view);
    }

    /**
     * With null data nothing is changed, so the views keep whatever an earlier bind set.
     */
    public void onBind(final int position, MakeProblemOptions data) {
        if (data != null) {
            ArrayList<String> imgList = data.getImg();
            // Only the first image is used. When one exists the text view is hidden; otherwise the
            // image view is hidden and the text is shown, so a reused holder never shows both.
            if (imgList != null && imgList.size() > 0) {
                String img = imgList.get(0);
                GlideApp.with(itemView.getContext()).load(img).into(imageView);
                imageView.setVisibility(View.VISIBLE);
                chooseContentTv.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.GONE);
                chooseContentTv.setVisibility(View.VISIBLE);
                chooseContentTv.setText(data.getText());
            }
            chooseOptionsTv.setText(StringUtil.numToLetter(position));
            // Chosen options get the 54c9c0 background with white text, others the white
            // background with dark gray text.
            if (data.isChoose()) {
                chooseOptionsTv.setBackgroundResource(R.drawable.bg_corner_left_54c9c0_10);
                chooseOptionsTv.setTextColor(Color.parseColor("#ffffff"));
            } else {
                chooseOptionsTv.setBackgroundResource(R.drawable.bg_corner_left_white_10);
                chooseOptionsTv.setTextColor(Color.parseColor("#333333"));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps for which ClickUtil.isFastClick returns true are dropped without
                    // posting anything.
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // The position is the one captured when this bind ran. A sticky post also
                    // stays stored in EventBus for subscribers that register later.
                    EventBus.getDefault().postSticky(new MakeProblemChooseOptionsEvent(position));
                }
            });
        }

    }
}
