// Stand-in for zrunker's ZViewPager library (cc.ibooker.zviewpagerlib, JitPack only, served by no registry here):
// only the members this app calls, written from its callers.
package cc.ibooker.zviewpagerlib;

import android.content.Context;
import android.view.View;

/**
 * One page of a GeneralVpLayout: createView builds the page's view, UpdateUI binds the page's data to it.
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
