/*
 * Recharge screen that lists recharge options in a grid, lets the user pick one option and one of
 * two payment methods, and asks the presenter to create a pay order. onCreate asks the presenter
 * for recharge types, and showRechargeItems, showEmpty and showError switch between the grid and a
 * state view. The chosen option is kept as checked flags on the RechargeItem objects that the grid
 * adapter also shows. The payment method is kept in two radio buttons that the click and check
 * handlers hold mutually exclusive. Once a pay order exists, onPayCreated hands its bundle to
 * PayActivity and closes this screen.
 */
package com.evrovan.oschinese.mvp.side.mywallet.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.RechargeTypeAdapter;
import com.evrovan.oschinese.bean.RechargeItem;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.mvp.side.mywallet.recharge.pay.PayActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.ui.NotAndGetfailView;
import com.evrovan.oschinese.uitl.TitleBarUtil;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

import java.util.List;

public class RechargeActivity extends MBaseActivity implements CompoundButton.OnCheckedChangeListener, RechargeContract.View2{
    private final String tag = RechargeActivity.class.getSimpleName();
    private RechargePresenter presenter;
    private GridView packageGridView;
    /**
     * Position of the last tapped grid cell; it stays 0 until the first tap.
     */
    private int selectedIndex = 0;
    /**
     * The same list object is given to the adapter, so changing checked flags here changes what
     * the grid draws after notifyDataSetChanged.
     */
    private  List<RechargeItem> rechargeItems;
    /**
     * Null until the first showRechargeItems call; the pay button handler checks this before
     * creating an order.
     */
    private RechargeTypeAdapter payAdapter;
   /**
    * Extras are copied only when a bundle is given; MyWalletActivity starts this screen with null.
    */
   public  static void start(Context context, Bundle bundle){
        Intent intent = new Intent(context, RechargeActivity.class);
       if(bundle!=null) {
           intent.putExtras(bundle);
       }
        context.startActivity(intent);
    }

