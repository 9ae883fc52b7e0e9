/*
 * Dialog subclass with no behaviour of its own; each constructor passes the context, the caller's
 * content view and any style straight to DiyDialog.
 */
package com.lantara.aixizi.studylib.zview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import cc.ibooker.zmalllib.zdialog.DiyDialog;

public class CancelTaskDialog extends DiyDialog {


    public CancelTaskDialog(@NonNull Context context, @NonNull View diyView) {
        super(context, diyView);
    }

    public CancelTaskDialog(@NonNull Context context, int dialogStyle, @NonNull View diyView) {
        super(context, dialogStyle, diyView);
    }
}
