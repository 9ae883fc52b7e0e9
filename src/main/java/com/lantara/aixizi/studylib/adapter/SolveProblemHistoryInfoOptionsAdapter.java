/*
 * Renders the options of a past problem, one row per MakeProblemOptions, and uses the recorded
 * answer_set to colour the options that were answered. getView shows only an image when the option
 * has image URLs. Otherwise it shows lettered rich text, tinted by whether the matching answer's
 * result equals 1. reflashData replaces only the options, while answer_set stays as given to the
 * constructor.
 */
package com.lantara.aixizi.studylib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.lantara.aixizi.commonlib.bean.MakeProblemOptions;
import com.lantara.aixizi.commonlib.bean.QuestionHistoriesDataAnswerSet;
import com.lantara.aixizi.commonlib.net.zglide.GlideApp;
import com.lantara.aixizi.commonlib.utils.StringUtil;
import com.lantara.aixizi.studylib.R;

import java.util.ArrayList;

public class SolveProblemHistoryInfoOptionsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<MakeProblemOptions> mDatas;
    /**
     * These are the recorded answers: each entry's getAnswer() is compared with the option's
     * position, and a getResult() of 1 selects the first colour.
     */
    private ArrayList<QuestionHistoriesDataAnswerSet> answer_set;

    public SolveProblemHistoryInfoOptionsAdapter(Context context, ArrayList<MakeProblemOptions> mDatas, ArrayList<QuestionHistoriesDataAnswerSet> answer_set) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.answer_set = answer_set;
    }

    public void reflashData(ArrayList<MakeProblemOptions> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int id) {
        return mDatas.get(id);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.studylib_activity_topic_lv_item, viewGroup, false);
            vh.textView = (FlexibleRichTextView) view.findViewById(R.id.tv_option);
            vh.imageView = (ImageView) view.findViewById(R.id.image);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        MakeProblemOptions data = mDatas.get(i);
        ArrayList<String> imgs = data.getImg();
        // Only the first image URL is loaded, and the text view is hidden so an image option shows
        // no text.
        if (imgs != null && imgs.size() > 0) {
            String img = imgs.get(0);
            GlideApp.with(context).load(img).into(vh.imageView);
            vh.imageView.setVisibility(View.VISIBLE);
            vh.textView.setVisibility(View.GONE);
        } else {
            vh.imageView.setVisibility(View.GONE);
            vh.textView.setVisibility(View.VISIBLE);
            if (answer_set != null) {
                // The loop stops at the first answer in answer_set that refers to this option,
                // and that answer decides how this option looks.
                for (QuestionHistoriesDataAnswerSet answerSet : answer_set) {
                    int answer = answerSet.getAnswer();
                    int result = answerSet.getResult();
                    // The answer is compared with the zero-based position, so an answer of 0
                    // refers to the first option.
                    boolean b = result == 1;
                    if (answer == i) {
                        // The colour tags are markup for FlexibleRichTextView. For example,
                        // position 2 with answer 2 and result 1 gives "[color=#51C0AF]" +
                        // numToLetter(2) + "." + text + "[/color]", and any other result uses
                        // #e17d70 instead.
                        if (b) {
                            vh.textView.setText("[color=#51C0AF]" + StringUtil.numToLetter(i) + "." + data.getText() + "[/color]");
                        } else {
                            vh.textView.setText("[color=#e17d70]" + StringUtil.numToLetter(i) + "." + data.getText() + "[/color]");
                        }
                        break;
                    } else {
                        // Plain text is written for each answer that does not match and is
                        // overwritten if a later answer matches: with answers 0 then 2, option 2
                        // is first set plain and then coloured.
                        vh.textView.setText(StringUtil.numToLetter(i) + "." + data.getText());
                    }
                }
            }
        }
        return view;
    }

    static class ViewHolder {
        FlexibleRichTextView textView;
        ImageView imageView;
    }
}
