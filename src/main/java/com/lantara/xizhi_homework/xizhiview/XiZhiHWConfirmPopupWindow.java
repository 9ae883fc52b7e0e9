/*
 * A full-screen popup that asks the user to confirm something. It shows a title image, styled
 * content text, an optional "no more notifications" checkbox and OK and Cancel buttons. The
 * constructor inflates the layout and binds the views, so the setters can be used at once.
 * showBottom shows the popup after a 400 ms delay, anchored at the bottom centre of the activity's
 * decor view. Both buttons report the checkbox state to the listener. Cancel then dismisses the
 * popup, while OK leaves dismissal to the listener.
 */
package com.lantara.xizhi_homework.xizhiview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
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

import com.lantara.xizhi_homework.R;

public class XiZhiHWConfirmPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View rootView;
    private OnConfirmPopupWindowClickListener onBtnsClickListener;

    private Button btnOk;
    private ImageView imgPopupName;
    private TextView tvContent;
    private SpannableStringBuilder content;
    private CheckBox cbNoMoreNotifications;
    private Button btnCancel;
    /**
     * Created with no Looper argument, so it posts to the thread that builds the popup; that is
     * normally the main thread, which showAtLocation needs.
     */
    private Handler popupHandler = new Handler();

    /**
     * The isShowing check keeps repeated or overlapping showBottom calls from showing the popup
     * twice.
     */
    private Runnable runnable = () -> {
        if (!isShowing()) {
            show();
        }
    };

    public XiZhiHWConfirmPopupWindow(Context context,SpannableStringBuilder content, OnConfirmPopupWindowClickListener onBtnsClickListener) {
        this.context = context;
        this.content = content;
        this.onBtnsClickListener = onBtnsClickListener;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // A null background means no drawable is drawn behind the content; the inflated layout
        // supplies all visuals across the whole screen.
        setBackgroundDrawable(null);

        rootView = LayoutInflater.from(context).inflate(R.layout.xizhi_hw_confirm_popupwindow, null);
        setContentView(rootView);

        // initViews must follow setContentView, since it looks up views in rootView; setTitleImage
        // and the checkbox setter rely on the fields it assigns.
        initViews();
    }

    private void initViews() {
        imgPopupName = (ImageView) rootView.findViewById(R.id.img_popup_name);
        tvContent = (TextView) rootView.findViewById(R.id.tv_content);
        tvContent.setText(content);

        cbNoMoreNotifications = (CheckBox) rootView.findViewById(R.id.cb_no_more_notifications);

        btnOk = (Button) rootView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // OK does not dismiss the popup; the listener must call dismiss if the popup should
            // close.
            onBtnsClickListener.onOkBtnClick(cbNoMoreNotifications.isChecked());
        } else if (id == R.id.btn_cancel) {
            // The listener is called before dismiss, so it still sees the popup as showing.
            onBtnsClickListener.onCancelBtnClick(cbNoMoreNotifications.isChecked());
            dismiss();
        }
    }

    public interface OnConfirmPopupWindowClickListener {
        void onOkBtnClick(boolean isChecked);

        void onCancelBtnClick(boolean isChecked);
    }

    public void setTitleImage(int imgResId) {
        imgPopupName.setImageResource(imgResId);
    }


    public void setVisibilityOfNoMoreNotificationsCheckBox(boolean isShow) {
        cbNoMoreNotifications.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showBottom() {
        // The delay is 400 ms. Each call queues another runnable, but the isShowing guard keeps
        // only the first from showing it.
        popupHandler.postDelayed(runnable, 400);
    }

    private void show() {
        if (context != null) {
            // context is cast to Activity, so the popup must be built with an Activity; another
            // Context type would throw ClassCastException here.
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
