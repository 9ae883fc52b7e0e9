// Stand-in for zrunker's ZMall library (cc.ibooker.zmalllib, JitPack only, served by no registry here):
// only the members this app calls, written from its callers. A loading dialog that the caller shows and closes.
package cc.ibooker.zmalllib.zdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

public class ProDialog {
    private final Dialog dialog;

    /**
     * A spinner on a clear background, not cancelable by a touch outside.
     */
    public ProDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void showProDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void closeProDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
