/*
 * Adds no behavior: the constructor passes orientation and reverseLayout straight to
 * LinearLayoutManager.
 */
package com.lantara.aixizi.commonlib.zrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 项目内统一使用的 LinearLayoutManager
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
