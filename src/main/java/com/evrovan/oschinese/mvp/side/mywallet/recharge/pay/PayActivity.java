/*
 * Shows the result of a payment and, if the buyer asked for it, offers to activate the bought
 * package right away. On creation the presenter is set up and asked to query the payment. It
 * answers through the View2 callbacks. setOrderInfo stores the order fields and works out the end
 * date, and showPaymentResult or showPayFailed swap the success and failure layouts.
 * showPaymentResult reads what setOrderInfo stored, so setOrderInfo has to be called first. The
 * return button, the back icon and the activation dialogs all lead to MyPackageActivity through
 * returnToPackage or returnToPackageActive; the second also passes an "active" flag.
 */
package com.evrovan.oschinese.mvp.side.mywallet.recharge.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.mvp.side.mypackage.MyPackageActivity;
import com.evrovan.oschinese.mvp.side.mywallet.userbills.UserBillsActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.ui.MTwoBtnDialog;
import com.evrovan.oschinese.uitl.ActivityHelper;
import com.evrovan.oschinese.uitl.TitleBarUtil;
import com.evrovan.wificallingmidlibrary.utils.DateUtils;
import com.evrovan.wificallingmidlibrary.bean.PaymentQueryResponse;

public class PayActivity extends MBaseActivity implements PayContract.View2 {
    private static final String TAG = PayActivity.class.getSimpleName();
    private TextView amountText;
    private Button returnButton;
    /**
     * Assigned in createPresenter and used by onCreate and by the activation dialog.
     */
    private PayPresenter presenter;
    private LinearLayout successLayout;
    private LinearLayout failLayout;
    private String orderId;
    /**
     * "1" means the user chose to activate straight after paying. Set by setOrderInfo and read by
     * showPaymentResult.
     */
    private String userChoseActive;
    /**
     * Decimal string treated as a number of days; setOrderInfo parses it to work out timeText.
     */
    private String activeTime;
    private MTwoBtnDialog dialog;
    private String packageName;
    /**
     * End date shown in the activation prompt, formatted as year, month and day.
     */
    private String timeText;
    /**
     * Sent as the channel with each activation request.
     */
    private String channel = "APP";
    @Override
    protected int getLayoutId() {
        return R.layout.mvp_activity_pay;
    }

    public static void start(Context context, Bundle bundle) {
        Intent starter = new Intent(context, PayActivity.class);
        if (bundle != null) {
            starter.putExtras(bundle);
        }
        context.startActivity(starter);
    }

