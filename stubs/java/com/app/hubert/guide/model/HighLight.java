// Stand-in for NewbieGuide (com.github.huburt-Hu:NewbieGuide, JitPack-only, not served here): the app builds
// guide pages from its model classes but never shows them (NewbieGuide.with is never called), so these are
// plain holders of what a page describes.
package com.app.hubert.guide.model;

import android.view.View;

/**
 * One highlighted view of a guide page: the view, the shape drawn around it, its corner radius and
 * padding, and the tip layout placed next to it.
 */
public class HighLight {

    public enum Shape {
        ROUND_RECTANGLE
    }

    private final View view;
    private final Shape shape;
    private final int round;
    private final int padding;
    private final RelativeGuide relativeGuide;

    HighLight(View view, Shape shape, int round, int padding, RelativeGuide relativeGuide) {
        this.view = view;
        this.shape = shape;
        this.round = round;
        this.padding = padding;
        this.relativeGuide = relativeGuide;
    }
}
