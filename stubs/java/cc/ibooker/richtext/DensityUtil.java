// Stand-in for zrunker's ZRichText library (cc.ibooker.richtext, JitPack only, served by no registry here):
// only the members this app calls, written from its callers.
package cc.ibooker.richtext;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

    /**
     * dp to whole pixels for the context's display, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The display's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
