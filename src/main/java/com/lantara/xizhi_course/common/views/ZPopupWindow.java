/*
 * Full-screen focusable popup. The constructor builds a mask FrameLayout, asks the subclass for
 * its content view, puts that view inside the mask and makes the mask the window's content. The
 * mask colour is set afterwards with setMaskViewBackColor, and showTop anchors the window to the
 * top of the building Activity's decor view.
 */
package com.lantara.xizhi_course.common.views;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Full-screen popup whose content is the view a subclass generates, laid over a mask that fills the
 * window; the content is built in the constructor, so subclasses can bind their views at once.
 */
public abstract class ZPopupWindow extends PopupWindow {

    private final Context context;
    private final FrameLayout maskView;

    public ZPopupWindow(Context context) {
        super(context);
        this.context = context;
        // The mask exists before generateCustomView runs, so a subclass may set its colour there.
        maskView = new FrameLayout(context);
        setWidth(MATCH_PARENT);
        setHeight(MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // generateCustomView runs inside this constructor, before the subclass's field
        // initialisers and constructor body, so it must not rely on them. A null result leaves
        // only the mask.
        View customView = generateCustomView(context);
        if (customView != null) {
            maskView.addView(customView);
        }
        setContentView(maskView);
    }

    protected abstract View generateCustomView(Context context);

    /**
     * Colour (ARGB) drawn behind the content over the whole window.
     */
    public void setMaskViewBackColor(int color) {
        maskView.setBackgroundColor(color);
    }

    /**
     * Shows the window at the top of the activity it was built with.
     */
    public void showTop() {
        // The cast requires the context passed to the constructor to be an Activity.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
