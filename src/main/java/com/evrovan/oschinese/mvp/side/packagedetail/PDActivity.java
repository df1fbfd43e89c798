/*
 * Shows one package's details and lets the user start an order with a chosen payment option and an
 * auto-renew setting. The base class sets up the views and the presenter. onCreate then registers
 * the screen with ActivityHelper and asks the presenter for the details. showPackageDetail fills
 * the views and keeps the package for later steps. onClick and onCheckedChanged keep the two
 * payment radio buttons and their rows mutually exclusive. The order button asks the presenter to
 * order, and the presenter continues through goToPay, which forwards package fields to PayActivity
 * and closes this screen.
 */
package com.evrovan.oschinese.mvp.side.packagedetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.PackageBean;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.mvp.side.mywallet.recharge.pay.PayActivity;
import com.evrovan.oschinese.uitl.ActivityHelper;
import com.evrovan.oschinese.uitl.ContactUtils;
import com.evrovan.oschinese.uitl.DateUtil;
import com.evrovan.oschinese.uitl.TitleBarUtil;
import com.evrovan.wificallingmidlibrary.util.AuthPrefs;
import com.evrovan.wificallingmidlibrary.bean.main_viewInfo;
import com.zcw.togglebutton.ToggleButton;

import java.text.DecimalFormat;

/**
 * Description :  显示套餐的详细信息，可以订购该套餐，订购时可以选择支付方式，
 * 如使用支付宝还是微信付款，同时可以选择是否开启自动续订功能.
 */

public class PDActivity extends MBaseActivity implements CompoundButton.OnCheckedChangeListener, PackageDetailContract.PackageDetailView {

    private TextView nameView;
    private TextView price1View;
    private TextView price2View;
    private TextView descView;
    private TextView usefulTimeView;
    /**
     * The toggle listener set in initViews mirrors its state into autoSubFlag.
     */
    private ToggleButton autoSubToggle;

    private Button orderButton;
    /**
     * Set by showPackageDetail. The order button and goToPay read it, so that callback has to run
     * before either of them.
     */
    private PackageBean packageInfo;
    private main_viewInfo viewInfo;
    private float totalFee;//总消费、总话费=通用账户金额（包括积分）+专用账户金额
    private PackageDetailPresenter presenter;
    /**
     * "1" means auto-renew on and "0" means off. It starts at "1" to match the toggle being
     * switched on in initViews.
     */
    private String autoSubFlag = "1";
    private LinearLayout autoSubLayout;
    private RadioButton alipayRadio;
    private RadioButton wechatRadio;
    private RelativeLayout alipayLayout;
    private RelativeLayout wechatLayout;
    /**
     * Confirmation text built when the order button is pressed while AuthPrefs reports package
     * state 1.
     */
    private String orderMessage = "";

