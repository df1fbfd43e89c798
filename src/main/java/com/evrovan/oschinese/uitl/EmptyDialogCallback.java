/*
 * No-op callback given to the one-button busy notice that DialClickListener shows; its onEvent
 * runs no code.
 */
package com.evrovan.oschinese.uitl;

import com.evrovan.oschinese.ui.thirdMOneBtnDialog;

class EmptyDialogCallback implements thirdMOneBtnDialog.DialogCallback {
    final DialClickListener owner;

    EmptyDialogCallback(DialClickListener dialClickListener) {
        owner = dialClickListener;
    }

    @Override
    public void onEvent() {

    }
}
