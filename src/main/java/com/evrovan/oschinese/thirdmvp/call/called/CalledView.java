package com.evrovan.oschinese.thirdmvp.call.called;

import com.evrovan.oschinese.thirdmvp.base.MvpView;

/**
 * Callbacks the incoming-call presenter uses to update its screen.
 */
interface CalledView extends MvpView {
    void showNumber(String number);      //Displays the contact number of the incoming call
    void onCallDropped(String phone, int errorReason);      //Called when the incoming call is dropped
    void showHarassment(String harsassRejectionShowstate);
}
