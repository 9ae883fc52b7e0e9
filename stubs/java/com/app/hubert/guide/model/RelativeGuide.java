// Stand-in for NewbieGuide (com.github.huburt-Hu:NewbieGuide, JitPack-only, not served here): the app builds
// guide pages from its model classes but never shows them (NewbieGuide.with is never called), so these are
// plain holders of what a page describes.
package com.app.hubert.guide.model;

/**
 * A tip layout placed beside a highlighted view, on the side given by a Gravity constant.
 */
public class RelativeGuide {

    private final int layout;
    private final int gravity;

    public RelativeGuide(int layout, int gravity) {
        this.layout = layout;
        this.gravity = gravity;
    }
}
