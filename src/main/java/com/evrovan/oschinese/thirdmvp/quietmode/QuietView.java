package com.evrovan.oschinese.thirdmvp.quietmode;

import com.evrovan.oschinese.thirdmvp.base.MvpView;

import java.util.List;

/**
 * Contract the quiet-mode presenter drives. QuietActivity implements it.
 */
interface QuietView extends MvpView {
    //Show the hour and minute references
    void showTimeOptions(List<String> hourOptions, List<String> minuteOptions);
    // Start and quiet during modes status
    void showToggleStates(boolean quietOn,boolean quietDuringOn);
    //Start and end options previously selected
    void showTimeTexts(String[] startTimeOptions,String[] endTimeOptions);
    //Show currently selected quiet time
    void showSelectedTime(int startHourIndex, int startMinuteIndex,
                                 int endHourIndex, int endMinuteIndex);
}
