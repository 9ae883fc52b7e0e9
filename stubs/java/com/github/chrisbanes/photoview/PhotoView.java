// Stand-in for PhotoView (com.github.chrisbanes:PhotoView, JitPack-only, not served here): the app only
// shows a bitmap in it and listens for taps, so this is the plain image view part, without pinch zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its whole picture into its bounds, centred.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Only fit-center scaling; the library's double-tap zoom and panning are absent.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
