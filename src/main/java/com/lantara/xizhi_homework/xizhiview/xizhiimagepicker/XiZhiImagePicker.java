/*
 * Builds its views in code: the image on top, then a row holding the previous arrow, the counter
 * and the next arrow. All navigation goes through show, which clamps the index, loads the image
 * with Glide, and updates the counter and the enabled state of the arrows. setImgsAndCurIndex
 * replaces the list and then calls show.
 */
package com.lantara.xizhi_homework.xizhiview.xizhiimagepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantara.xizhi_common.R;
import com.lantara.xizhi_common.bean.media.ImageData;
import com.lantara.xizhi_common.views.ImagePreviewDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one image of a list at a time, with "‹ n/total ›" below it to step through the list; a tap
 * on the image opens the list in an ImagePreviewDialog at that image.
 */
public class XiZhiImagePicker extends LinearLayout {
    private final ImageView mImage;
    private final TextView mPrevious;
    private final TextView mIndex;
    private final TextView mNext;
    /**
     * The view's own copy of the caller's list; it is also the list handed to the preview dialog.
     */
    private final ArrayList<ImageData> mImgs = new ArrayList<>();
    private int mCurIndex;

    public XiZhiImagePicker(Context context) {
        this(context, null);
    }

    public XiZhiImagePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mImage = new ImageView(context);
        mImage.setAdjustViewBounds(true);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        mPrevious = new TextView(context);
        mPrevious.setText("‹");
        mIndex = new TextView(context);
        mNext = new TextView(context);
        mNext.setText("›");
        // 12 dp in pixels: at density 2 this is 24 px on each side of the arrows.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mPrevious.setPadding(pad, 0, pad, 0);
        mNext.setPadding(pad, 0, pad, 0);
        bar.addView(mPrevious);
        bar.addView(mIndex);
        bar.addView(mNext);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The neighbouring index may fall outside the list; show clamps it back into range.
        mPrevious.setOnClickListener(v -> show(mCurIndex - 1));
        mNext.setOnClickListener(v -> show(mCurIndex + 1));
        mImage.setOnClickListener(v -> {
            if (!mImgs.isEmpty()) {
                new ImagePreviewDialog(getContext(), mImgs, mCurIndex, R.style.XizhiDialog).show();
            }
        });
    }

    /**
     * Shows imgs, starting at curIndex.
     */
    public void setImgsAndCurIndex(List<ImageData> imgs, int curIndex) {
        // A null list is treated as empty.
        mImgs.clear();
        if (imgs != null) {
            mImgs.addAll(imgs);
        }
        show(curIndex);
    }

    private void show(int index) {
        // With no images, the picture and counter are cleared and mCurIndex keeps its old value.
        if (mImgs.isEmpty()) {
            mImage.setImageDrawable(null);
            mIndex.setText("");
            return;
        }
        // Clamps into 0..size-1: with 3 images, 5 becomes 2 and -1 becomes 0.
        mCurIndex = Math.max(0, Math.min(index, mImgs.size() - 1));
        Glide.with(getContext()).load(mImgs.get(mCurIndex).getUrl()).into(mImage);
        // One-based for display: index 1 of 3 shows as 2/3.
        mIndex.setText((mCurIndex + 1) + "/" + mImgs.size());
        // The arrows are disabled at the ends of the list; with one image, both are off.
        mPrevious.setEnabled(mCurIndex > 0);
        mNext.setEnabled(mCurIndex < mImgs.size() - 1);
    }
}
