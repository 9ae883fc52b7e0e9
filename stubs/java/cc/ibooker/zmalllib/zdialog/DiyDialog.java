// Stand-in for zrunker's ZMall library (cc.ibooker.zmalllib, JitPack only, served by no registry here):
// only the members this app calls, written from its callers. A dialog around a view the caller inflates.
package cc.ibooker.zmalllib.zdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DiyDialog {
    private final Dialog dialog;

    public DiyDialog(Context context, View diyView) {
        this(context, 0, diyView);
    }

    /**
     * dialogStyle is a style resource for the dialog window; 0 takes the default dialog theme.
     */
    public DiyDialog(Context context, int dialogStyle, View diyView) {
        dialog = new Dialog(context, dialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(diyView);
    }

    public DiyDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * The width in percent of the screen width, e.g. 80 gives four fifths of it.
     */
    public DiyDialog setDiyDialogWidth(int proportion) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = dialog.getContext().getResources().getDisplayMetrics().widthPixels * proportion / 100;
            window.setAttributes(lp);
        }
        return this;
    }

    public void showDiyDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void closeDiyDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
