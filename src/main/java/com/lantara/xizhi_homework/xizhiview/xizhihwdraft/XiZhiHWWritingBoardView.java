/*
 * Provides a handwriting canvas backed by an off-screen bitmap twice the screen width and nearly
 * twice its height, with a configurable pen colour, pen width and background. With one finger,
 * touch points build a Path that onDraw shows live. When the finger lifts, the path is shifted
 * into bitmap coordinates, painted onto the bitmap and pushed onto savePath. With two fingers, the
 * bitmap is panned; it is drawn at (mXShift, mYShift), clamped so its top-left never moves right
 * of or below the view origin. undo moves the last path to deletePath and rebuilds the bitmap from
 * savePath, and redo moves that path back and paints it.
 */
package com.lantara.xizhi_homework.xizhiview.xizhihwdraft;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lantara.xizhi_common.utils.LogUtil;
import com.lantara.xizhi_homework.R;

import java.util.ArrayList;

/**
 * 可自动调整长宽像素点为屏幕宽高四倍的 手写画笔view
 * 可设置 画笔的宽度，画笔颜色，背景颜色
 * 用于草稿纸
 */
public class XiZhiHWWritingBoardView extends View {
    /**
     * Pairs each stroke with the Paint it was drawn with. initCanvas replaces mPaint with a new
     * object, so older strokes keep their own Paint for replay.
     */
    class DrawPath { //画的路径
        Path path;
        Paint paint;
    };
    //默认画笔颜色：白色
    private int mPaintColor = Color.WHITE;
    //默认画笔宽度：10
    private int mPaintWidth = 10;
    //默认画笔背景：黑色
    private int mCanvasBgColor = Color.BLACK;
    private int bitmapWidth; //画布长度 = 屏幕长度 * 2
    private int bitmapHeight; //画布高度 = 屏幕高度 * 2 - 90
    private int mDispWidth; //屏幕长度
    private int mDispHeight;//屏幕高度

    //当前左上角点 在全画布的偏移 = 当前屏幕左上角在 全屏幕（高度X宽度*4） 的原点的偏移
    private int mXShift = 0;
    private int mYShift = 0;

    /**
     * Shift saved when the last pan ended; each new pan adds the midpoint's travel to these
     * values.
     */
    private int mXShiftOld = 0;//上次双指移动结束时的偏移量
    private int mYShiftOld = 0;

    // 两个手指触摸点的 中间点
    private int mTwoPointDownX = 0;
    private int mTwoPointDownY = 0;
    /**
     * True from the first two-finger move until the next single-finger ACTION_DOWN. While it is
     * set, single-finger moves don't draw, and the final ACTION_UP saves the shift instead of
     * ending a stroke.
     */
    private boolean mTwoPointDowned = false;

    private Paint mPaint;
    /**
     * Stroke being drawn; ACTION_DOWN creates it and touch_up adds it to savePath.
     */
    private DrawPath dp;


    private Path mPath;
    private Paint mBitmapPaint;
    private Canvas mCanvas;
    private Bitmap mBitmap;
    private ArrayList<DrawPath> savePath; //绘画的足迹
    private ArrayList<DrawPath> deletePath; //撤销的足迹

    /**
     * Last point accepted into the current path, in view coordinates.
     */
    private float mX, mY;

    private OnTouchListener onTouchListener;

    private static final float TOUCH_TOLERANCE = 4; //识别的精度

    public interface OnTouchListener {
        void onTouchDown();

        void onTouchUp();

        void onTouchMove();
    }

    public void setOnTouchListener(OnTouchListener listener) {
        onTouchListener = listener;
    }

    public XiZhiHWWritingBoardView(Context context) {
        this(context, null);
    }

