/*
 * Shows the outcome of a package purchase and lets the user activate the package that was bought.
 * On creation the presenter reads the launch extras to fill in the package details. It then runs a
 * payment query whose callbacks switch between the success and failure layouts or raise an error
 * dialog. After a successful query the presenter may hand over a queue of popups, shown one at a
 * time: each dismissal posts message 100 to the handler, which shows the next popup or falls
 * through to onNoPopup. The activate button first asks the presenter to activate the order; after
 * success its text becomes 马上使用, and a later tap closes the purchase screens instead.
 */
package com.evrovan.oschinese.thirdmvp.orderpackage.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.PackageMessageItem;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.myaccount.MyAccontActivity;
import com.evrovan.oschinese.thirdmvp.myaccount.mybill.MyBillActivity;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.ui.thirdMOneBtnDialog;
import com.evrovan.oschinese.uitl.AppManager;
import com.evrovan.oschinese.uitl.DateUtils;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.wificallingmidlibrary.bean.PaymentQueryResponse;
import com.evrovan.wificallingmidlibrary.bean.Popupmsg_list;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.util.LinkedList;
import java.util.Queue;

public class PayActivity extends MBaseActivity implements PayView {
    private static final String TAG = PayActivity.class.getSimpleName();
    private PayPresenter payPresenter;
    /**
     * Sent with orderId as the pay type argument of every activation request from this screen.
     */
    private String payType = "APP";
    private RelativeLayout paySuccessLayout;
    private LinearLayout payFailLayout, activeDesLayout;
    private Button walletButton;
    private TextView packageNameView, packageInfoView, activeDesView, activeButton;
    private String userChoseActive;
    /**
     * Filled by showPackageInfo: validTime is turned into expireDate, and mocallingTime goes into
     * the package text. Both stay 0 when no package item was supplied.
     */
    private int validTime, mocallingTime;
    private String activeTime, packageName;
    /**
     * orderId stays null unless the presenter found a non-empty Orderid extra, and activation is
     * skipped while it is empty. expireDate is computed once in showPackageInfo and reused by
     * showActiveSuccess.
     */
    private String orderId, expireDate;
    private AlertDialog popupDialog = null;
    /**
     * Replaced by the queue passed to showPopupQueue, so the handler keeps polling the same items
     * the presenter built.
     */
    private Queue<Popupmsg_list> popupQueue = new LinkedList<Popupmsg_list>();
    // Shows the next queued popup once the previous one has been closed.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 100 is handled. Both popup dismiss controls post it 500 ms after
            // closing the dialog. With three popups, the presenter's call shows the first, two
            // handler rounds show the others, and a third round finds the queue empty and calls
            // onNoPopup.
            if (msg.what == 100) {
                Log.i(TAG, "mpop_qu.size()" + popupQueue.size());
                Log.i(TAG, "mpop_qu.size()" + popupQueue.size());
                if (popupQueue.size() > 0) {
                    showPopupQueue(popupQueue);
                } else {
                    onNoPopup();
                }
            }
        }
    };

    /**
     * PayPresenter.start reads the keys queryJsonParams, Orderid, package and firstPackageFlag
     * from these extras.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PayActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Clears the whole activity stack unless a MyBillActivity is already in it. It then opens the
     * bill screen with active set to true and closes this one. Reached from the activation failure
     * dialog.
     */
    public void openMyBill() {
        Bundle bundle = new Bundle();
        if(!AppManager.isActivityInStack(MyBillActivity.class)){
            AppManager.finishAllActivities();
        }
        bundle.putBoolean("active", true);
        MyBillActivity.start(this, bundle);
        finish();
    }

    @Override
    public void showProgress(boolean show, String tip) {
        if (show) {
            MProgressDialog.show(this, tip);
        } else {
            MProgressDialog.cancle();
        }
    }

    /**
     * Same stack rule as openMyBill, but opens the account screen without extras. Reached from the
     * wallet button.
     */
    public void openMyAccount() {
        Bundle bundle = new Bundle();
        if(!AppManager.isActivityInStack(MyAccontActivity.class)){
            AppManager.finishAllActivities();
        }
        MyAccontActivity.start(this, bundle);
        finish();
    }

    @Override
    public void showFailView() {
        paySuccessLayout.setVisibility(View.GONE);
        payFailLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPaymentResult(PaymentQueryResponse paymentQueryResponse) {
        payFailLayout.setVisibility(View.GONE);
        paySuccessLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorDialog(int errorCode) {
        if (errorCode == 4000000) {
            new AlertDialog.Builder(PayActivity.this).setTitle(R.string.dialog_message).setMessage(getResources().getString(R.string.pay_server_error)).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "PositiveButton_onclick");
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "NegativeButton_onclick");
                }
            }).show();
        } else if (errorCode == 4000001) {
            new AlertDialog.Builder(PayActivity.this).setMessage(getResources().getString(R.string.pay_server_timeout)).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "PositiveButton_onclick");
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "NegativeButton_onclick");
                }
            }).show();
        } else if (errorCode == 4000002) {
            new AlertDialog.Builder(PayActivity.this).setMessage(getResources().getString(R.string.pay_nonet)).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "PositiveButton_onclick");
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "NegativeButton_onclick");
                }
            }).show();
        }
    }

    @Override
    public void showPopupQueue(Queue<Popupmsg_list> popupQueue) {
        Log.i(TAG, "idcard dialogShow");
        if (popupQueue == null || popupQueue.size() == 0) {
            return;
        }
        // Keeping the caller's queue lets the handler continue with the remaining items after this
        // dialog closes.
        this.popupQueue = popupQueue;
        Log.i(TAG, "mpop_qu info" + this.popupQueue.toString());
        // poll removes the item, so each popup is shown at most once.
        final Popupmsg_list popupmsg_list = this.popupQueue.poll();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.popup_first_order_dialog, null);
        TextView tv_content = (TextView) viewDialog.findViewById(R.id.pop_content_tv);
        TextView tv_tile = (TextView) viewDialog.findViewById(R.id.pop_title_tv);
        TextView positiveButton = (TextView) viewDialog.findViewById(R.id.pop_next_tv);
        ImageView close_image = (ImageView) viewDialog.findViewById(R.id.close_tv);
        builder.setCancelable(false);
        tv_content.setText(popupmsg_list.getPopupmsg_content());
        tv_tile.setText(popupmsg_list.getPopupmsg_title());
        popupDialog = builder.create();
        popupDialog.show();
        // The inflated layout replaces the window's content only after show(), and the transparent
        // background leaves just that layout visible.
        popupDialog.getWindow().setContentView(viewDialog);
        popupDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
                // The next popup is not shown directly but through message 100, which arrives 500
                // ms after dismissal.
                handler.sendEmptyMessageDelayed(100, 500);
            }
        });
        close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
                handler.sendEmptyMessageDelayed(100, 500);
            }
        });
    }

    @Override
    public void showProgress(boolean isShow) {
        if (isShow) {
            MProgressDialog.show(PayActivity.this, null);
        } else {
            MProgressDialog.cancle();
        }
    }

    @Override
    public void showActiveSuccess() {
        thirdMOneBtnDialog activeOK_dialog = new thirdMOneBtnDialog(this, getResources().getString(R.string.third_dialog_title), getResources().getString(R.string.activeing_success), getResources().getString(R.string.clean_records_confirm), new thirdMOneBtnDialog.DialogCallback() {
            @Override
            public void onEvent() {
                activeDesLayout.setVisibility(View.GONE);
                activeButton.setText("马上使用");
            }
        });
        activeOK_dialog.show();
        packageInfoView.setText(getResources().getString(R.string.pay_success_active_package_info, String.valueOf(mocallingTime), expireDate));
    }

    @Override
    public void showActiveFailed() {
        thirdMOneBtnDialog activeFailed_dialog = new thirdMOneBtnDialog(this, getResources().getString(R.string.third_dialog_title), getResources().getString(R.string.activeing_failed), getResources().getString(R.string.clean_records_confirm), new thirdMOneBtnDialog.DialogCallback() {
            @Override
            public void onEvent() {
                openMyBill();
            }
        });
        activeFailed_dialog.show();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(this, getResources().getColor(R.color.white));
        paySuccessLayout = (RelativeLayout) findViewById(R.id.pay_success_rl);
        payFailLayout =  (LinearLayout) findViewById(R.id.pay_fail_ll);
        activeDesLayout = (LinearLayout) findViewById(R.id.pay_package_activite_des_ll);

        packageNameView = (TextView) findViewById(R.id.pay_success_packagename);
        packageInfoView = (TextView) findViewById(R.id.pay_success_package_info);
        activeDesView = (TextView) findViewById(R.id.pay_package_activite_des);
        activeButton = (TextView) findViewById(R.id.pay_package_activite);
        walletButton = (Button) findViewById(R.id.return_mywallet);
        walletButton.setOnClickListener(this);
        activeButton.setOnClickListener(this);
    }

    /**
     * Creates the presenter and keeps it in payPresenter, the same object this activity later
     * calls directly.
     */
    @Override
    protected MvpPresenter createPresenter() {
        // onCreate calls payPresenter directly after super.onCreate, so this must have run by then.
        payPresenter = new PayPresenter(this);
        return payPresenter;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.left_back_icon) {
            JLog.d(TAG, TAG + "点击----left_back_icon");
            finish();
        } else if (i == R.id.return_mywallet) {
            JLog.d(TAG, TAG + "点击----return_mywallet");
            openMyAccount();
            finish();
        } else if (i == R.id.pay_package_activite) {
            // The text doubles as state: 马上使用 is set only by the confirm callback of the
            // activation success dialog.
            if(activeButton.getText().equals("马上使用")) {
                // OrderPackageActivity and MyAccontActivity are finished only if they are in the
                // stack; then this screen closes too.
                if(AppManager.isActivityInStack(OrderPackageActivity.class)){
                    AppManager.finishActivity(OrderPackageActivity.class);
                }
                if(AppManager.isActivityInStack(MyAccontActivity.class)){
                    AppManager.finishActivity(MyAccontActivity.class);
                }
                finish();
            }else{
                // When start found no Orderid extra, showPackageInfo never ran, orderId is still
                // null and the tap does nothing.
                if (!TextUtils.isEmpty(orderId)) {
                    payPresenter.activatePackage(orderId, payType);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + TAG + "onCreat");
        payPresenter.start();
        payPresenter.startPayQuery();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending message 100, so no popup is built for a destroyed activity.
        handler.removeMessages(100);
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + TAG + "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * *" + TAG + "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * *" + TAG + "onResume");
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText("支付结果");
        leftBackIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPackageInfo(String orderId, PackageMessageItem packageMessageItem) {
        this.orderId = orderId;
        if (packageMessageItem != null) {
            userChoseActive = packageMessageItem.getUserchoseactive();
            validTime = packageMessageItem.getValidtime();
            packageName = packageMessageItem.getPackage_name();
            activeTime = DateUtils.getDayString(packageMessageItem.getActivetime());
            packageNameView.setText(getResources().getString(R.string.pay_success_package, packageName));
        }
        // expireDate comes from validTime first. It is then replaced by the stored period time,
        // converted to local time, when compareChineseDateTimes(expireDate, that time) returns -1.
        expireDate = DateUtils.getHourRoundedDateTimeDot(validTime);
        // An empty stored period time, or one equal to "0", is ignored, and the validTime-based
        // date stands.
        if (!TextUtils.isEmpty(SharedPrefUtil.getPeriodTime(this)) && !"0".equals(SharedPrefUtil.getPeriodTime(this))) {
            if (DateUtils.compareChineseDateTimes(expireDate, DateUtils.convertToLocalTime(SharedPrefUtil.getPeriodTime(this))) == -1) {
                expireDate = DateUtils.convertToLocalTime(SharedPrefUtil.getPeriodTime(this));
            }
        }
        JLog.i(TAG, TAG + "提示的到期时间" + expireDate);
        if (packageMessageItem != null) {
            mocallingTime = packageMessageItem.getPackage_mocallingtime();
        }
        // Uses mocallingTime and the final expireDate. The later-activation hint shows activeTime,
        // which is null when no package item was given.
        packageInfoView.setText(getResources().getString(R.string.pay_success_pay_package_info, String.valueOf(mocallingTime), expireDate));
        activeDesView.setText(getResources().getString(R.string.package_later_hint, activeTime));
    }

    @Override
    public void onNoPopup() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_activity_pay;
    }
}
