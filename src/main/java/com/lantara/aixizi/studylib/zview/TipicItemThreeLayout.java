/*
 * Draws a vertical line with a dot on it, all in one teal colour. Every constructor leads to the
 * three-argument one, which calls init once. init nests a vertical column inside this horizontal
 * layout, then stacks a bar, a small ZCircleView and a second bar in it.
 */
package com.lantara.aixizi.studylib.zview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lantara.aixizi.commonlib.zview.ZCircleView;

public class TipicItemThreeLayout extends LinearLayout {
    public TipicItemThreeLayout(@NonNull Context context) {
        // Chains to the three-argument constructor so init runs exactly once whichever constructor
        // is used.
        this(context,null);
    }

    public TipicItemThreeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TipicItemThreeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    // Builds a vertical column: line, circle dot, line.
    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setOrientation(VERTICAL);
        addView(linearLayout1);
        View view = new View(context);

        // Sizes are raw pixels; zero height with weight 1 lets both bars share spare column height
        // equally, e.g. 48 px spare gives each 24.
        LayoutParams viewLayoutParams = new LayoutParams(7, 0);
        viewLayoutParams.weight=1;
        view.setLayoutParams(viewLayoutParams);
        view.setBackgroundColor(Color.parseColor("#54c9c0"));
        linearLayout1.addView(view);

        View view2 = new ZCircleView(context);
        // Fixed 8×8 px, one pixel wider than the 7 px bars, so the dot stands slightly proud of
        // the line.
        LayoutParams layoutParams = new LayoutParams(8, 8);
        view2.setLayoutParams(layoutParams);
        view2.setBackgroundColor(Color.parseColor("#54c9c0"));
        linearLayout1.addView(view2);

        View view3 = new View(context);
        view3.setBackgroundColor(Color.parseColor("#54c9c0"));
        LayoutParams layoutParams3 = new LayoutParams(7, 0);
        layoutParams3.weight=1;
        view3.setLayoutParams(layoutParams3);
        linearLayout1.addView(view3);

        LinearLayout linearLayout2 = new LinearLayout(context);

    }
}
