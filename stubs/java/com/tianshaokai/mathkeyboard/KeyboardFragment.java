// Stand-in for the maths keyboard of com.tianshaokai.mathkeyboard (an unpublished customised fork of
// AndroidMathKeyboard, on no registry): only the members this app calls, written from its callers. The keyboard
// here is a plain text field where the LaTeX is typed, with a confirm and a close button.
package com.tianshaokai.mathkeyboard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog for entering a formula. "确定" hands the typed LaTeX to {@link OnLatexResult#onResult}; every way of
 * closing the dialog, confirm included, ends with {@link OnLatexResult#onClose}.
 */
public class KeyboardFragment extends DialogFragment {

    public static final String TAG = "KeyboardFragment";

    public interface OnLatexResult {
        void onResult(String latex);

        void onClose();
    }

    private OnLatexResult mOnLatexResult;

    public void setOnLatexResult(OnLatexResult onLatexResult) {
        mOnLatexResult = onLatexResult;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(requireContext());
        input.setHint("LaTeX");
        layout.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(requireContext());
        buttons.setGravity(Gravity.END);
        Button close = new Button(requireContext());
        close.setText("关闭");
        close.setOnClickListener(v -> dismiss());
        Button confirm = new Button(requireContext());
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            if (mOnLatexResult != null) {
                mOnLatexResult.onResult(input.getText().toString());
            }
            dismiss();
        });
        buttons.addView(close);
        buttons.addView(confirm);
        layout.addView(buttons);
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnLatexResult != null) {
            mOnLatexResult.onClose();
        }
    }
}
