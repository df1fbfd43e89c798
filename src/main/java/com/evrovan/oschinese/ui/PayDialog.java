/*
 * Bottom payment dialog for one package. It shows the package name and pay price formatted into a
 * string resource and reports the choice through the callback. Close and confirm both dismiss
 * first and then call back. A back press closes it with no callback.
 */
package com.evrovan.oschinese.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.PackageMessageItem;

/**
 * 订购套餐的支付框：显示套餐名与实付金额，选择支付方式（1 微信，2 支付宝）后确认。
 */
public class PayDialog extends AppCompatDialog {

    public interface PayViewCallback {
        void onConfirmEvent(int payType, PackageMessageItem packageMessageItem);

        void onDismissEvent(View view);
    }

    /**
     * item and callback must not be null, since both are used without checks.
     */
    public PayDialog(Context context, final PackageMessageItem item, final PayViewCallback callback) {
        super(context, R.style.MarketPopupDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay, null);
        ((TextView) view.findViewById(R.id.pay_dialog_name)).setText(item.getPackage_name());
        ((TextView) view.findViewById(R.id.pay_dialog_price)).setText(
                context.getResources().getString(R.string.pay_dialog_price, String.valueOf(item.getPackage_payprice())));
        final RadioGroup typeGroup = (RadioGroup) view.findViewById(R.id.pay_dialog_type_rg);
        view.findViewById(R.id.pay_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onDismissEvent(v);
            }
        });
        view.findViewById(R.id.pay_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any checked id other than the Alipay button maps to 1, including no selection
                // (-1).
                int payType = typeGroup.getCheckedRadioButtonId() == R.id.pay_dialog_alipay ? 2 : 1;
                dismiss();
                callback.onConfirmEvent(payType, item);
            }
        });
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
