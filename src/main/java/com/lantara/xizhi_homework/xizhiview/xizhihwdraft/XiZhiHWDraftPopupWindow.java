/*
 * Shows a full-screen popup with a transparent background that holds a half-transparent writing
 * board used as scratch paper, plus close, undo, redo and clear buttons. The popup handles button
 * clicks and also listens to the board's touch callbacks. After each finished stroke, and after
 * each undo, redo or clear, it reads isCanUndo, isCanRedo and isCanClear from the board. It uses
 * them to enable or disable the matching buttons and to swap between their normal and dark icons.
 * The context passed in must be an Activity, because showing the popup casts it to find the
 * window's decor view as anchor.
 */
package com.lantara.xizhi_homework.xizhiview.xizhihwdraft;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.xizhi_homework.R;

public class XiZhiHWDraftPopupWindow  extends PopupWindow implements View.OnClickListener, XiZhiHWWritingBoardView.OnTouchListener{

    /**
     * The board owns the strokes and their undo and redo stacks; the popup only calls into it and
     * reflects its state on the buttons.
     */
    private XiZhiHWWritingBoardView writingBoardView;
    private ImageButton clearImg, undoImg, redoImg;

    private Context context;
    private View rootView;


    public XiZhiHWDraftPopupWindow(Context context){
        this(context, null);
    }

    public XiZhiHWDraftPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * rootView must be inflated before init runs, because init looks up the board and every button
     * inside it.
     */
    public XiZhiHWDraftPopupWindow(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        this.context  = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置PopupWindow弹出窗体的背景
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootView = LayoutInflater.from(context).inflate(R.layout.xizhi_hw_layout_popupwindow_draft, null);
        setContentView(rootView);
        init();
    }

    private void init(){
        writingBoardView = rootView.findViewById(R.id.writingBoard);
        // Half opacity, together with the transparent popup background, lets the screen under the
        // popup show through the board.
        writingBoardView.setAlpha(0.5f);
        writingBoardView.setOnTouchListener(this);

        ImageView closeImg = rootView.findViewById(R.id.img_close);
        closeImg.setOnClickListener(this);
        redoImg = rootView.findViewById(R.id.img_redo);
        redoImg.setOnClickListener(this);
        undoImg =  rootView.findViewById(R.id.img_undo);
        undoImg.setOnClickListener(this);
        clearImg =rootView.findViewById(R.id.img_clear);
        clearImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtil judges too soon after the previous one are dropped before any
        // action runs.
        if(ClickUtil.INSTANCE.isFastClick())
            return;
        int id = v.getId();
        if (id == R.id.img_close) {
            dismiss();
        } else if (id == R.id.img_redo) {
            writingBoardView.redo();
            // Each board change is followed by onTouchUp, so the buttons match the new stacks. For
            // example, after clear both stacks are empty, so all three buttons become disabled and
            // dark.
            onTouchUp();
        } else if (id == R.id.img_undo) {
            writingBoardView.undo();
            onTouchUp();
        } else if (id == R.id.img_clear) {
            clearCanvas();
            onTouchUp();
        }
    }

    public void showBottom(){
        if (context != null){
            // Anchors at bottom centre of the activity's decor view; nothing happens when context
            // is null.
            showAtLocation (((Activity)context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
        }
    }

    public void showTop(){
        // Skips the call while the popup is already showing, so repeated calls leave one popup on
        // screen.
        if (context != null && !isShowing()){
            showAtLocation (((Activity)context).getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL,0, 0);
        }
    }

    /**
     * The start and middle of a stroke need no button update, so this callback and onTouchMove do
     * nothing.
     */
    @Override
    public void onTouchDown() {

    }

    @Override
    public void onTouchUp() {
        // Each button is enabled only when its board check is true, and the same check picks
        // between the normal and dark icon.
        undoImg.setEnabled(writingBoardView.isCanUndo());
        if(writingBoardView.isCanUndo()){
            undoImg.setImageResource(R.drawable.xizhi_hw_draw_icon_undo);
        }else{
            undoImg.setImageResource(R.drawable.xizhi_hw_icon_undo_dark);
        }
        redoImg.setEnabled(writingBoardView.isCanRedo());
        if(writingBoardView.isCanRedo()){
            redoImg.setImageResource(R.drawable.xizhi_hw_draw_icon_redo);
        }else{
            redoImg.setImageResource(R.drawable.xizhi_hw_icon_redo_dark);
        }
        clearImg.setEnabled(writingBoardView.isCanClear());
        if(writingBoardView.isCanClear()){
            clearImg.setImageResource(R.drawable.xizhi_hw_draw_icon_ash);
        }else{
            clearImg.setImageResource(R.drawable.xizhi_hw_icon_ash_dark);
        }
    }



    @Override
    public void onTouchMove() {

    }

    public void clearCanvas(){
        writingBoardView.removeAllPaint();
    }


}
