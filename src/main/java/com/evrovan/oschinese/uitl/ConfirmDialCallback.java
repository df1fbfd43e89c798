/*
 * Task that, when executed, asks the owning LinkifySpannableUtils to check audio permission and
 * dial the stored number.
 */
package com.evrovan.oschinese.uitl;

class ConfirmDialCallback implements Task {
    final DialClickListener owner;

    ConfirmDialCallback(DialClickListener dialClickListener) {
        owner = dialClickListener;
    }

    @Override
    public void execute() {
        owner.owner.requestPermissionAndCall(owner.context, owner.phone);
    }
}
