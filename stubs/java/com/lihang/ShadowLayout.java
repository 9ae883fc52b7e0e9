// Stand-in for ShadowLayout (com.github.lihangleo2:ShadowLayout, JitPack-only, not served here): the app
// uses it as a card container that takes clicks (casts and setOnClickListener only), so this is the
// container part, a FrameLayout, without the drawn shadow.
package com.lihang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that holds the card's content.
 */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads no shadow attributes from attrs and draws no shadow or corners, unlike the library's
     * ShadowLayout.
     */
    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
