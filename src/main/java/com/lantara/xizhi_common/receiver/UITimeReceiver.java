/*
 * Measures how long the app is used while focus is on and, once that time reaches the chosen
 * period, asks MainActivity to show the eye-protection reminder. All timing state is static, so it
 * is shared by every receiver instance and by the static reset helpers. Background,
 * foreground-show and foreground-close broadcasts update the focus and attached flags. Each
 * TIME_CHANGED tick adds the seconds since the previous tick, may ask MainActivity to close an
 * attached dialog, restarts the count after a return to focus, and then checks whether to show the
 * dialog. initReceiverPeriod loads the saved setting; without it the period stays at 30 minutes.
 */
package com.lantara.xizhi_common.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.lantara.xizhi_common.R;
import com.lantara.xizhi_common.listeners.NoFastClickListener;
import com.lantara.xizhi_common.utils.ConstantUtil;
import com.lantara.xizhi_common.utils.SharedpreferencesUtil;

import java.lang.ref.SoftReference;

public class UITimeReceiver extends BroadcastReceiver {

    /**
     * onReceive compares these four action strings against incoming intents, so senders must use
     * exactly these values.
     */
    public static String TIME_CHANGED_ACTION = "com.lantara.aixizhi.receiver.time.action.TIME_CHANGED_ACTION";

    public static String APP_ON_BACKGROUND = "com.lantara.aixizhi.receiver.time.action.APP_ON_BACKGROUND";

    public static String APP_ON_FOREGROUND_SHOW = "com.lantara.aixizhi.receiver.show.action.APP_ON_FOREGROUND_SHOW";

    public static String APP_ON_FOREGROUND_CLOSE = "com.lantara.aixizhi.receiver.show.action.APP_ON_FOREGROUND_CLOSE";

    /**
     * Wall-clock time of the last tick or reset; each tick measures its span from here.
     */
    public static long currentTimeMilliSeconds = System.currentTimeMillis();

    /**
     * Counted seconds since the last reset; checked against period for showing and against
     * dialogShowInterval for closing.
     */
    public static long recordTimeSeconds = 0;

    /**
     * Reminder period in seconds; 0 means "never", and the show check skips on that value.
     */
    public static int period = 30 * 60;

    /**
     * Seconds after which an attached dialog counts as done: if focus is on, a dialog is attached
     * and the count has reached this value, the next tick resets the count and asks MainActivity
     * to close the dialog.
     */
    public static int dialogShowInterval = 10;

    /**
     * True while the reminder is shown; set by the show and close broadcasts or by
     * createAppEyeProtectionAlertDialog, and it blocks a second show.
     */
    public static boolean isAttached;

    /**
     * Taken from the is_focus_on extra of the background broadcast; ticks add to the reminder
     * count and can trigger it only while this is true.
     */
    public static boolean isFocusOn;

    /**
     * Millisecond timestamps: onForegroundTime is refreshed on each tick while focus is on, and
     * onBackgroundTime is set by the background broadcast and set back to 0 once focus returns.
     */
    public static long onForegroundTime;
    public static long onBackgroundTime;

    /**
     * Overlay layout parameters, built once and reused by every receiver instance.
     */
    public static WindowManager.LayoutParams params;
    private WindowManager mWindowManager;
    /**
     * Soft references keep the window manager and overlay view reachable across instances, so
     * another receiver can remove a view it did not add; both are set to null after removal.
     */
    public static SoftReference<WindowManager> windowManagerSoftReference;

    public static SoftReference<View> dialogReference;
    private View contentView;

    /**
     * A stored Integer setting overrides type. -1 gives 0 (never), 20, 30 and 50 give minutes
     * times 60 (for example 50 gives 3000 s), and any other value leaves period as it was.
     */
    public static void initReceiverPeriod(Context context, int type) {
        Object settings_type = SharedpreferencesUtil.getInstance()
                .readSharedPreferences(context, ConstantUtil.XIZHI_EVE_PROTECTION_REMINDER, 0)
                .get(ConstantUtil.XIZHI_EVE_PROTECTION_REMINDER_SETTINGS_TYPE);

        if (settings_type instanceof Integer) {
            type = (Integer) settings_type;
        }
        switch (type) {
            case -1:
                //-1代表设置界面中的“永不”
                period = 0;
                break;
            case 20:
                period = 20 * 60;
                break;
            case 30:
                period = 30 * 60;
                break;
            case 50:
                period = 50 * 60;
                break;

            default:
                break;
        }
    }

