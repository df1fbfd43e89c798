/*
 * Handles a tap on the popup's call button. A number that AppHelper rejects gets a friendly error.
 * While a calling or called screen is on the activity stack, a busy notice is shown. With no
 * network, an error is reported. Otherwise CallHelper checks the remaining call time before
 * ConfirmDialCallback places the call. The popup belongs to the owning LinkifySpannableUtils and
 * is dismissed on both network paths.
 */
package com.evrovan.oschinese.uitl;

import android.content.Context;
import android.view.View;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.call.called.CalledActivity;
import com.evrovan.oschinese.thirdmvp.call.calling.CallingActivity;
import com.evrovan.oschinese.ui.MAlertDialog;
import com.evrovan.oschinese.ui.thirdMOneBtnDialog;

class DialClickListener implements View.OnClickListener {
    final LinkifySpannableUtils owner;
    final String phone;
    final Context context;

    DialClickListener(LinkifySpannableUtils linkifySpannableUtils, String s, Context context) {
        owner = linkifySpannableUtils;
        phone = s;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (!AppHelper.isPhoneNumber(phone)) {
            MAlertDialog.showFriendlyDialog(context, context.getResources().getString(R
                    .string.check_phonenumber));
        } else if (ActivityStack.isActivityExisting(context, CallingActivity.class) || ActivityStack
                .isActivityExisting(context, CalledActivity.class)) {
            // In the busy case the popup stays open, and the notice's callback runs no code.
            thirdMOneBtnDialog dialog = new thirdMOneBtnDialog(context, context.getResources()
                    .getString(R.string.third_dialog_title),
                    context.getResources().getString(R.string.calling_busy_dial_later),
                    "知道了", new EmptyDialogCallback(this));
            dialog.show();
        } else {
            // errInfos[0] equal to the no-network string counts as offline. The null check comes
            // first, so an unset entry falls through to the dial path.
            if (AppHelper.errInfos[0] != null && AppHelper.errInfos[0].equals(context.getResources()
                    .getString(R.string.nonet))) {
                ErrorHandler.handleError(context, 4000002, null, null);
                if (owner.popupWindow.isShowing()) {
                    owner.popupWindow.dismiss();
                }
            } else {
                // The call itself runs later through ConfirmDialCallback, which reads this
                // listener's context and phone fields.
                CallHelper.checkRemainingCallingTime(context, new ConfirmDialCallback
                        (DialClickListener.this));
                if (owner.popupWindow.isShowing()) {
                    owner.popupWindow.dismiss();
                }

            }

        }
    }
}
