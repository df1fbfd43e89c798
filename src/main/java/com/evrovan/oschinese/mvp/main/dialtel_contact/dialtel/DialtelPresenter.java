package com.evrovan.oschinese.mvp.main.dialtel_contact.dialtel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.thirdmvp.call.calling.CallingActivity;

/**
 * Presenter of the dial pad tab: call places the typed number through the call screen.
 */
public class DialtelPresenter extends BasePresenter<DialtelContract.DialtelView> {
    /** The pad's handler while it is shown, else null. */
    public static Handler dialtelHandler;
    private final String tag = DialtelPresenter.class.getSimpleName();
    private final Context context;

    public DialtelPresenter(Context context) {
        this.context = context;
    }

    /**
     * Starts the call screen with the typed number as "peernumber" and "dial" as "come", the
     * extras the call screen reads.
     */
    public void call() {
        String number = view.getPhoneNumber().trim();
        JLog.i(tag, "call " + number);
        Bundle args = new Bundle();
        args.putString("peernumber", number);
        args.putString("come", "dial");
        CallingActivity.startCallingActivity(context, args);
    }
}