    /**
     * The actions are matched with separate ifs, so one intent runs at most one branch, and a null
     * action matches none.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("uit", "onReceive");
        String action = intent.getAction();
        if (APP_ON_BACKGROUND.equals(action)) {
            Log.e("uit", "------onReceive : APP_ON_BACKGROUND");
            // Defaults to false when the extra is missing, which stops counting until a later
            // background broadcast sets it to true.
            isFocusOn = intent.getBooleanExtra("is_focus_on", false);
            onBackgroundTime = System.currentTimeMillis();
        }
        if (APP_ON_FOREGROUND_SHOW.equals(action)) {
            Log.i("uit", "------onReceive------APP_ON_FOREGROUND_SHOW");
            isAttached = true;
            resetTimeOnDialogShow();
        }
        if (APP_ON_FOREGROUND_CLOSE.equals(action)) {
            Log.i("uit", "------onReceive------APP_ON_FOREGROUND_CLOSE");
            isAttached = false;
            resetTimeOnDialogDismiss();
        }

        if (TIME_CHANGED_ACTION.equals(action)) {
            long newTimeMilliSeconds = System.currentTimeMillis();
            if (isFocusOn) {
                onForegroundTime = newTimeMilliSeconds;
            }
            // Seconds since the previous tick, truncated toward zero; for example 61999 ms gives
            // 61.
            int timeSpan = (int) ((newTimeMilliSeconds - currentTimeMilliSeconds) / 1000);
            updateRecordTime(timeSpan);
            // Must come after updateRecordTime so the next tick's span starts from this one.
            currentTimeMilliSeconds = newTimeMilliSeconds;
            // The close check runs before the show check and resets the count when it fires, so on
            // that tick the show check sees 0.
            isRemoveAppEyeProtectionAlertDialogOnForeground(context);
            isRestForNotFocusOn();
            isDialogShow(context);
        }
    }

    /**
     * While focus is on and a background time is recorded, it also subtracts the gap from going to
     * the background until this tick; for example, a background time of 1000000 ms and a tick at
     * 1300000 ms subtract 300 s, so the count can fall below zero.
     */
    private void updateRecordTime(int timeSpan) {
        recordTimeSeconds += timeSpan;
        if (isFocusOn) {
            if (onBackgroundTime > 0) {
                // 扣除在后台停留的时间
                recordTimeSeconds -= (onForegroundTime - onBackgroundTime) / 1000;
            }

        }
    }


    private void isRemoveAppEyeProtectionAlertDialogOnForeground(Context context) {
        // The close request is sent only when the dialog-close test passes (which itself resets
        // the count) and MainActivity is on top.
        if (isResetForAppEyeProtectionAlertDialog() && isMainActivity()) {
            sendActionStartMainActivityForDialogClose(ActivityUtils.getTopActivity());
        }
    }

    /**
     * 非专注状态，切到后台后,
     * 1. 进入专注，重置计时
     * 2. 处于非专注状态，不进行计时
     */
    private void isRestForNotFocusOn() {
        Log.e("uit", "isRestForNotFocusOn()");
        // A non-zero value means a background broadcast arrived since the last restart; with focus
        // on, the count restarts and the mark is set back to 0, so this runs only once per
        // background spell.
        if (onBackgroundTime != 0) {
            Log.e("uit", "------isRestForNotFocusOn()");
            if (isFocusOn) {
                Log.e("uit", "------ | ------ isRestForNotFocusOn()");
                resetTime();
                onBackgroundTime = 0;
            }

        }
    }

    /**
     * 复位计时器
     */
    private boolean isResetForAppEyeProtectionAlertDialog() {
        Log.e("uit", "isResetForAppEyeProtectionAlertDialog()");
        // Side effect: when this returns true the count has already been reset, so calling it only
        // to test the condition changes the state.
        if (isFocusOn && isAttached && recordTimeSeconds >= dialogShowInterval) {
            Log.e("uit", "-------isResetForAppEyeProtectionAlertDialog()");
            resetTime();
            return true;
        }

        return false;
    }

    /**
     * Also moves currentTimeMilliSeconds, so the next tick's span is measured from now and not
     * from the last tick.
     */
    public static void resetTime() {
        Log.e("uit", "resetTime()");
        recordTimeSeconds = 0;
        currentTimeMilliSeconds = System.currentTimeMillis();
    }

    /**
     * 判断是否要显示窗口
     */
    private void isDialogShow(Context context) {
        Log.i("uit", "isDialogShow():" + "isAttached=" + isAttached + ","
                + "isFocusOn=" + isFocusOn + ","
                + "period=" + period + ","
                + "recordTimeSeconds=" + recordTimeSeconds);
        // Shows only if no dialog is attached, focus is on, a period is set and has elapsed and
        // MainActivity is on top and not finishing.
        if (!isAttached && isFocusOn && period > 0 && recordTimeSeconds >= period && isMainActivity()) {
            sendActionStartMainActivityForDialogShow(ActivityUtils.getTopActivity());
        }
    }

