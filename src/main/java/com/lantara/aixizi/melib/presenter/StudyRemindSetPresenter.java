/*
 * Reads and writes the daily study reminder settings in the shared-preferences file
 * setting_attribute_sharedpreferences. initData pushes the stored on/off flag, hour and minute
 * into the view, and each save method writes one of those three keys.
 */
package com.lantara.aixizi.melib.presenter;

import android.content.Context;

import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.sharedpreferences.SharedpreferencesUtil;
import com.lantara.aixizi.melib.view.IStudyRemindSetView;

import java.util.HashMap;
import java.util.Map;

public class StudyRemindSetPresenter<V extends IStudyRemindSetView> extends BasePresenter<V> {
    public StudyRemindSetPresenter() {

    }

    /**
     * 初始化数据
     * @param context
     */
    public void initData(final Context context) {
        if (mViewRef.get() != null) {
            // The same file name and mode value 32768 are used by every read and write in this
            // class.
            Map<String, Object> sharedpreferencesMap = SharedpreferencesUtil.getIntance().readSharedPreferences(context, "setting_attribute_sharedpreferences", 32768);
            if (sharedpreferencesMap != null) {
                // Hour and minute default to 0 when their keys are missing, so a fresh install
                // shows the picker at 0 and the text 0：0.
                int timePickerHour = 0;
                int timePickerMinute = 0;
                // The whole map is scanned rather than looked up by key, and the toggle is
                // initialised only if isOpenAlarmRemind is present.
                for (Map.Entry<String, Object> entry : sharedpreferencesMap.entrySet()) {
                    if ("isOpenAlarmRemind".equals(entry.getKey())) {
                        // These casts require the keys to have been stored as a boolean and as
                        // ints, which is how the save methods below write them.
                        mViewRef.get().initDayStudyRemindTBtn((boolean) entry.getValue());
                    }
                    if ("dayStudyRemindHour".equals(entry.getKey())) {
                        timePickerHour = (int) entry.getValue();
                    }
                    if ("dayStudyRemindMinute".equals(entry.getKey())) {
                        timePickerMinute = (int) entry.getValue();
                    }
                }
                mViewRef.get().initTimePickerDialog(timePickerHour, timePickerMinute);
                // Hour and minute are joined with a full-width colon and no zero padding, so 7 and
                // 5 give 7：5.
                mViewRef.get().initStudyRemindTime(timePickerHour + "：" + timePickerMinute);
            }
        }
    }

    /**
     * 保存每日提醒是否开启
     * @param context
     * @param flag
     */
    public void saveDayStudyRemindTBtn(Context context, boolean flag) {
        // Each save call writes a single-entry map, so the flag, the hour and the minute are
        // stored by separate calls.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("isOpenAlarmRemind", flag);
        SharedpreferencesUtil.getIntance().saveSharedPreferences(context, "setting_attribute_sharedpreferences", 32768, map);
    }

    /**
     * 保存每日提醒时间
     * @param context
     * @param timePickerHour
     */
    public void saveStudyRemindHour(Context context, int timePickerHour) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("dayStudyRemindHour", timePickerHour);
        SharedpreferencesUtil.getIntance().saveSharedPreferences(context, "setting_attribute_sharedpreferences", 32768, map);
    }

    /**
     * 保存每日提醒时间
     * @param context
     * @param timePickerMinute
     */
    public void saveStudyRemindMinute(Context context, int timePickerMinute) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("dayStudyRemindMinute", timePickerMinute);
        SharedpreferencesUtil.getIntance().saveSharedPreferences(context, "setting_attribute_sharedpreferences", 32768, map);
    }
}