    private final String tag = PDActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.mvp_activity_packagedetail;
    }

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PDActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onCreat");
        ActivityHelper.addActivity(this);
        // The presenter must already exist here, so createPresenter has to have run inside
        // super.onCreate.
        presenter.loadPackageDetail();
    }

    @RequiresApi(api = 16)
    @Override
    protected void initViews() {
        TitleBarUtil.setBackground(this, R.drawable.gradation_title);
        nameView = (TextView) findViewById(R.id.packagedetail_name);
        price1View = (TextView) findViewById(R.id.packagedetail_price1);
        price2View = (TextView) findViewById(R.id.packagedetail_price2);
        descView = (TextView) findViewById(R.id.packagedetail_decription);
        usefulTimeView = (TextView) findViewById(R.id.packagedetail_usefultime);
        autoSubLayout = (LinearLayout) findViewById(R.id.ll_auto_sub);
        autoSubToggle = (ToggleButton) findViewById(R.id.tb_auto_sub);
        // Starts switched on, in step with the initial autoSubFlag of "1".
        autoSubToggle.setToggleOn();
        orderButton = (Button) findViewById(R.id.btn_order);
        orderButton.setOnClickListener(this);
        autoSubToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on)
                    autoSubFlag = "1";
                else
                    autoSubFlag = "0";
            }
        });
        alipayRadio = (RadioButton) findViewById(R.id.rb_alipay);
        wechatRadio = (RadioButton) findViewById(R.id.rb_wechat);
        alipayLayout = (RelativeLayout) findViewById(R.id.rl_alipay);
        wechatLayout = (RelativeLayout) findViewById(R.id.rl_wechat);
        // Both the rows and the radio buttons themselves get listeners, so a tap on either one
        // selects that payment option.
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        alipayRadio.setOnCheckedChangeListener(this);
        wechatRadio.setOnCheckedChangeListener(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new PackageDetailPresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // A row tap acts only when its radio is not yet checked; it then checks that radio and
            // clears the other.
            case R.id.rl_alipay:
                if (!alipayRadio.isChecked()) {
                    alipayRadio.setChecked(true);
                    wechatRadio.setChecked(false);
                }
                break;
            case R.id.rl_wechat:
                if (!wechatRadio.isChecked()) {
                    alipayRadio.setChecked(false);
                    wechatRadio.setChecked(true);
                }
                break;
            case R.id.btn_order:
                // In package state 1 the package name is cleaned for the message: the part
                // returned by DateUtil.extractDate is removed, along with every "(" and ")". For a
                // name "X(D)" where extractDate returns "D", str becomes "X". When extractDate
                // returns an empty value, the whole name is used.
                if (AuthPrefs.getPackageState(this) == 1) {
                    String str = "";
                    if (!TextUtils.isEmpty(DateUtil.extractDate(packageInfo.getPackage_name())))
                        str = packageInfo.getPackage_name().replace(DateUtil.extractDate(packageInfo.getPackage_name()), "")
                                .replace("(", "").replace(")", "");
                    else
                        str = packageInfo.getPackage_name();
                    orderMessage = "订购【" + str + "】，当前【尝鲜卡套餐】将被覆盖，确认是否订购？";
                }
                // With the Alipay radio checked, 2 is passed to requestOrder. With neither radio
                // checked, only a log line is written.
                if (alipayRadio.isChecked()) {
                    presenter.requestOrder(2);
                } else if (!wechatRadio.isChecked()) {
                    Log.i(tag, "user cant choose ALIPAY OR WECHAT");
                }
                break;
            case R.id.left_back_icon:
                ActivityHelper.finishActivity(this);
                break;
        }
    }

    /**
     * Checking one radio unchecks the other. The extra setChecked(true) on the button just checked
     * changes nothing. Unchecking the other fires this listener with isChecked false, which is
     * ignored, so the calls do not loop.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.rb_alipay:
                if (isChecked) {
                    alipayRadio.setChecked(true);
                    wechatRadio.setChecked(false);
                }
                break;
            case R.id.rb_wechat:
                if (isChecked) {
                    alipayRadio.setChecked(false);
                    wechatRadio.setChecked(true);
                }
                break;
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleText.setText("套餐详情");
        leftBackIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPackageDetail(PackageBean packageBean, main_viewInfo viewInfo) {
        // Both are kept for the order button and goToPay.
        this.packageInfo = packageBean;
        this.viewInfo = viewInfo;
        // Sum of the general and special account balances stored in AuthPrefs.
        totalFee = AuthPrefs.getGeneralAccount(this) + AuthPrefs.getSpecialAccount(this);
        //设置内容
        nameView.setText(packageBean.getPackage_name());
        // equals is called on getPackage_type here and on getUserchoseactive below, so both values
        // must be non-null.
        if (packageBean.getPackage_type().equals("2"))
            nameView.setBackgroundResource(R.drawable.mycard_red);
        else
            nameView.setBackgroundResource(R.drawable.mycard_red);
        float p1 = packageBean.getPackage_price();
        float p2 = packageBean.getExchange_rate();
        // The second price is the price divided by the exchange rate, shown with up to two
        // decimals and no trailing zeros: 30 / 6.5 gives 4.615…, shown as "4.62", and 30 / 3 shows
        // "10". The division is done in float, so a rate of zero yields an infinite or NaN value
        // rather than an exception.
        String p3 = new DecimalFormat("0.##").format(p1 / p2);
        price1View.setText(ContactUtils.formatPrice(packageBean.getPackage_price()));
        price2View.setText(p3);
        descView.setText(getResources().getString(R.string.mypackage_decription, packageBean.getPackage_desc()));
        // The active time line appears only when Userchoseactive is "1".
        if (packageBean != null && packageBean.getUserchoseactive().equals("1")) {
            usefulTimeView.setText(getResources().getString(R.string.mypackage_activetime, packageBean.getActivetime
                    ()));
            usefulTimeView.setVisibility(View.VISIBLE);
        } else
            usefulTimeView.setVisibility(View.GONE);
        // "1" turns the toggle and the flag on. "0" and any other value, including null, turn them
        // off. The auto-renew row is hidden in all three cases, so the user cannot change the
        // setting here.
        if ("1".equals(packageBean.getPackage_autosub())) {
            autoSubLayout.setVisibility(View.GONE);
            autoSubToggle.setToggleOn();
            autoSubFlag = "1";
        } else if ("0".equals(packageBean.getPackage_autosub())) {
            autoSubLayout.setVisibility(View.GONE);
            autoSubToggle.setToggleOff();
            autoSubFlag = "0";
        } else {
            autoSubLayout.setVisibility(View.GONE);
            autoSubToggle.setToggleOff();
            autoSubFlag = "0";
        }
    }

    /**
     * The presenter supplies the bundle. Three package fields are added under the keys Activetime,
     * Userchoseactive and pkgname before PayActivity starts, and this screen is then closed
     * through ActivityHelper.
     */
    @Override
    public void goToPay(Bundle bundle) {
        bundle.putString("Activetime", packageInfo.getActivetime());
        bundle.putString("Userchoseactive", packageInfo.getUserchoseactive());
        bundle.putString("pkgname", packageInfo.getPackage_name());
        PayActivity.start(this, bundle);
        ActivityHelper.finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen through ActivityHelper, then passes the key on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            ActivityHelper.finishActivity(this);
            return super.onKeyDown(keyCode, event);
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * The lifecycle callbacks from here on only log with the tag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * *" + tag + "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * *" + tag + "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onDestroy");
    }
}
