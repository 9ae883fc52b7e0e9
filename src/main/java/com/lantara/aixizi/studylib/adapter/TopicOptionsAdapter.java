/*
 * Feeds a ListView with answer options and reuses inflated rows through a ViewHolder kept in each
 * row's tag. Each option shows either its first image or its text with a prefix taken from its
 * position. Only the row at targetPosition gets color markup, and isCardData decides which color.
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
import com.lantara.aixizi.commonlib.net.zglide.GlideApp;
import com.lantara.aixizi.commonlib.utils.StringUtil;
import com.lantara.aixizi.studylib.R;

import java.util.ArrayList;

/**
 * 题目页的选项列表：用户选中的选项按答题结果着色（对为绿色，错为红色）
 */
public class TopicOptionsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<MakeProblemOptions> mDatas;
    /**
     * A value that matches no row, such as -1, leaves every option uncolored.
     */
    private int targetPosition;
    private boolean isCardData;

    /**
     * targetPosition is the 0-based option the user chose, isCardData whether that answer is right.
     */
    public TopicOptionsAdapter(Context context, ArrayList<MakeProblemOptions> mDatas, int targetPosition, boolean isCardData) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.targetPosition = targetPosition;
        this.isCardData = isCardData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for any row.
        return mDatas == null ? 0 : mDatas.size();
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
        // A null view means there is no row to recycle, so one is inflated and its two views are
        // cached in the tag; otherwise the cached lookup is reused.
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
        // When there is any image, only the first one is shown and the text is hidden, so an image
        // option never shows the chosen-answer color.
        if (imgs != null && imgs.size() > 0) {
            GlideApp.with(context).load(imgs.get(0)).into(vh.imageView);
            vh.imageView.setVisibility(View.VISIBLE);
            vh.textView.setVisibility(View.GONE);
        } else {
            vh.imageView.setVisibility(View.GONE);
            vh.textView.setVisibility(View.VISIBLE);
            // The label joins StringUtil.numToLetter of the 0-based position and the option text
            // with a dot.
            String text = StringUtil.numToLetter(i) + "." + data.getText();
            if (i == targetPosition) {
                // The whole label, prefix included, is wrapped in one color tag pair for
                // FlexibleRichTextView to render.
                vh.textView.setText((isCardData ? "[color=#51C0AF]" : "[color=#e17d70]") + text + "[/color]");
            } else {
                // Setting plain text here also clears any markup that a recycled row kept from a
                // chosen option.
                vh.textView.setText(text);
            }
        }
        return view;
    }

    static class ViewHolder {
        FlexibleRichTextView textView;
        ImageView imageView;
    }
}
