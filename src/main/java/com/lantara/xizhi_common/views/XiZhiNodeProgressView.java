/*
 * Draws a horizontal row of nodes joined by line segments, with a label under each node, to show
 * which steps have been reached. Node count, current index, radius, colors, comma-separated labels
 * and optional images are read once from XML attributes in the constructor. onMeasure then places
 * the node centers across the padded width at half the view's height. onDraw paints the lines
 * first, then the nodes, then the labels, and picks done, current or plain styling for each by
 * comparing the node index with mCurrentNode. setNodesTextAndCurrentNode replaces the labels and
 * the current index and schedules a redraw.
 */
package com.lantara.xizhi_common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lantara.xizhi_common.R;
import com.lantara.xizhi_common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 节点流程进度
 */

public class XiZhiNodeProgressView extends View {

    private int mHeight;
    private int mWidth;

    private Paint mNodePaint;

    private Paint mNodeProgressPaint;

    private int mNodeColor;
    private int mNodeProgressColor;

    private Paint mTextPaint;
    private Paint mTextProgressPaint;

    private int mTextColor;
    private int mTextProgressColor;

    private Paint mLinePaint;

    private Paint mLineProgressPaint;

    private int mLineColor;
    private int mLineProgressColor;

    /**
     * 节点数量
     */
    private int mNumber;

    /**
     * 节点半径
     */
    private int mNodeRadio;

    /**
     * 当前节点
     */
    private int mCurrentNode;

    /**
     * 顶点集合
     */
    private List<Node> nodes;

    /**
     * 默认文字数组
     */
    private String[] defaultDesc;

    /**
     * 默认文字颜色
     */
    private int defaultDescColor;


    /**
     * 普通节点背景图
     */
    private Bitmap mNodeBitmap;

    /**
     * 完成节点背景图
     */
    private Bitmap mNodeProgressBitmap;

    /**
     * 当前节点背景图
     */
    private Bitmap mNodeCurrentBitmap;

    public XiZhiNodeProgressView(Context context) {
        this(context, null);
    }

