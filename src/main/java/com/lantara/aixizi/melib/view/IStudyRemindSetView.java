/*
 * Callbacks that set the reminder switch, the time picker's starting value and the time text.
 */
package com.lantara.aixizi.melib.view;

public interface IStudyRemindSetView {
    void initDayStudyRemindTBtn(boolean isOpen);

    void initTimePickerDialog(int hour, int minute);

    void initStudyRemindTime(String time);
}
