/*
 * Draws a header band above the first item of each group in a RecyclerView. A DecorationCallback
 * gives each adapter position a group id and header text. getItemOffsets reserves topGap pixels
 * above each item that starts a group, and onDraw paints an accent-colored rectangle and the
 * uppercased text into that space. Items whose group id is negative get neither space nor header.
 */
package com.lantara.aixizi.commonlib.zrecyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

import com.lantara.aixizi.commonlib.R;

public class SectionItemDecoration extends RecyclerView.ItemDecoration {

    private final String TAG = this.getClass().getSimpleName();
    private Paint paint;
    private DecorationCallback callback;
    private TextPaint textPaint;
    private Paint.FontMetrics fontMetrics;
    private int topGap;

    public SectionItemDecoration(Context context, DecorationCallback decorationCallback) {
        Resources res = context.getResources();
        callback = decorationCallback;
        paint = new Paint();
        paint.setColor(res.getColor(R.color.colorAccent));
        textPaint = new TextPaint();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(80);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);
        fontMetrics = new Paint.FontMetrics();
        textPaint.getFontMetrics(fontMetrics);
        // The header band is one line of the header text high.
        topGap = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A view that is being removed yields RecyclerView.NO_POSITION (-1), and that value goes
        // to the callback unchanged.
        int pos = parent.getChildAdapterPosition(view);
        Log.i(TAG, "getItemOffsets：" + pos);
        if (callback.getGroupId(pos) < 0) return;
        // With group ids 4, 4, 7 for positions 0 to 2, positions 0 and 2 get topGap and position 1
        // gets no extra space.
        if (pos == 0 || isFirstInGroup(pos))
            outRect.top = topGap;
        else
            outRect.top = 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int left = parent.getPaddingLeft(), right = parent.getWidth() - parent.getPaddingRight();
        final int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            // A child with a negative group id gets no header; the children after it still do.
            if (callback.getGroupId(position) < 0) continue;
            String firstLine = callback.getGroupFirstLine(position).toUpperCase();
            if (position == 0 || isFirstInGroup(position)) {
                float top, bottom;
                // The band fills the gap that getItemOffsets left above the view, running from
                // topGap above the view's top down to that top.
                top = view.getTop() - topGap;
                bottom = view.getTop();
                c.drawRect(left, top, right, bottom, paint);
                // The y argument is the text baseline, so the text rests on the band's lower edge
                // and its descent reaches into the item.
                c.drawText(firstLine, left, bottom, textPaint);
            }
        }
    }

    /**
     * Only the previous adapter position is compared, so with ids 1, 2, 1 the third item starts a
     * new header again.
     */
    private boolean isFirstInGroup(int pos) {
        if (pos == 0)
            return true;
        else {
            final long prevGroupId = callback.getGroupId(pos - 1);
            final long currGroupId = callback.getGroupId(pos);
            return prevGroupId != currGroupId;
        }
    }

    public interface DecorationCallback {
        long getGroupId(int pos);

        String getGroupFirstLine(int pos);
    }
}
