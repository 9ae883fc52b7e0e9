/*
 * Shows a full-screen popup for choosing the eye-protection reminder interval: no reminder, 50, 30
 * or 20 minutes. The two-argument constructor finds the four option views and the cancel view in
 * the inflated layout, highlights the current choice through updateReminderType and wires the
 * click listeners. Choosing an option dismisses the popup; onOptionClick then resets
 * UITimeReceiver's elapsed-seconds counter when the interval changes, saves the choice to
 * SharedPreferences, and starts, stops or re-initializes TimeService to match. Cancel only
 * dismisses.
 */
package com.lantara.aixizhi.view;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cc.ibooker.zmalllib.zpopupwindow.ZPopupWindow;

import com.lantara.aixizhi.R;
import com.lantara.xizhi_common.listeners.NoFastClickListener;
import com.lantara.xizhi_common.receiver.UITimeReceiver;
import com.lantara.xizhi_common.service.TimeService;
import com.lantara.xizhi_common.utils.ConstantUtil;
import com.lantara.xizhi_common.utils.SharedpreferencesUtil;

import java.util.HashMap;
import java.util.List;

public class EyeProtectionSettingsPopWindow extends ZPopupWindow {

    /**
     * Assigned in generateCustomView rather than in a constructor; the save and service methods
     * read it.
     */
    private Context context;
    private View itemView;
    private TextView option_no_reminder, option_50, option_30, option_20;
    /**
     * The same map instance is reused for every save, holding the one settings key overwritten
     * each time.
     */
    private HashMap<String, Integer> eyeProtectionReminderHashMap = new HashMap<>();