    public  static void startNewTask(Context context, Bundle bundle){
        Intent intent = new Intent(context, RechargeActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(bundle!=null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }


    private RadioButton alipayRadio;
    private RadioButton wechatRadio;
    private RelativeLayout alipayLayout;
    private RelativeLayout wechatLayout;
    private Button payButton;
    private NotAndGetfailView stateView;
    /**
     * 获取布局
     * @return 当前要显示的界面的布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.mvp_activity_recharge;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JLog.d(tag,"* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *"+ tag+"onCreat");

       // The first load of recharge options; a failure shows a clickable state view that retries
       // through onClick.
       presenter.loadRechargeTypes();

    }

    /**
     * Clears every checked flag so at most one option stays checked; it does nothing while the
     * list is null or empty.
     */
    private void uncheckAll(){
        if(rechargeItems==null||rechargeItems.size()==0){
            return;
        }
        for(int i=0;i<rechargeItems.size();i++){
            rechargeItems.get(i).setChecked(false);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews() {
        /**
         * 在此完成所有与View有关的初始化,如控件的初始化/按钮的点击时间等
         */

        TitleBarUtil.setTitleBarBackground(this, R.drawable.gradation_title);

        packageGridView = (GridView) findViewById(R.id.package_all_gv);
        alipayRadio = (RadioButton) findViewById(R.id.rb_alipay);
        wechatRadio = (RadioButton) findViewById(R.id.rb_wechat);
        payButton = (Button) findViewById(R.id.btn_pay);
        alipayLayout = (RelativeLayout) findViewById(R.id.rl_alipay);
        wechatLayout = (RelativeLayout) findViewById(R.id.rl_wechat);
        stateView = (NotAndGetfailView) findViewById(R.id.nagv_state);
        /**
         * 注册点击事件
         */
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        alipayRadio.setOnCheckedChangeListener(this);
        wechatRadio.setOnCheckedChangeListener(this);
        // The state view only acts as a retry button while showError has made it clickable.
        stateView.setOnClickListener(this);
    }


    @Override
    protected BasePresenter createPresenter() {
        /**
         *  在此完成Presenter的初始化，返回值为当前presenter
         */
         return presenter = new RechargePresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back_icon:
                /**
                 * 左上角图标
                 *
                 */
                finish();
                break;
            case R.id.rl_alipay:
                // Selecting one row clears the other; tapping an already checked row changes
                // nothing.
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
            case R.id.btn_pay:{
                /**
                 * 点击按钮,进入支付流程
                 * 支付方式：2 支付宝，1 微信
                 */
                JLog.d(tag, tag+"点击---btn_pay");
                // Until the types have loaded the tap is only logged, and with neither payment
                // radio checked no order is created.
                if (payAdapter == null){
                    Log.i(tag, "recharge types not loaded");
                }else if (alipayRadio.isChecked()){
                    presenter.createPayOrder(payAdapter.getCheckedItem(), 2);
                }else if(wechatRadio.isChecked()){
                    presenter.createPayOrder(payAdapter.getCheckedItem(), 1);
                }else{
                    Log.i(tag, "user cant choose ALIPAY OR WECHAT");
                }
            }
            break;
            case R.id.nagv_state:
                presenter.loadRechargeTypes();// 重试
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.rb_alipay:
                // Only the newly checked button acts: setting it checked again fires no callback,
                // and the other button's change to unchecked arrives with isChecked false and is
                // ignored.
                if(isChecked) {
                    alipayRadio.setChecked(true);
                    wechatRadio.setChecked(false);
                }
                break;
            case R.id.rb_wechat:
                if(isChecked) {
                    alipayRadio.setChecked(false);
                    wechatRadio.setChecked(true);
                }
                break;
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        titleText.setText("充值");
        leftBackIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String msg) {
        // INVISIBLE keeps the grid's space while the state view is shown on top of that area.
        packageGridView.setVisibility(View.INVISIBLE);
        stateView.setVisibility(View.VISIBLE);
        stateView.setClickable(true);
        stateView.setIvDrawble(getResources().getDrawable(R.drawable.get_data_fail));

        // A null message gives a generic toast and the one code compared here gives a specific
        // toast; any other message shows the failure image with no toast.
        if(msg==null){
            ToastUtil.show(this, "获取数据失败");
        }else {
            if("20000134".equals(msg)){
                ToastUtil.show(this, "获取充值类型失败");
            }
        }
    }

    @Override
    public void showEmpty() {
        packageGridView.setVisibility(View.INVISIBLE);
        stateView.setVisibility(View.VISIBLE);
        // Not clickable, so an empty result offers no retry, unlike showError.
        stateView.setClickable(false);
        stateView.setIvDrawble(getResources().getDrawable(R.drawable.no_data_pic));
    }

    @Override
    public void showRechargeItems(List<RechargeItem> rechargeItems) {
        this.rechargeItems=rechargeItems;
        stateView.setVisibility(View.GONE);
        packageGridView.setVisibility(View.VISIBLE);
        // A new adapter is built on every successful load and replaces the previous one.
        payAdapter = new RechargeTypeAdapter(RechargeActivity.this, this.rechargeItems);
        packageGridView.setAdapter(payAdapter);

        packageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each tap clears all flags and then checks the tapped item; for example, tapping
                // position 2 after position 0 leaves only item 2 checked.
                selectedIndex = position;
                uncheckAll();
                RechargeActivity.this.rechargeItems.get(position).setChecked(true);
                RechargeActivity.this.payAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showLoading(boolean isShow) {
        if(isShow){
            MProgressDialog.show(this, null);
        } else {
            MProgressDialog.cancle();
        }
    }

    @Override
    public void onPayCreated(Bundle bundle) {
        PayActivity.start(this, bundle);
        // Finishing here means going back from PayActivity does not return to this screen.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JLog.d(tag,"* * * * * * * * * * * * * * * * * * *"+ tag+"onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JLog.d(tag,"* * * * * * * * * * * * * * * * * * *"+ tag+"onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JLog.d(tag,"* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *"+ tag+"onDestroy");
    }
}