    /**
     * Sends an explicit component intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT, using the top
     * activity passed in by the caller rather than the receiver's context.
     */
    private void sendActionStartMainActivityForDialogShow(Context context) {

        Log.e("uit", "startActivity: activity.show.action.EYE_PROTECTION_DIALOG_SHOW");
        Intent dialogIntent = new Intent();
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        dialogIntent.setComponent(new ComponentName("com.lantara.aixizhi","com.lantara.aixizhi.mainlib.activity.MainActivity"));
        dialogIntent.setAction("com.lantara.aixizhi.activity.show.action.EYE_PROTECTION_DIALOG_SHOW");
        context.startActivity(dialogIntent);

    }

    /**
     * Same target and flag as the show intent; only the action string differs.
     */
    private void sendActionStartMainActivityForDialogClose(Context context) {

        Log.e("uit", "startActivity: activity.show.action.EYE_PROTECTION_DIALOG_CLOSE");
        Intent dialogIntent = new Intent();
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        dialogIntent.setComponent(new ComponentName("com.lantara.aixizhi","com.lantara.aixizhi.mainlib.activity.MainActivity"));
        dialogIntent.setAction("com.lantara.aixizhi.activity.show.action.EYE_PROTECTION_DIALOG_CLOSE");
        context.startActivity(dialogIntent);
    }

    /**
     * Compares the top activity's class name with MainActivity and rejects it while it is
     * finishing; getTopActivity is called once per check.
     */
    private boolean isMainActivity() {
        if (!"com.lantara.aixizhi.mainlib.activity.MainActivity"
                .equals(ActivityUtils.getTopActivity().getClass().getName())
                || ActivityUtils.getTopActivity().isFinishing()) {
            return false;
        }
        return true;
    }


    /**
     * Resets only when a dialog is attached; in onReceive the show branch sets isAttached first,
     * so the reset happens there.
     */
    public static void resetTimeOnDialogShow() {
        Log.e("uit", "resetTimeOnDialogShow()");
        if (isAttached) {
            resetTime();
        }
    }

    /**
     * Resets only when no dialog is attached; in onReceive the close branch clears isAttached
     * first, so the reset happens there.
     */
    public static void resetTimeOnDialogDismiss() {
        Log.e("uit", "resetTimeOnDialogDismiss()");
        if (!isAttached) {
            resetTime();
        }
    }

    /**
     * 创建窗口
     */
    private void createAppEyeProtectionAlertDialog(final Context context) {
        // Inflates a new view only if nothing is attached and this instance holds no view, adds it
        // to the window only while nothing is attached, and then marks it attached.
        Log.e("uit", "createAppEyeProtectionAlertDialog()");
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The static parameters are built on the first call only; later calls reuse them
        // unchanged.
        if (params == null) {
            params = new WindowManager.LayoutParams();
            //设置window type
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
            // 设置图片格式，效果为背景透明
            params.format = PixelFormat.TRANSLUCENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //显示的位置居中
            params.gravity = Gravity.CENTER;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode = 2012;
            }
        }
        if (!isAttached && (contentView == null)) {
            contentView = LayoutInflater.from(context.getApplicationContext()).
                    inflate(R.layout.commomlib_layout_eye_protection_popup_window, null);
            // The references are filled only when empty or cleared, so a view stored earlier is
            // kept instead of the new one.
            if (dialogReference == null || dialogReference.get() == null) {
                dialogReference = new SoftReference<>(contentView);
            }
            if (windowManagerSoftReference == null || windowManagerSoftReference.get() == null) {
                windowManagerSoftReference = new SoftReference<>(mWindowManager);
            }


            //btn_cancel 关闭窗口
            ImageView btnDialogEyeProtectionCancel = contentView.findViewById(R.id.btn_cancel);

            btnDialogEyeProtectionCancel.setOnClickListener(new NoFastClickListener() {
                @Override
                public void onNoFastClick(View v) {
                    // Removes the overlay first, then starts the count again from now.
                    removeAppEyeProtectionAlertDialog(context);
                    resetTime();
                }
            });
        }

        if (!isAttached && contentView != null && mWindowManager != null) {
            Log.e("uit", "-----createAppEyeProtectionAlertDialog()");
            mWindowManager.addView(contentView, params);
            isAttached = true;
        }
    }


    /**
     * 删除窗口
     */
    private void removeAppEyeProtectionAlertDialog(Context context) {
        Log.e("uit", "removeAppEyeProtectionAlertDialog()");
        // Acts only when attached and the stored view is still reachable; it uses this instance's
        // view if it has one and otherwise the view from the reference.
        if (isAttached && dialogReference != null && dialogReference.get() != null) {
            Log.e("uit", "-----removeAppEyeProtectionAlertDialog()");
            if (contentView == null) {
                contentView = dialogReference.get();
            }

            if (windowManagerSoftReference != null && windowManagerSoftReference.get() != null) {
                mWindowManager = windowManagerSoftReference.get();
            }
            if (mWindowManager != null) {
                mWindowManager.removeView(contentView);
            }
            contentView = null;
            isAttached = false;

            // Setting the references to null lets the next create call store fresh ones.
            dialogReference = null;
            windowManagerSoftReference = null;
        }
    }
}