    public XiZhiHWWritingBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XiZhiHWWritingBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // XML attributes override the defaults only when present, and they must be read before
        // init, which builds the pen and bitmap from them.
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XiZhiHWWritingBoardView);
            mPaintColor = ta.getInteger(R.styleable.XiZhiHWWritingBoardView_XiZhiHWPaintColor, Color.WHITE);
            mCanvasBgColor = ta.getInteger(R.styleable.XiZhiHWWritingBoardView_XiZhiHWBoardBackground, Color.BLACK);
            mPaintWidth = ta.getInteger(R.styleable.XiZhiHWWritingBoardView_XiZhiHWPaintWidth, 10);
            ta.recycle();
        }
        init(context);
    }

    private void init(Context context) {
        //获取屏幕的宽度和高度
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        // The context must be an Activity, because it is cast to one to read the display size.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(mDisplayMetrics);
        mDispWidth = mDisplayMetrics.widthPixels;
        mDispHeight = mDisplayMetrics.heightPixels;

        bitmapWidth = mDispWidth * 2;
        // For a 1080 x 1920 display the bitmap is 2160 x 3750 pixels.
        bitmapHeight = mDispHeight * 2 - 90;

        initCanvas();
        savePath = new ArrayList<>();
        deletePath = new ArrayList<>();
    }

    /**
     * Replaces the pen, the bitmap with its canvas and the current path, leaving a blank bitmap in
     * the background colour. undo and removeAllPaint rely on this to wipe old strokes before
     * replaying or clearing.
     */
    public void initCanvas() {

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(mPaintColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mPaintWidth);
        mPaint.setAlpha(0XFF);

        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(mCanvasBgColor);
        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shift is zero or negative, so the bitmap's left and top parts slide off-screen; the
        // live path is drawn in view coordinates on top.
        canvas.drawBitmap(mBitmap, mXShift, mYShift, mBitmapPaint);
        if (mPath != null)
            canvas.drawPath(mPath, mPaint);
    }

    public boolean isCanUndo() {
        return savePath != null && savePath.size() > 0;
    }

    public boolean isCanRedo() {
        return deletePath != null && deletePath.size() > 0;
    }

    /**
     * Clear is offered while either stack holds a path.
     */
    public boolean isCanClear() {
        return isCanUndo() || isCanRedo();
    }

    public void undo() {
        if (savePath != null && savePath.size() > 0) {
            // The bitmap is rebuilt from blank because strokes already painted on it can't be
            // erased one by one. For example, with strokes A, B and C, undo moves C to deletePath
            // and replays A and B.
            initCanvas();
            //回撤最后一次路径
            DrawPath drawPath = savePath.get(savePath.size() - 1);
            deletePath.add(drawPath);
            savePath.remove(savePath.size() - 1);
            //重新绘制路径
            for (DrawPath dp : savePath) {
                mCanvas.drawPath(dp.path, dp.paint);
            }
            invalidate();// 刷新
        }
    }

    public void redo() {
        if (deletePath != null && deletePath.size() > 0) {
            DrawPath dp = deletePath.get(deletePath.size() - 1);
            savePath.add(dp);
            // Redo paints the restored path over the current bitmap without a rebuild. After
            // undoing C and then B, redo brings back B first.
            mCanvas.drawPath(dp.path, dp.paint);
            deletePath.remove(deletePath.size() - 1);
            invalidate();
        }
    }

    /**
     * Empties both stacks, so undo, redo and clear all report false until the next stroke.
     */
    public void removeAllPaint() {
        initCanvas();
        invalidate();
        savePath.clear();
        deletePath.clear();
    }

    /**
     * Starts the path at the first touch point and records that point as the last accepted one.
     */
    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    /**
     * A point is dropped when it is closer than TOUCH_TOLERANCE on both axes. From (10,10), a move
     * to (12,13) is ignored but (15,11) is accepted. Each accepted point adds a quadratic curve
     * whose control point is the previous point and whose end is the midpoint, which smooths the
     * line.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    /**
     * Moves the path from view to bitmap coordinates. With mXShift = -300, a point drawn at view x
     * = 100 lands at bitmap x = 400, the spot the shifted bitmap showed under the finger.
     */
    private void touch_up() {

        //画笔在全图上的偏移 =  全图的偏移(负) 的相反数
        mPath.offset(-mXShift, -mYShift);
        mCanvas.drawPath(mPath, mPaint);
        // dp holds this same Path object, so the saved stroke is the offset one that undo and redo
        // replay on mCanvas.
        savePath.add(dp);
        mPath = null; //防止多次提起笔，mPath回执上次的（同时要在 onDraw 中判断 path 为null）
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.INSTANCE.d(String.format("onTouchEvent point:%s event:%s", event.getPointerCount(), event.getAction()));
        float x = event.getX(); //当前点击event的坐标
        float y = event.getY();

        if (event.getPointerCount() == 1) { //单指：画
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new single touch ends pan mode and starts a new stroke with the current
                    // pen.
                    mTwoPointDowned = false;
                    mTwoPointDownX = 0;
                    mTwoPointDownY = 0;
                    mPath = new Path();
                    dp = new DrawPath();
                    dp.path = mPath;
                    dp.paint = mPaint;
                    touch_start(x, y);
                    invalidate();
                    if (null != onTouchListener)
                        onTouchListener.onTouchDown();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!mTwoPointDowned) {
                        touch_move(x, y);
                        invalidate();
                        if (null != onTouchListener) {
                            onTouchListener.onTouchMove();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // After a pan, lifting the last finger stores the shift as the base for the
                    // next pan instead of ending a stroke.
                    if (mTwoPointDowned) {
                        mXShiftOld = mXShift;
                        mYShiftOld = mYShift;
                    } else {
                        touch_up();
                        if (null != onTouchListener) {
                            onTouchListener.onTouchUp();
                        }
                    }

                    break;
            }
            return true;
        } else if (event.getPointerCount() == 2) { //双指移动画布
            // Only moves are handled here; other two-pointer actions just redraw.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                boolean firstTwoPointMove = !mTwoPointDowned;
                mTwoPointDowned = true;
                // The first two-finger move records the midpoint and ends the stroke in progress.
                if (firstTwoPointMove) {
                    mTwoPointDownX = (int) ((event.getX(0) + event.getX(1)) / 2);
                    mTwoPointDownY = (int) ((event.getY(0) + event.getY(1)) / 2);
                    touch_up();
                } else {
                    // For example, with mXShiftOld = -200, a first midpoint x of 500 and a current
                    // midpoint x of 300, mXShift becomes -400, which the clamp keeps on a
                    // 1080-wide display.
                    mXShift = mXShiftOld + ((int) ((event.getX(0) + event.getX(1)) / 2) - mTwoPointDownX);
                    mYShift = mYShiftOld + ((int) ((event.getY(0) + event.getY(1)) / 2) - mTwoPointDownY);
                    mXShift = Math.max(-mDispWidth, Math.min(0, mXShift)); //x in [-dispWidth, 0] 防止出界
                    mYShift = Math.max(-mDispHeight, Math.min(0, mYShift)); //y in [-dispHeight, 0]
                }

            }
            invalidate();// 刷新
            return true;
        } else {
            // Three or more pointers are not consumed.
            return false;
        }
    }

}