    /**
     * presenter is assigned in createPresenter, which must have run by the time super.onCreate
     * returns, or these calls hit a null reference; init is called before queryPayment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JLog.d(TAG,"* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *"+ TAG + "onCreat");
        presenter.init();
        presenter.queryPayment();

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews() {
        TitleBarUtil.setBackground(this, R.drawable.gradation_title);

        successLayout = (LinearLayout) findViewById(R.id.pay_ll);
        failLayout = (LinearLayout) findViewById(R.id.pay_ll_fail);

        amountText= (TextView) findViewById(R.id.pay_success_amount);
        returnButton= (Button) findViewById(R.id.return_mywallet);
        returnButton.setOnClickListener(this);
    }

    @Override
    protected BasePresenter createPresenter() {

         presenter = new PayPresenter(this);
        return presenter;
    }

    /**
     * The return button and the title bar's back icon leave the screen the same way;
     * returnToPackage already finishes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.return_mywallet:
                JLog.d(TAG, TAG + "点击----return_mywallet");
                returnToPackage();
                finish();
                break;
          case R.id.left_back_icon:
              JLog.d(TAG, TAG + "点击----left_back_icon");
              returnToPackage();
              finish();
          break;
            default:
                break;
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleText.setText("支付结果");
        leftBackIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {

        super.onResume();
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * *" + TAG + "onResume");
    }
    @Override
    protected void onPause() {
        super.onPause();
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * *" + TAG + "onPause");
    }

    /**
     * Maps three error codes to the server-error, timeout and no-network messages. In each dialog
     * OK opens the bill list and leaves this screen open, and Cancel only logs. Any other code
     * shows nothing at all.
     */
    @Override
    public void showError(int errorCode) {
        if (errorCode== 4000000) {
            new AlertDialog.Builder(PayActivity.this)
                    .setMessage(getResources().getString(R.string.pay_server_error))
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "PositiveButton_onclick");
                            Intent intent = new Intent(PayActivity.this,UserBillsActivity.class);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "NegativeButton_onclick");

                        }
                    }).show();
        }
        else if(errorCode==4000001)
        {
            new AlertDialog.Builder(PayActivity.this)
                    .setMessage(getResources().getString(R.string.pay_server_timeout))
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "PositiveButton_onclick");
                            Intent intent = new Intent(PayActivity.this,UserBillsActivity.class);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "NegativeButton_onclick");

                        }
                    }).show();
        }
        else if(errorCode==4000002)
        {
            new AlertDialog.Builder(PayActivity.this)
                    .setMessage(getResources().getString(R.string.pay_nonet))
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "PositiveButton_onclick");
                            Intent intent = new Intent(PayActivity.this,UserBillsActivity.class);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "NegativeButton_onclick");

                        }
                    }).show();
        }
    }

    /**
     * Switches to the success layout and shows the amount from the response. The activation prompt
     * appears only when userChoseActive is "1". Its left button goes to the package list with the
     * active flag, and its right button asks the presenter to activate the order. If setOrderInfo
     * has not run, userChoseActive is null and equals throws here.
     */
    @Override
    public void showPaymentResult(PaymentQueryResponse response) {
        failLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        amountText.setText(response.getTotal_amount());
        if(userChoseActive.equals("1")) {
            //是否直接激活
            dialog = new MTwoBtnDialog(this, getResources().getString(R.string.active_package_hintpro, packageName, timeText), getResources().getString(R.string.activeing_package_no), getResources().getString(R.string.activeing_package_yes), new MTwoBtnDialog.DialogCallback() {
                @Override
                public void onleftEvent() {
                    returnToPackageActive();
                }

                @Override
                public void onrightEvent() {
                    //直接激活
                    if (!TextUtils.isEmpty(orderId)) {
                        presenter.activate(orderId,channel);
                    }
                }
            });
            if (!dialog.isShowing()){
                dialog.show();
            }
        }

    }

    @Override
    public void showPayFailed() {
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the shared progress dialog with the given message, or dismisses it.
     */
    @Override
    public void showProgress(boolean isShow, String msg) {
        if (isShow){
            MProgressDialog.show(this, msg);
        } else {
            MProgressDialog.cancle();
        }
    }

    /**
     * After a successful activation, OK goes back to the package list without the active flag.
     */
    @Override
    public void showActivateSuccess() {
        new AlertDialog.Builder(PayActivity.this)
                .setMessage(getResources().getString(R.string.activeing_success))
                .setPositiveButton(getResources().getString(R.string.clean_records_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                returnToPackage();
                            }
                        }).setTitle("提示").show();
    }

    /**
     * After a failed activation, OK goes back to the package list with the active flag set.
     */
    @Override
    public void showActivateFailed() {
        new AlertDialog.Builder(PayActivity.this)
                .setMessage(getResources().getString(R.string.activeing_failed))
                .setPositiveButton(getResources().getString(R.string.clean_records_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                returnToPackageActive();
                            }
                        }).setTitle("提示").show();
    }

    /**
     * Same as the message overload, but shows the progress dialog with a null message.
     */
    @Override
    public void showProgress(boolean isShow) {
        if (isShow){
            MProgressDialog.show(this, null);
        } else {
            MProgressDialog.cancle();
        }
    }

    /**
     * activeTime must be a decimal integer string; otherwise Long.parseLong throws
     * NumberFormatException and no end date is computed.
     */
    @Override
    public void setOrderInfo(String order_id,String activeTime, String userChoseActive, String packageName) {
        //订单ID 激活时间 是否直接激活字段 套餐名
        this.orderId = order_id;
        this.userChoseActive = userChoseActive;
        this.activeTime =  activeTime;
        this.packageName = packageName;
        // The end date is now plus (activeTime − 1) days, so today counts as the first day. For
        // example, "30" gives now + 29 × 86,400,000 ms, and "1" gives today's date. The
        // subtraction produces a long, so the multiplication is done in long arithmetic.
        long timestamp = System.currentTimeMillis()+(Long.parseLong(this.activeTime)-1)*24*60*60*1000;
        timeText = DateUtils.formatTime(timestamp,"yyyy年MM月dd日");
        // The current date is formatted only for the log line below.
        String akstr= DateUtils.formatTime(System.currentTimeMillis(),"yyyy年MM月dd日");
        JLog.i(TAG,System.currentTimeMillis()+"   timestr:"+ timeText + " Orderid："+orderId+" UserchoseActive:"+this.userChoseActive+ " Activetime:" +this.activeTime+" :cruenttime"+akstr+" timestemp:"+timestamp);
    }

    /**
     * If MyPackageActivity is not active according to ActivityHelper, the whole stack is cleared
     * first. In either case MyPackageActivity is then started with an empty bundle and this screen
     * is closed.
     */
    public void returnToPackage(){
        Bundle bundle = new Bundle();
        if (!ActivityHelper.isActive(MyPackageActivity.class)){
            ActivityHelper.clearStack();
        }
        MyPackageActivity.start(this, bundle);
        finish();
    }
    /**
     * Works like returnToPackage, but puts "active" = true in the bundle passed to
     * MyPackageActivity.
     */
    public void returnToPackageActive(){
        Bundle bundle = new Bundle();
        if (!ActivityHelper.isActive(MyPackageActivity.class)){
            ActivityHelper.clearStack();
        }
        bundle.putBoolean("active",true);
        MyPackageActivity.start(this, bundle);
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        JLog.d(TAG,"* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *"+ TAG + "onDestroy");
    }
}
