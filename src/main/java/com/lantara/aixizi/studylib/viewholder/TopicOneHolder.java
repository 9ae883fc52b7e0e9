/*
 * Binds one teaching step of a question as a timeline row. The row has rich text colored by circle
 * type, an indent taken from the step's stage, a dot with connecting lines above and below, and a
 * picture badge when the step has images. Tapping the badge opens PicPreViewPagerActivity with the
 * image list. When the step is operable, tapping the cover over the text posts a sticky
 * TopicStepClickEvent with the adapter position. A background type of 1 highlights the row and
 * shortly after shows a tooltip popup above it: tapping the tooltip posts TopicStepCheckEvent, and
 * dismissing it posts TopicStepCancelEvent.
 */
package com.lantara.aixizi.studylib.viewholder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.lantara.aixizi.commonlib.bean.QuestionTeachInfoStepListData;
import com.lantara.aixizi.commonlib.bean.TopicData;
import com.lantara.aixizi.commonlib.event.TopicStepCancelEvent;
import com.lantara.aixizi.commonlib.event.TopicStepCheckEvent;
import com.lantara.aixizi.commonlib.event.TopicStepClickEvent;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.xizhi_common.utils.DensityUtil;
import com.lantara.aixizi.studylib.R;
import com.lantara.aixizi.studylib.activity.PicPreViewPagerActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:题目页recycleview的view
 */

public class TopicOneHolder extends RecyclerView.ViewHolder {
    private FlexibleRichTextView flexibleRichTextView;//显示文字
    private ImageView imageView;//显示“看图”标志
    private View circleView;//显示circle
    private View topLineView;//显示上面的line
    private View bottomLineView;//显示下面的line
    private FrameLayout parentLayout;//父布局
    private FrameLayout frameLayout;//包含图片和文字的布局
    private View coverView;//遮罩
    /**
     * Tip view shared by this holder's popups; null until the first tip is shown.
     */
    private View view;//popupwindow


    public TopicOneHolder(View itemView) {
        super(itemView);
        parentLayout = itemView.findViewById(R.id.layout_topic_item_one);
        frameLayout = itemView.findViewById(R.id.layout_frame);
        coverView = itemView.findViewById(R.id.view_cover);
        topLineView = itemView.findViewById(R.id.view_line_top);
        bottomLineView = itemView.findViewById(R.id.view_line_bottom);
        circleView = itemView.findViewById(R.id.view_circle);
        flexibleRichTextView = itemView.findViewById(R.id.tv_content);
        imageView = itemView.findViewById(R.id.image);
    }

