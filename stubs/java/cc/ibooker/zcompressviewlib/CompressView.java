// Stand-in for zrunker's ZCompressView library (cc.ibooker.zcompressviewlib, JitPack only, served by no registry
// here): only what this app uses, written from its callers (a layout container that takes clicks).
package cc.ibooker.zcompressviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A container that shrinks slightly while pressed and springs back on release.
 */
public class CompressView extends FrameLayout {

    private static final float PRESSED_SCALE = 0.95f;

    public CompressView(Context context) {
        this(context, null);
    }

    public CompressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setScaleX(PRESSED_SCALE);
                setScaleY(PRESSED_SCALE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScaleX(1f);
                setScaleY(1f);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
