/*
 * Gives QuietView the picker options and the saved quiet-mode state. start builds the 24 hour
 * options and 60 minute options, hands them to the view, then loads the state. refresh reloads
 * only the state. The quiet flag comes from CallHelper.isCallAllowed, and the during flag and both
 * times come from SharedPrefUtil.
 */
package com.evrovan.oschinese.thirdmvp.quietmode;

import android.content.Context;

import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Locale;

public class QuietPresenter implements MvpPresenter {
    private Context context;
    private ArrayList<String> hours;
    private ArrayList<String> minutes;
    private boolean quietOn;
    private boolean quietDuringOn;
    private QuietView view;

    public QuietPresenter(Context context) {
        this.context = context;
    }

    /**
     * Requires start to have run, because hours and minutes are null before that, and requires an
     * attached view; neither condition is null-checked. A stored "22:05" splits into ["22","05"],
     * which gives hour index 22 and minute index 5.
     */
    private void refreshView() {

        if (CallHelper.isCallAllowed(context)) {
            quietOn = true;
        } else {
            quietOn = false;
        }
        if (SharedPrefUtil.isQuietDuringMode(context)) {
            quietDuringOn = true;
        } else {
            quietDuringOn = false;
        }
        //显示免打扰和 免打扰期间 开关状态
        view.showToggleStates(quietOn, quietDuringOn);
        String startQuietTime = SharedPrefUtil.getStartQuietTime(context);
        String endQuietTime = SharedPrefUtil.getEndQuietTime(context);
        String[] startArray = startQuietTime.split(":");
        String[] endArray = endQuietTime.split(":");
        //显示开始和结束时间，格式：小时：分钟
        view.showTimeTexts(startArray, endArray);
        //显示index，即几点几分
        view.showSelectedTime(
                hours.indexOf(startArray[0] + "点"), minutes.indexOf(startArray[1] + "分"),
                hours.indexOf(endArray[0] + "点"),
                minutes.indexOf(endArray[1] + "分")
        );
    }

    public void attachView(QuietView quietView) {
        this.view = quietView;
    }

    public void refresh() {
        refreshView();
    }

    @Override
    public void detach() {
        this.view = null;
    }

    @Override
    public void attachView(MvpView view) {
        // The cast throws ClassCastException for any view that does not implement QuietView.
        attachView((QuietView) view);
    }

    @Override
    public void start() {
        hours = new ArrayList<>();
        int i;
        for (i = 0; i < 24; i++) {
            // %02d pads single digits with a zero, so 7 becomes "07点". This padding is what lets
            // indexOf match stored times.
            hours.add(String.format(Locale.getDefault(), "%02d", i) + "点");
        }
        minutes = new ArrayList<>();
        for (i = 0; i < 60; i++) {
            minutes.add(String.format(Locale.getDefault(), "%02d", i) + "分");
        }
        view.showTimeOptions(hours, minutes);
        refreshView();
    }
}
