/*
 * Binds a type 2 analysis row from the item's AnalysisFeatureBean and can play a staged reveal.
 * onBind picks labels and one accent color from the feature type, fills the two LaTeX views, and
 * then hides the name, tag, title and description views. Only when the item's open flag is set
 * does showAnim bring them back, by chaining three animations where each one is started from the
 * previous one's end callback.
 */
package com.lantara.xizhi_course.business.questionanalysis;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantara.xizhi_common.latex.LaTeXView;
import com.lantara.xizhi_course.R;
import com.lantara.xizhi_course.bean.analysis.AnalysisFeatureBean;
import com.lantara.xizhi_course.bean.analysis.TopicAnalysisData;

public class QuestionAnalysisTwoHolder extends RecyclerView.ViewHolder {

    private TextView nameTv;

    private TextView tag1Tv;

    private TextView tagTv;

    private LaTeXView tagTitleQrt;

    private LaTeXView descQrt;


    public QuestionAnalysisTwoHolder(@NonNull View itemView) {
        super(itemView);

        tagTv = (TextView)itemView.findViewById(R.id.tv_tag);
        tag1Tv = (TextView)itemView.findViewById(R.id.tv_tag_1);
        tagTitleQrt = (LaTeXView)itemView.findViewById(R.id.qrt_tag_title);
        descQrt = (LaTeXView)itemView.findViewById(R.id.qa_topic);
        nameTv = (TextView)itemView.findViewById(R.id.tv_name);
    }

    /**
     * Returns early without touching any view when the bean or its feature bean is null, so a
     * recycled holder then keeps the previous row's content.
     */
    public void onBind(TopicAnalysisData bean){
        if(bean == null || bean.getCqtAnalysisFeatureBean() == null){
            return;
        }
        AnalysisFeatureBean itemBean = bean.getCqtAnalysisFeatureBean();

        int color;
        // Type 0 selects the known-condition labels and the first color; every other type value,
        // not just 1, falls through to the solve-for labels and the second color.
        if(itemBean.getType() == 0){
            nameTv.setText("已知条件？");
            tagTv.setText("已知");
            tag1Tv.setText("已知");
            color = Color.parseColor("#2ABDB2");
            tagTitleQrt.setTextColor(Color.parseColor("#2ABDB2"));
        }else{
            nameTv.setText("求解内容？");
            tagTv.setText("求解");
            tag1Tv.setText("求解");
            color = Color.parseColor("#FFBD0B");
            tagTitleQrt.setTextColor(Color.parseColor("#FFBD0B"));
        }
        nameTv.setTextColor(color);
        tagTv.setTextColor(color);
        // The stroke width of 1 is in pixels; tag1Tv gets the label text but neither the color nor
        // this bordered background.
        GradientDrawable gd =  (GradientDrawable)ContextCompat.getDrawable(itemView.getContext(), R.drawable.xizhi_course_shape_course_analysis_item_two_tag_bg);
        if(gd != null){
            gd.setStroke(1, color);
            tagTv.setBackgroundDrawable(gd);
        }
        tagTitleQrt.setLatex(itemBean.getTitles());
        descQrt.setLatex(itemBean.getTexts());

        // These views are hidden on every bind so a reused holder starts blank; without the open
        // flag the row stays blank, because only showAnim makes them visible again.
        tagTv.setVisibility(View.INVISIBLE);
        tagTitleQrt.setVisibility(View.INVISIBLE);
        descQrt.setVisibility(View.INVISIBLE);
        nameTv.setVisibility(View.INVISIBLE);

        if(bean.isOpenAnim()){
            showAnim();
        }
    }

    /**
     * After a 300 ms start offset, nameTv slides left by one full parent width over 800 ms, and
     * fillAfter keeps it there. Its end callback shows tagTv and fades tagTitleQrt from alpha 0 to
     * 1 over 300 ms. That fade's end then slides descQrt up from one own height below into place
     * over 300 ms, so the whole reveal takes about 300 + 800 + 300 + 300 = 1700 ms.
     */
    private void showAnim(){
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(800);
        animation.setFillAfter(true);
        animation.setStartOffset(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                nameTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE takes nameTv out of the layout, not just out of sight.
                nameTv.setVisibility(View.GONE);
                tagTv.setVisibility(View.VISIBLE);
                AlphaAnimation animation1 = new AlphaAnimation(0f, 1f);
                animation1.setFillAfter(true);
                animation1.setDuration(300);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The title becomes visible as the fade begins, so it appears starting
                        // from alpha 0 instead of popping in at full opacity.
                        tagTitleQrt.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        TranslateAnimation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, 1f,
                                Animation.RELATIVE_TO_SELF, 0f);
                        animation2.setDuration(300);
                        animation2.setFillAfter(true);
                        animation2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // descQrt becomes visible only when its slide starts, so it is
                                // never seen before the title fade has finished.
                                descQrt.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        descQrt.startAnimation(animation2);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                tagTitleQrt.startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        nameTv.startAnimation(animation);
    }
}