    public XiZhiNodeProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters. initAttrs must run first: initPaints reads its colors, initNodes needs
     * mNumber and the labels, and toBitmap inside initAttrs uses the radius read just before the
     * drawables.
     */
    public XiZhiNodeProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A transparent background means only the lines, nodes and labels show over whatever is
        // behind the view.
        setBackgroundColor(Color.TRANSPARENT);
        initAttrs(attrs);
        initPaints();
        initNodes();
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.XiZhiNodeProgressView);

        mNodeColor = typedArray.getColor(R.styleable.XiZhiNodeProgressView_lantara_main_node_color, Color.GRAY);
        mNodeProgressColor = typedArray.getColor(R.styleable.XiZhiNodeProgressView_lantara_main_node_progresscolor, Color.RED);

        mTextColor = typedArray.getColor(R.styleable.XiZhiNodeProgressView_lantara_main_node_tip, Color.GRAY);
        mTextProgressColor = typedArray.getColor(R.styleable.XiZhiNodeProgressView_lantara_main_node_progress_tip, Color.RED);

        mLineColor = typedArray.getColor(R.styleable.XiZhiNodeProgressView_lantara_main_node_bar, Color.GRAY);
        mLineProgressColor = typedArray.getColor(R.styleable.XiZhiNodeProgressView_lantara_main_node_progress_bar, Color.RED);

        mNumber = typedArray.getInt(R.styleable.XiZhiNodeProgressView_lantara_main_node_num, 4);
        // Nodes with a lower index count as done, and the default of 0 marks the first node
        // current. A negative value shows every node, line and label as not reached, with the
        // labels in defaultDescColor.
        mCurrentNode = typedArray.getInt(R.styleable.XiZhiNodeProgressView_lantara_main_node_current, 0);
        // The pixel size read from the attribute, or the default of 3dp converted to pixels, is
        // used as the node radius.
        mNodeRadio = typedArray.getDimensionPixelSize(R.styleable.XiZhiNodeProgressView_lantara_main_node_radio, DensityUtil.dp2px(3));

        String defaultDes = typedArray.getString(R.styleable.XiZhiNodeProgressView_lantara_main_node_default_desc_separate_by_comma);
        if (defaultDes != null) {
            defaultDesc = defaultDes.split(",");
        } else {
            // Without the attribute, one empty label per node keeps the size check below from
            // failing.
            defaultDesc = new String[mNumber];
            Arrays.fill(defaultDesc, "");
        }

        // The labels must match the node count exactly, so with 4 nodes "a,b,c" throws here.
        // String.split drops trailing empty entries, so "a,b,c," also yields only 3.
        if (defaultDesc.length != mNumber) {
            throw new RuntimeException("文字数组大小与节点数不匹配");
        }

        defaultDescColor = typedArray.getColor(R.styleable.XiZhiNodeProgressView_lantara_main_node_default_desc_color, Color.GRAY);

        // Any drawable is taken as a bitmap (see toBitmap). A missing attribute leaves the bitmap
        // null, and onDraw then draws a plain circle instead.
        Drawable nodeBg = typedArray.getDrawable(R.styleable.XiZhiNodeProgressView_lantara_main_node_bg);
        if (nodeBg != null) {
            mNodeBitmap = toBitmap(nodeBg);
        } else {
            mNodeBitmap = null;
        }

        Drawable nodeProgressBg = typedArray.getDrawable(R.styleable.XiZhiNodeProgressView_lantara_main_node_progress_bg);
        if (nodeProgressBg != null) {
            mNodeProgressBitmap = toBitmap(nodeProgressBg);
        } else {
            mNodeProgressBitmap = null;
        }

        Drawable nodeCurrentProgressBg = typedArray.getDrawable(R.styleable.XiZhiNodeProgressView_lantara_main_node_current_progress_bg);
        if (nodeCurrentProgressBg != null) {
            mNodeCurrentBitmap = toBitmap(nodeCurrentProgressBg);
        } else {
            mNodeCurrentBitmap = null;
        }
        typedArray.recycle();
    }

    /**
     * A bitmap drawable's own bitmap; any other drawable (a vector or a shape) drawn into one at
     * its own size, or at the node's diameter when it has none.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : mNodeRadio * 2;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : mNodeRadio * 2;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void initPaints() {

        mNodePaint = new Paint();
        mNodePaint.setAntiAlias(true);
        mNodePaint.setStyle(Paint.Style.FILL);
        mNodePaint.setStrokeWidth(DensityUtil.dp2px(2f));
        mNodePaint.setColor(mNodeColor);

        mNodeProgressPaint = new Paint();
        mNodeProgressPaint.setAntiAlias(true);
        mNodeProgressPaint.setStyle(Paint.Style.FILL);
        mNodeProgressPaint.setStrokeWidth(DensityUtil.dp2px(2f));
        mNodeProgressPaint.setColor(mNodeProgressColor);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(DensityUtil.dp2px(13f));

        mTextProgressPaint = new Paint();
        mTextProgressPaint.setAntiAlias(true);
        mTextProgressPaint.setStyle(Paint.Style.FILL);
        mTextProgressPaint.setColor(mTextProgressColor);
        mTextProgressPaint.setTextAlign(Paint.Align.CENTER);
        mTextProgressPaint.setTextSize(DensityUtil.sp2px(getContext(), 13f));

        // The 1 dp stroke width sets the thickness of each connecting line, since drawLine strokes
        // regardless of Style.
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(DensityUtil.dp2px(1f));
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(mLineColor);

        mLineProgressPaint = new Paint();
        mLineProgressPaint.setAntiAlias(true);
        mLineProgressPaint.setStrokeWidth(DensityUtil.dp2px(1f));
        mLineProgressPaint.setStyle(Paint.Style.FILL);
        mLineProgressPaint.setColor(mLineProgressColor);

    }

    /**
     * Creates one Node per node, each with a placeholder Point at (0,0). onMeasure moves each
     * point in place, and the draw methods read positions only from this list.
     */
    private void initNodes() {
        nodes = new ArrayList<>();

        for (int i = 0; i < mNumber; i++) {
            Node node = new Node();
            Point point = new Point();
            node.setPoint(point);
            node.setDes(defaultDesc[i]);
            nodes.add(node);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // This is the gap between node positions across the padded width, so at least two nodes
        // are needed: with one, the divisor is zero and the integer division throws. Example:
        // width 400, padding 20 on each side, 4 nodes and radius 9 give space 120 and centers at x
        // = 29, 131, 251 and 371, all at half the height.
        int space = (mWidth - getPaddingLeft() - getPaddingRight()) / (mNumber - 1);

        for (int i = 0; i < mNumber; i++) {
            // The end nodes sit just inside the padding with their edges touching it. The middle
            // nodes are shifted left by one radius from the even grid.
            if (i == 0) {
                resetNode(0, getPaddingLeft() + mNodeRadio, mHeight / 2, defaultDesc[i]);
            } else if (i == mNumber - 1) {
                resetNode(i, mWidth - getPaddingRight() - mNodeRadio, mHeight / 2, defaultDesc[i]);
            } else {
                resetNode(i, getPaddingLeft() + space * i - mNodeRadio, mHeight / 2, defaultDesc[i]);
            }
        }
    }

    private void resetNode(int i, int x, int y, String des) {
        nodes.get(i).getPoint().set(x, y);
        nodes.get(i).setDes(des);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //核心 进度条，节点，文字分开画
        drawLineProgress(canvas);
        drawNodeProgress(canvas);
        drawTextProgress(canvas);
    }

    private void drawLineProgress(Canvas canvas) {
        // Each segment runs from the right edge of one node (center plus radius) to the left edge
        // of the next (center minus radius). startX then jumps to the right edge of the node just
        // reached.
        int startX = getPaddingLeft() + mNodeRadio * 2;
        for (int i = 1; i < nodes.size(); i++) {
            Node nextNode = nodes.get(i);
            Point point = nextNode.getPoint();
            int nextPointX = point.x;
            int nextPointY = point.y;
            int endX = nextPointX - mNodeRadio;

            // Segment i leads into node i. With mCurrentNode 2, the segments into nodes 1 and 2
            // use the progress color and the one into node 3 uses the plain color.
            if (mCurrentNode >= i) {
                canvas.drawLine(startX, nextPointY, endX, nextPointY, mLineProgressPaint);
            } else {
                canvas.drawLine(startX, nextPointY, endX, nextPointY, mLinePaint);
            }

            startX = endX + mNodeRadio * 2;
        }
    }

    private void drawNodeProgress(Canvas canvas) {
        for (int i = 0; i < nodes.size(); i++) {
            Point point = nodes.get(i).getPoint();

            // A done node gets the completed image scaled into a square two radii wide, or a
            // filled circle in the progress color.
            if (mCurrentNode > i) {//画完成节点角标背景
                if (mNodeProgressBitmap != null) {
                    Rect src = new Rect(0, 0, mNodeProgressBitmap.getWidth(), mNodeProgressBitmap.getHeight());
                    Rect dest = new Rect(point.x - mNodeRadio, point.y - mNodeRadio, point.x + mNodeRadio, point.y + mNodeRadio);
                    canvas.drawBitmap(mNodeProgressBitmap, src, dest, mNodePaint);
                } else {
                    canvas.drawCircle(point.x, point.y, mNodeRadio, mNodeProgressPaint);
                }
                continue;
            }

            if (mCurrentNode == i) {//当前完成节点背景
                if (mNodeCurrentBitmap != null) {
                    Rect src = new Rect(0, 0, mNodeCurrentBitmap.getWidth(), mNodeCurrentBitmap.getHeight());
                    // The current node's image is drawn at twice the size of the others, in a
                    // square four radii wide. Without an image it falls back to the same progress
                    // circle as the done nodes.
                    Rect dest = new Rect(point.x - mNodeRadio * 2, point.y - mNodeRadio * 2, point.x + mNodeRadio * 2, point.y + mNodeRadio * 2);
                    canvas.drawBitmap(mNodeCurrentBitmap, src, dest, mNodePaint);
                } else {
                    canvas.drawCircle(point.x, point.y, mNodeRadio, mNodeProgressPaint);
                }
                continue;
            }

            //画未完成节点背景
            if (mNodeBitmap != null) {
                Rect src = new Rect(0, 0, mNodeBitmap.getWidth(), mNodeBitmap.getHeight());
                Rect dest = new Rect(point.x - mNodeRadio, point.y - mNodeRadio, point.x + mNodeRadio, point.y + mNodeRadio);
                canvas.drawBitmap(mNodeBitmap, src, dest, mNodePaint);
            } else {
                canvas.drawCircle(point.x, point.y, mNodeRadio, mNodePaint);
            }
        }
    }

    private void drawTextProgress(Canvas canvas) {
        for (int i = 0; i < nodes.size(); i++) {
            Node node = nodes.get(i);
            Point point = node.getPoint();
            String des = node.getDes();
            // The baseline sits one radius below the center plus the font's full height (bottom
            // minus top), so the label clears the node.
            Paint.FontMetricsInt fontMetricsInt = mTextPaint.getFontMetricsInt();
            //如果当前节点小于0，那么文字一直使用默认文字颜色
            if (mCurrentNode < 0) {
                // mTextPaint is shared, so the color set here stays on it, and the plain branch
                // below sets mTextColor back each time.
                mTextPaint.setColor(defaultDescColor);
                canvas.drawText(des, point.x, point.y + mNodeRadio + fontMetricsInt.bottom - fontMetricsInt.top, mTextPaint);
            } else if (mCurrentNode >= i) {
                canvas.drawText(des, point.x, point.y + mNodeRadio + fontMetricsInt.bottom - fontMetricsInt.top, mTextProgressPaint);
            } else {
                mTextPaint.setColor(mTextColor);
                canvas.drawText(des, point.x, point.y + mNodeRadio + fontMetricsInt.bottom - fontMetricsInt.top, mTextPaint);
            }
        }
    }

    /**
     * valid must hold at least mNumber labels, or the loop throws ArrayIndexOutOfBoundsException,
     * and any extra entries are ignored. postInvalidate schedules the redraw, so this can be
     * called from a thread other than the UI thread.
     */
    public synchronized void setNodesTextAndCurrentNode(String[] valid, int current) {
        for (int i = 0; i < mNumber; i++) {
            nodes.get(i).setDes(valid[i]);
        }
        mCurrentNode = current;
        postInvalidate();
    }

    /**
     * Holds a node's center and label. The Point is created once in initNodes and updated in place
     * by onMeasure.
     */
    class Node {
        private Point point;
        private String des;

        Point getPoint() {
            return point;
        }

        void setPoint(Point point) {
            this.point = point;
        }

        String getDes() {
            return des;
        }

        void setDes(String des) {
            this.des = des;
        }

    }
}
