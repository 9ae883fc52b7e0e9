/*
 * Freehand drawing view. Each touch from down to up becomes one Path in paths, and onDraw draws
 * all paths in order with a single black, round-capped stroke paint 4 dp wide. undo and redo move
 * the last path between paths and undonePaths, which act as two stacks, and starting a new stroke
 * empties undonePaths. The isCan methods report whether each stack has entries. The board's own
 * OnTouchListener hears down, move and up after the path is updated and before the redraw is
 * queued.
 */
package com.lantara.xizhi_course.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Scratch board: each finger stroke becomes a path; strokes can be undone, redone and cleared, and
 * the touch phases are reported to an OnTouchListener.
 */
public class ZWritingBoardView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Path> paths = new ArrayList<>();
    private final List<Path> undonePaths = new ArrayList<>();
    private Path currentPath;
    private OnTouchListener onTouchListener;

    public ZWritingBoardView(Context context) {
        this(context, null);
    }

    public ZWritingBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Takes the board's nested OnTouchListener, so this is an overload beside View's own
     * setOnTouchListener, not a replacement for it.
     */
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(x, y);
                paths.add(currentPath);
                // A new stroke ends the redo history.
                undonePaths.clear();
                if (onTouchListener != null) onTouchListener.onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                // Move events that arrive after an up or cancel have no current path, so they only
                // reach the listener.
                if (currentPath != null) currentPath.lineTo(x, y);
                if (onTouchListener != null) onTouchListener.onTouchMove();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentPath = null;
                if (onTouchListener != null) onTouchListener.onTouchUp();
                break;
            default:
                break;
        }
        invalidate();
        // Returning true for every event keeps the rest of the gesture, its move and up events,
        // coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
    }

    public void undo() {
        if (!paths.isEmpty()) {
            // Example: with strokes A, B and C, two undos leave A on screen and C, B on the redo
            // stack, and one redo then brings back B.
            undonePaths.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undonePaths.isEmpty()) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            invalidate();
        }
    }

    /**
     * Clears the board and both histories.
     */
    public void removeAllPaint() {
        paths.clear();
        undonePaths.clear();
        invalidate();
    }

    public boolean isCanUndo() {
        return !paths.isEmpty();
    }

    public boolean isCanRedo() {
        return !undonePaths.isEmpty();
    }

    /**
     * Counts only the strokes on screen. After every stroke has been undone this returns false,
     * even though removeAllPaint would still empty the redo stack.
     */
    public boolean isCanClear() {
        return !paths.isEmpty();
    }

    public interface OnTouchListener {
        void onTouchDown();

        void onTouchMove();

        void onTouchUp();
    }
}
