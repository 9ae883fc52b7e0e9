// Stand-in for zrunker's ZMall library (cc.ibooker.zmalllib, JitPack only, served by no registry here):
// only the members this app calls, written from its callers. A PopupWindow whose content view the subclass builds.
package cc.ibooker.zmalllib.zpopupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

public abstract class ZPopupWindow extends PopupWindow {

    /**
     * Builds the content with generateCustomView during construction, so a subclass's fields set there are ready
     * when its own constructor body runs. Focusable, and a touch outside closes it.
     */
    public ZPopupWindow(Context context) {
        super(context);
        setContentView(generateCustomView(context));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    protected abstract View generateCustomView(Context context);
}
