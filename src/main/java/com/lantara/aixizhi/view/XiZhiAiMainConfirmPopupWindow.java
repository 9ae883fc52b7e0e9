/*
 * Shows a full-screen confirmation popup with a title image, caller-supplied styled text, a "no
 * more notifications" checkbox, and OK and Cancel buttons. The constructor inflates and binds the
 * views immediately, so the setters work right after construction. Each button reports the
 * checkbox state to the listener; Cancel also dismisses the popup, while OK leaves dismissing to
 * the listener.
 */
package com.lantara.aixizhi.view;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantara.aixizhi.R;

public class XiZhiAiMainConfirmPopupWindow extends PopupWindow implements View.OnClickListener {
    public static final int USER_DEFAULT_TITLE_IMAGE = -1;

    private Context context;
    private SpannableStringBuilder content;

    private View rootView;
    private ImageView imgPopupName;
    private TextView tvContent;
    private CheckBox cbNoMoreNotifications;
    private Button btnOk;
    private Button btnCancel;

    /**
     * Called on every button click without a null check, so it must be non-null.
     */
    private OnConfirmPopupWindowClickListener onBtnsClickListener;

    public XiZhiAiMainConfirmPopupWindow(Context context,
                                         SpannableStringBuilder content,
                                         OnConfirmPopupWindowClickListener onBtnsClickListener) {
        this.context = context;
        this.content = content;
        this.onBtnsClickListener = onBtnsClickListener;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(null);
        // Inflated with no parent and set as content before initViews, which looks up every child
        // view in it.
        rootView = LayoutInflater.from(context).inflate(R.layout.lantara_main_confirm_popupwindow, null);
        this.setContentView(rootView);
        initViews();
    }

    private void initViews() {
        imgPopupName = rootView.findViewById(R.id.img_popup_name);//窗口标题
        tvContent = rootView.findViewById(R.id.tv_content);
        tvContent.setText(content);
        cbNoMoreNotifications = rootView.findViewById(R.id.cb_no_more_notifications);//不再提示
        btnOk = rootView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        btnCancel = rootView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // OK does not dismiss the popup; the listener must call dismiss() if it should close.
        if (id == R.id.btn_ok) {
            onBtnsClickListener.onOkBtnClick(cbNoMoreNotifications.isChecked());
        } else if (id == R.id.btn_cancel) {
            // The listener runs before dismiss(), so it still sees the popup showing.
            onBtnsClickListener.onCancelBtnClick(cbNoMoreNotifications.isChecked());
            dismiss();
        }
    }

    /**
     * 设置弹窗标题图片
     *
     * @param res 图片的资源id
     */
    public void setTitleImage(int res) {
        imgPopupName.setImageResource(res);
    }

    /**
     * 设置"不再提示"选择框的显示与隐藏
     *
     * @param visible true显示  false隐藏
     */
    public void setVisibilityOfNoMoreNotivicationsCheckBox(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden checkbox takes no layout space; its checked
        // state is still reported on clicks.
        cbNoMoreNotifications.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 在底部显示
     */
    public void showBottom() {
        if (context != null) {
            // The cast requires the constructor's context to be an Activity; any other Context
            // throws ClassCastException. A null context shows nothing.
            Activity activity = (Activity) context;
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    //监听器
    public interface OnConfirmPopupWindowClickListener {
        void onOkBtnClick(boolean isChecked);

        void onCancelBtnClick(boolean isChecked);
    }

}