    /**
     * 初始化数据
     */
    public void onBind(TopicData data, int position) {
        if (data == null || data.getQuestionTeachInfoStepListData() == null) {
            return;
        }
        // This plain text stays only when the circle type is none of 0, 1 and 2, since those types
        // replace it with color-tagged text below.
        flexibleRichTextView.setText(data.getQuestionTeachInfoStepListData().getText());
        /**设置父布局padding*/
        int padding = DensityUtil.dp2px(itemView.getContext(), 7.0f);
        // Left padding is 7 dp plus 35 px per indent stage; on a screen where 7 dp is 21 px, stage
        // 2 gives 21 + 70 = 91 px on the left and 21 px on the right.
        parentLayout.setPadding(padding + data.getQuestionTeachInfoStepListData().getIndent_stage() * 35, 0, padding, 0);

        int backgroud = data.getViewholder_one_bgcolor_type();
        /**设置父布局背景*/
        if (backgroud == 0) {
            parentLayout.setBackgroundResource(R.drawable.bg_corner_white_8);
        } else if (backgroud == 1) {
            parentLayout.setBackgroundResource(R.drawable.bg_f1f9f6_corner_8);
            // Only the highlighted background shows the tip popup, which is anchored to the whole
            // row.
            showTipPopupwindow(itemView.getContext(), parentLayout, position, data.getQuestionTeachInfoStepListData());
        }

        int circleType = data.getViewholder_one_circle_type();
        if (circleType == 0) {//绿色点
            /***设置圆点颜色*/
            circleView.setBackgroundResource(R.drawable.green_dot_8);
            // The text is wrapped in color tags that FlexibleRichTextView renders: #666666 for
            // types 0 and 1, #48a9eb for type 2.
            flexibleRichTextView.setText("[color=#666666]" + data.getQuestionTeachInfoStepListData().getText() + "[/color]");
        } else if (circleType == 1) {//灰色点
            /***设置圆点颜色*/
            circleView.setBackgroundResource(R.drawable.gray_dot_8);
            flexibleRichTextView.setText("[color=#666666]" + data.getQuestionTeachInfoStepListData().getText() + "[/color]");
        } else if (circleType == 2) {//蓝色点
            /***设置圆点颜色*/
            circleView.setBackgroundResource(R.drawable.blue_dot_8);
            flexibleRichTextView.setText("[color=#48a9eb]" + data.getQuestionTeachInfoStepListData().getText() + "[/color]");
        }


        /**设置线段*/
        if (data.isViewholder_one_isconnection()){
            // Both lines are first made visible so a recycled row does not keep hidden lines.
            // Connection type 0 then hides the top line, type 2 the bottom line, and any other
            // type keeps both.
            topLineView.setVisibility(View.VISIBLE);
            bottomLineView.setVisibility(View.VISIBLE);
            int connectType = data.getViewholder_one_connection_type();
            if(connectType == 0){//上线不显示
                topLineView.setVisibility(View.INVISIBLE);
            }
            else if(connectType == 2){//下线不显示
                bottomLineView.setVisibility(View.INVISIBLE);
            }
        }
        else {//上下线都不显示
            topLineView.setVisibility(View.INVISIBLE);
            bottomLineView.setVisibility(View.INVISIBLE);
        }

        /**设置图片*/
        int px30 = DensityUtil.dp2px(itemView.getContext(), 18.0f);
        int px60 = DensityUtil.dp2px(itemView.getContext(), 40.0f);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        // The cover gets the same left margin as the text frame, so both start at the same offset:
        // 40 dp leaves room for the picture badge, and 18 dp is used when there is none.
        FrameLayout.LayoutParams coverViewLayoutParams = (FrameLayout.LayoutParams) coverView.getLayoutParams();
        if (data.getQuestionTeachInfoStepListData().getImg() != null && data.getQuestionTeachInfoStepListData().getImg().size() != 0) {
            // One image shows the single-picture badge and more than one the multi-picture badge;
            // both shift the text by the same margin.
            if (data.getQuestionTeachInfoStepListData().getImg().size() == 1) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.picture_one);
                layoutParams.leftMargin = px60;
                coverViewLayoutParams.leftMargin = px60;
            } else {//多张图片
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.picture_more);
                layoutParams.leftMargin = px60;
                coverViewLayoutParams.leftMargin = px60;
            }
        } else {
            imageView.setVisibility(View.GONE);
            layoutParams.leftMargin = px30;
            coverViewLayoutParams.leftMargin = px30;
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(itemView.getContext(), PicPreViewPagerActivity.class);
                intent.putExtra("imageUrls", data.getQuestionTeachInfoStepListData().getImg());
                itemView.getContext().startActivity(intent);
            }
        });


        /**是否可操作*/
        boolean isCanOper = data.isCanOper();
        // A disabled cover does not invoke its click listener, so a step that is not operable
        // posts no click event.
        coverView.setEnabled(isCanOper);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Posted as sticky, so EventBus keeps the event and also delivers it to
                // subscribers that register later; the position is the one from this bind.
                EventBus.getDefault().postSticky(new TopicStepClickEvent(position));
            }
        });


    }

    /**
     * 显示Tip Popupwindow
     */
    private void showTipPopupwindow(final Context context, final View locationView, final int position, final QuestionTeachInfoStepListData questionTeachInfoStepListData) {
        final int width = DensityUtil.dp2px(context, 150);
        final int height = DensityUtil.dp2px(context, 50);
        // Runs the popup code 5 ms later through a Handler on the calling thread's Looper, after
        // onBind has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The inflated tip view is kept and reused by later popups from this holder once
                // no earlier popup still holds it.
                if (view == null || view.getParent() != null) {
                    view = LayoutInflater.from(context).inflate(R.layout.studylib_layout_popupwindow_tooltip, null);
                    view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                }
                final PopupWindow popupWindow = new PopupWindow(view, width, height);
                popupWindow.setBackgroundDrawable(null);
                popupWindow.setOutsideTouchable(true);
                // The x offset lines up the popup's right edge with the row's right edge, and the
                // y offset lifts the popup above the row. For a 600 by 120 px row and a 450 by 150
                // px popup, the offsets are 150 and -270, which puts the popup's bottom on the
                // row's top.
                popupWindow.showAsDropDown(locationView, locationView.getWidth() - width, -locationView.getHeight() - height);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Any dismissal not filtered by ClickUtil.isFastClick posts a cancel event
                        // for this position, including the dismissal from tapping the tip.
                        if (ClickUtil.isFastClick()) {
                            return;
                        }
                        EventBus.getDefault().postSticky(new TopicStepCancelEvent(position));
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastClick()) {
                            return;
                        }
                        // The popup is dismissed before the check event is posted, and the event
                        // carries this step's data along with its position.
                        popupWindow.dismiss();
                        EventBus.getDefault().postSticky(new TopicStepCheckEvent(position, questionTeachInfoStepListData));
                    }
                });
            }
        }, 5);
    }


}