    /**
     * Only sets the full-screen size; the option fields stay null, and updateReminderType requires
     * them.
     */
    public EyeProtectionSettingsPopWindow(Context context) {
        super(context);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * itemView must already hold the inflated layout here, because bindViewsData looks up the
     * option views in it.
     */
    public EyeProtectionSettingsPopWindow(Context context, int reminderType) {
        this(context);
        bindViewsData(itemView, reminderType);
    }

    /**
     * Resets all four options to the unselected background and colour, then highlights the one
     * matching reminderType in minutes, with -1 meaning no reminder. Any other value, e.g. 40,
     * leaves none highlighted. Returns this so calls can be chained.
     */
    public EyeProtectionSettingsPopWindow updateReminderType(int reminderType) {
        option_no_reminder.setBackgroundResource(R.drawable.xizhi_melib_bg_selector_eye_protection);
        option_50.setBackgroundResource(R.drawable.xizhi_melib_bg_selector_eye_protection);
        option_30.setBackgroundResource(R.drawable.xizhi_melib_bg_selector_eye_protection);
        option_20.setBackgroundResource(R.drawable.xizhi_melib_bg_selector_eye_protection);

        Resources resources = itemView.getResources();
        option_no_reminder.setTextColor(resources.getColor(R.color.eye_reminder_settings_unselected_color));
        option_50.setTextColor(resources.getColor(R.color.eye_reminder_settings_unselected_color));
        option_30.setTextColor(resources.getColor(R.color.eye_reminder_settings_unselected_color));
        option_20.setTextColor(resources.getColor(R.color.eye_reminder_settings_unselected_color));

        switch (reminderType) {
            case 20: {
                option_20.setTextColor(resources.getColor(R.color.eye_reminder_settings_selected_color));
                option_20.setBackgroundResource(R.drawable.xizhi_melib_bg_2abdb2_0_6dp);
                break;
            }
            case 50: {
                option_50.setTextColor(resources.getColor(R.color.eye_reminder_settings_selected_color));
                option_50.setBackgroundResource(R.drawable.xizhi_melib_bg_2abdb2_0_6dp);
                break;
            }
            case -1: {
                option_no_reminder.setTextColor(resources.getColor(R.color.eye_reminder_settings_selected_color));
                option_no_reminder.setBackgroundResource(R.drawable.xizhi_melib_bg_2abdb2_0_6dp);
                break;
            }
            case 30: {
                option_30.setTextColor(resources.getColor(R.color.eye_reminder_settings_selected_color));
                option_30.setBackgroundResource(R.drawable.xizhi_melib_bg_2abdb2_0_6dp);
                break;
            }
        }
        return this;
    }

    @Override
    protected View generateCustomView(Context context) {
        this.context = context;
        // Inflated with no parent; the result is kept in itemView for bindViewsData and
        // updateReminderType.
        itemView = LayoutInflater.from(context).inflate(R.layout.melib_layout_eye_protection_settings, null);
        return itemView;
    }

    /**
     * Each listener captures reminderType, the choice at construction time, and passes it along
     * with its own constant, the newly picked option.
     */
    private void bindViewsData(View itemView, final int reminderType) {
        option_no_reminder = itemView.findViewById(R.id.option_no_reminder);
        option_50 = itemView.findViewById(R.id.option_50);
        option_30 = itemView.findViewById(R.id.option_30);
        option_20 = itemView.findViewById(R.id.option_20);
        TextView option_cancel = itemView.findViewById(R.id.option_cancel);

        updateReminderType(reminderType);

        option_no_reminder.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                dismiss();
                onOptionClick(reminderType,-1);
            }
        });

        option_50.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                dismiss();
                onOptionClick(reminderType,50);
            }
        });

        option_30.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                dismiss();
                onOptionClick(reminderType,30);
            }
        });

        option_20.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                dismiss();
                onOptionClick(reminderType,20);
            }
        });

        option_cancel.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * Converts the picked minutes to seconds and compares the result with UITimeReceiver.period:
     * 20 → 1200, 30 → 1800, 50 → 3000, -1 → 0. When they differ, the elapsed-seconds count
     * restarts at 0. For example, with period 1800 and option 50, 3000 ≠ 1800, so the count
     * resets; picking 30 keeps it. reminderType is only logged.
     */
    private void onOptionClick(int reminderType, int optionType) {
        Log.i("ysq", "onOptionClick(reminderType=" + reminderType + ", optionType=" + optionType + ")");
        switch (optionType) {
            case 20:
                if (UITimeReceiver.period != 1200) {
                    UITimeReceiver.recordTimeSeconds = 0;
                }
                break;
            case 50:
                if (UITimeReceiver.period != 3000) {
                    UITimeReceiver.recordTimeSeconds = 0;
                }
                break;
            case 30:
                if (UITimeReceiver.period != 1800) {
                    UITimeReceiver.recordTimeSeconds = 0;
                }
                break;
            case -1:
                if (UITimeReceiver.period != 0) {
                    UITimeReceiver.recordTimeSeconds = 0;
                }
        }
        // Saving runs before the service check. An optionType outside the four cases skips the
        // reset but is still saved and passed on.
        updateEyeSettingsSP(optionType);
        checkService(optionType);
    }

    //将点击item选择的默认护眼时长类型进行本地缓存到SharedPreferences
    private void updateEyeSettingsSP(int reminderType) {
        Log.i("ysq", "updateEyeSettingsSP(" + reminderType + ")");
        eyeProtectionReminderHashMap.put(ConstantUtil.XIZHI_EVE_PROTECTION_REMINDER_SETTINGS_TYPE, reminderType);
        //保存设置护眼模式的类型
        SharedpreferencesUtil.getInstance().saveSharedPreferences(context, ConstantUtil.XIZHI_EVE_PROTECTION_REMINDER, 0, eyeProtectionReminderHashMap);
        // Reads the value back to confirm the write. A missing or non-Integer value counts as 30,
        // and the outcome only reaches the log.
        Object result = SharedpreferencesUtil.getInstance().readSharedPreferences(context, ConstantUtil.XIZHI_EVE_PROTECTION_REMINDER, 0).get(ConstantUtil.XIZHI_EVE_PROTECTION_REMINDER_SETTINGS_TYPE);
        // 读取不到整数时按 30 分钟处理
        int savedType = result instanceof Integer ? (Integer) result : 30;
        if (reminderType == savedType) {
            Log.i("ysq", "save successful");
        } else {
            Log.i("ysq", "save failed");
        }
    }

    //检查服务是否正常开启 || 开启后根据点击时长设置后重新设置轮询定时器
    private void checkService(int reminderType) {
        // -1 stops the service if it is running. Any other option starts the service when it is
        // absent; when it is already running, the receiver period is re-initialized through
        // initReceiverPeriod with 30.
        if (reminderType == -1) { // 当不开启护眼时停止服务
            if (isServiceRunning()) {
                TimeService.stop(context);
            }
        } else if (!isServiceRunning()) { // 当点击护眼提醒时检测服务是否正常开启
            TimeService.start(context);
        } else {
            UITimeReceiver.initReceiverPeriod(context,30);
        }
    }

    /**
     * 检查服务是否正在运行中
     * @return true:正常运行   false:没有启动或者异常关闭
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches TimeService by class name among running services; on newer Android versions this
        // list covers only the app's own services.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (TimeService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
