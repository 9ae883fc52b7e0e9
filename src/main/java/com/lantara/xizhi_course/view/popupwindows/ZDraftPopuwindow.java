/*
 * Shows a full-screen, semi-transparent scratch board for drawing, with buttons to undo, redo and
 * wipe strokes and an icon to close. The constructor inflates and attaches the layout at once,
 * then init routes every button to this class's onClick and registers the class as the board's
 * touch listener. After each stroke ends, and after each button action, onTouchUp re-reads the
 * board's undo, redo and clear state. It then updates which buttons are enabled and which icon
 * each one shows. Both show methods anchor the popup to the decor view of the context, so the
 * context must be an Activity.
 */
package com.lantara.xizhi_course.view.popupwindows;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.xizhi_course.R;
import com.lantara.xizhi_course.common.views.ZWritingBoardView;

public class ZDraftPopuwindow extends PopupWindow implements View.OnClickListener, ZWritingBoardView.OnTouchListener {

    private Context context;
    private View rootView;
    private ZWritingBoardView zWritingBoardView;
    private ImageButton clearImg, undoImg, redoImg;

    public ZDraftPopuwindow(Context context) {
        this(context, null);
    }

    public ZDraftPopuwindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The null background drawable leaves the popup with no drawable of its own behind the
     * inflated layout.
     */
    public ZDraftPopuwindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        setWidth(MATCH_PARENT);
        setHeight(MATCH_PARENT);
        setBackgroundDrawable(null);
        setAnimationStyle(R.style.XiZhiTopPushPopupWindow);

        rootView = LayoutInflater.from(context).inflate(R.layout.xizhi_topic_layout_popupwindow_draft, null);
        setContentView(rootView);
        init();
    }

    private void init() {
        zWritingBoardView = rootView.findViewById(R.id.z_wring_board_view_writing_board);
        // Draws the board and its strokes at 70% opacity.
        zWritingBoardView.setAlpha(0.7f);
        zWritingBoardView.setOnTouchListener(this);
        ImageView ivCancel = rootView.findViewById(R.id.iv_img_close);
        ivCancel.setOnClickListener(this);
        redoImg = rootView.findViewById(R.id.ib_img_redo);
        redoImg.setOnClickListener(this);
        undoImg = rootView.findViewById(R.id.ib_img_undo);
        undoImg.setOnClickListener(this);
        clearImg = rootView.findViewById(R.id.ib_img_clear);
        clearImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtil reports as too quick are dropped before any action runs.
        if (ClickUtil.INSTANCE.isFastClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.iv_img_close) {
            dismiss();
        } else if (i == R.id.ib_img_redo) {
            // Each button action is followed by onTouchUp, because these buttons change the board
            // without a touch event. Without that call the toolbar would keep showing its state
            // from before the action.
            zWritingBoardView.redo();
            onTouchUp();
        } else if (i == R.id.ib_img_undo) {
            zWritingBoardView.undo();
            onTouchUp();
        } else if (i == R.id.ib_img_clear) {
            clearCanvas();
            onTouchUp();
        }
    }


    public void showBottom() {
        if (context != null) {
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Does nothing when the popup is already showing; showBottom has no such check.
     */
    public void showTop(){
        if (context != null && !isShowing()) {
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 橡皮擦
     */
    public void clearCanvas() {
        zWritingBoardView.removeAllPaint();
    }

    /**
     * Touch down and touch move do nothing; the toolbar is refreshed only when a stroke ends.
     */
    @Override
    public void onTouchDown() {

    }

    @Override
    public void onTouchMove() {

    }

    /**
     * Each of the three buttons is enabled only when the board reports that action as possible. It
     * shows the dark icon in that case and the plain draw icon otherwise. For example, if
     * isCanUndo returns true, undo is enabled with xizhi_topic_icon_undo_dark; if it returns
     * false, undo is disabled with xizhi_topic_draw_icon_undo.
     */
    @Override
    public void onTouchUp() {
        undoImg.setEnabled(zWritingBoardView.isCanUndo());
        if (zWritingBoardView.isCanUndo()) {
            undoImg.setImageResource(R.drawable.xizhi_topic_icon_undo_dark);
        } else {
            undoImg.setImageResource(R.drawable.xizhi_topic_draw_icon_undo);
        }

        redoImg.setEnabled(zWritingBoardView.isCanRedo());
        if (zWritingBoardView.isCanRedo()) {
            redoImg.setImageResource(R.drawable.xizhi_topic_icon_redo_dark);
        } else {
            redoImg.setImageResource(R.drawable.xizhi_topic_draw_icon_redo);
        }

        clearImg.setEnabled(zWritingBoardView.isCanClear());
        if (zWritingBoardView.isCanClear()) {
            clearImg.setImageResource(R.drawable.xizhi_topic_icon_ash_dark);
        } else {
            clearImg.setImageResource(R.drawable.xizhi_topic_draw_icon_ash);
        }
    }
}
