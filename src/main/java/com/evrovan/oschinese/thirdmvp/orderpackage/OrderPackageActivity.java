/*
 * Screen for choosing and buying a calling package. In onCreate the presenter requests the package
 * list, and showPackageList splits it into one hot package and the rest: the hot package is bound
 * into a separate header by bindHotPackage, and the rest fill a two-column grid. Tapping a grid
 * item or the hot header sets selectedPackage and swaps which description block and highlight are
 * shown. The order button opens a PayDialog whose confirm passes the pay type and package to the
 * presenter. The presenter reports back through showPayLoading, showTimeoutDialog and
 * jumpToPayResult, and the last of these hands over to PayActivity and finishes this screen.
 */
package com.evrovan.oschinese.thirdmvp.orderpackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.PackageAdapter;
import com.evrovan.oschinese.bean.PackageMessageItem;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.orderpackage.pay.PayActivity;
import com.evrovan.oschinese.ui.GridSpacingItemDecoration;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.ui.PayDialog;
import com.evrovan.oschinese.ui.thirdMOneBtnDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.AppManager;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderPackageActivity extends MBaseActivity implements OrderPackageView {


    /**
     * Weak reference registered with AppManager in onCreate. The same reference is passed to
     * AppManager.finishActivityRef on the back key, on the back icon and after the hand-off to
     * payment.
     */
    private WeakReference<Activity> activityRef;
    private Button orderButton;
    private LinearLayout hotLayout;
    private LinearLayout itemDescLayout, hotDescLayout;
    private LinearLayout messageShowButton, hideMessageLayout, showMessageLayout;
    private TextView hotDescText, itemDescText;
    /**
     * Package shown in the hot header, set in showPackageList: the last named entry with a
     * non-empty hotflag or, when none has one, the first grid package moved out of the grid.
     */
    private PackageMessageItem hotPackage;
    /**
     * Package the order button buys. It stays null until a grid item or the hot header is tapped,
     * and while it is null the order button does nothing.
     */
    private PackageMessageItem selectedPackage;
    private TextView hotUsefulTimeText, itemUsefulTimeText, validTimeText;
    private OrderPackagePresenter orderPackagePresenter;
    private RecyclerView recyclerView;
    private RelativeLayout hotRelativeLayout;
    private TextView hotTagText;
    private PayDialog payDialog;
    private GridLayoutManager gridLayoutManager;
    private TextView messageOneView, messageTwoView, messageThreeView, hotNameText, discountText, discountPriceText, exchangePriceText;
    private RelativeLayout instMsgLayout;


    private PackageAdapter adapter;
    private final String tag = OrderPackageActivity.class.getSimpleName();
    /**
     * Grid data: named packages whose hotflag is empty. It is passed to the adapter's constructor
     * and again to setData, so grid positions index into this list.
     */
    private List<PackageMessageItem> packageList = new ArrayList<>();

    /**
     * position comes from the adapter's item click and indexes packageList. The hot header is
     * reset to its unpressed drawables and the grid highlight moves to position, so only one of
     * the two looks selected. The activation time is shown only when userchoseactive is "1".
     */
    private void selectPackage(int position) {
        PackageMessageItem packageBean = packageList.get(position);
        this.selectedPackage = packageBean;
        if (selectedPackage != null && "1".equals(selectedPackage.getUserchoseactive())) {
            itemUsefulTimeText.setText(getResources().getString(R.string.mypackage_activetime, String.valueOf(this.selectedPackage.getActivetime())));
            itemUsefulTimeText.setVisibility(View.VISIBLE);
        } else {
            itemUsefulTimeText.setVisibility(View.GONE);
        }
        itemDescText.setText(selectedPackage.getPackage_desc());
        hotDescLayout.setVisibility(View.GONE);
        itemDescLayout.setVisibility(View.VISIBLE);
        hotRelativeLayout.setBackground(getResources().getDrawable
                (R.drawable.third_orderpackage_hot_bg));
        hotTagText.setBackground(getResources().getDrawable
                (R.drawable.third_orderpackage_hot_tv_bg));
        hotTagText.setTextColor(getResources().getColor(R.color.contact_item_header_text));
        orderButton.setBackground(getResources().getDrawable(R.drawable.third_orderpackage_orderbtn_selector));
        orderButton.setClickable(true);
        adapter.setClickPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts this screen in the caller's task and copies any extras from params; a null params
     * starts it with none.
     */
    public static void launch(Context context, Bundle params) {
        Intent intent = new Intent(context, OrderPackageActivity.class);
        if (params != null) {
            intent.putExtras(params);
        }

        context.startActivity(intent);
    }

    /**
     * Same as launch but with FLAG_ACTIVITY_NEW_TASK, which Android needs when context is not an
     * Activity, for example an application or service context.
     */
    public static void launchNewTask(Context context, Bundle params) {
        Intent intent = new Intent(context, OrderPackageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (params != null) {
            intent.putExtras(params);
        }
        context.startActivity(intent);
    }

    /**
     * 绑定 热销套餐
     */
    private void bindHotPackage() {
        // Only called from showPackageList after hotPackage has been checked for null, so the
        // field is set here.
        JLog.i(tag, "HotPackage:" + this.hotPackage.toString());
        // The name is cut just before its first "分钟", and the integer part of the discount price
        // is appended. Example: "300分钟畅聊" with discount price 29.9 gives "300分钟29元". The cast
        // drops the fraction. A name without "分钟" is kept whole: "畅聊包" gives "畅聊包29元".
        String packageName = hotPackage.getPackage_name();
        int minutesEnd = packageName.indexOf("分钟");
        String hotPackageName = (minutesEnd < 0 ? packageName : packageName.substring(0, minutesEnd + "分钟".length()))
                + (int) this.hotPackage.getPackage_discountprice() + "元";
        hotNameText.setText(hotPackageName);
        //设置折扣价格
        float totalPrice;
        // Equal prices mean no discount, so the plain price is the total and the old-price text is
        // hidden.
        if (this.hotPackage.getPackage_price() == this.hotPackage.getPackage_discountprice()) {
            totalPrice = this.hotPackage.getPackage_price();
            discountPriceText.setVisibility(View.GONE);
            discountPriceText.setVisibility(View.GONE);
        } else {
            //折扣率
            totalPrice = this.hotPackage.getPackage_discountprice();
            // Discount is expressed in tenths. Example: price 50 and discount price 40 give 40 /
            // 50 * 10 = 8.0, which the "0.0" pattern prints as "8.0".
            float discountRate = (this.hotPackage.getPackage_discountprice() / this.hotPackage.getPackage_price()) * 10;
            DecimalFormat df = new DecimalFormat("0.0");
            String discountRateText = df.format(discountRate);
            discountPriceText.setText(this.getString(R.string.third_package_list_discount_price, AppHelper.formatDecimal(this.hotPackage.getPackage_price())));
            discountPriceText.setVisibility(View.VISIBLE);
            discountText.setVisibility(View.VISIBLE);
            // Draws the original price struck through next to the discounted one.
            discountPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            discountText.setText(this.getString(R.string.third_package_discount, discountRateText));
        }

        // No converted price is shown for RMB or an empty currency setting. For the six listed
        // currencies, totalPrice is divided by the stored rate: 30 at rate 7.5 passes 4.0 to
        // AppHelper.formatDecimal, and the currency's suffix string is appended. A rate of 0 skips
        // the division and leaves the text unchanged.
        if (SharedPrefUtil.getExchange(this).equals("RMB") || SharedPrefUtil.getExchange(this).equals("")) {
            exchangePriceText.setVisibility(View.GONE);
        } else {
            exchangePriceText.setVisibility(View.VISIBLE);
            if (SharedPrefUtil.getRate(this) != 0) {
                if (SharedPrefUtil.getExchange(this).equals("EUR")) {
                    exchangePriceText.setText(getString(R.string.package_list_change_rate_before, AppHelper.formatDecimal(totalPrice / SharedPrefUtil.getRate(this)))
                            + getString(R.string.package_list_change_rate_eur));
                } else if (SharedPrefUtil.getExchange(this).equals("CAD")) {
                    exchangePriceText.setText(getString(R.string.package_list_change_rate_before, AppHelper.formatDecimal(totalPrice / SharedPrefUtil.getRate(this)))
                            + getString(R.string.package_list_change_rate_cad));
                } else if (SharedPrefUtil.getExchange(this).equals("USD")) {
                    exchangePriceText.setText(getString(R.string.package_list_change_rate_before, AppHelper.formatDecimal(totalPrice / SharedPrefUtil.getRate(this)))
                            + getString(R.string.package_list_change_rate_usd));
                } else if (SharedPrefUtil.getExchange(this).equals("AUD")) {
                    exchangePriceText.setText(getString(R.string.package_list_change_rate_before, AppHelper.formatDecimal(totalPrice / SharedPrefUtil.getRate(this)))
                            + getString(R.string.package_list_change_rate_aud));
                } else if (SharedPrefUtil.getExchange(this).equals("JPY")) {
                    exchangePriceText.setText(getString(R.string.package_list_change_rate_before, AppHelper.formatDecimal(totalPrice / SharedPrefUtil.getRate(this)))
                            + getString(R.string.package_list_change_rate_jpy));
                } else if (SharedPrefUtil.getExchange(this).equals("GBP")) {
                    exchangePriceText.setText(getString(R.string.package_list_change_rate_before, AppHelper.formatDecimal(totalPrice / SharedPrefUtil.getRate(this)))
                            + getString(R.string.package_list_change_rate_gbp));
                }
            }
        }


        //套餐说明
        hotDescText.setText(this.hotPackage.getPackage_desc());
        //套餐有效时间
        validTimeText.setText(getResources().getString(R.string.third_package_validtime, "" + this.hotPackage.getValidtime()));
        //支持激活
        if (this.hotPackage != null && "1".equals(this.hotPackage.getUserchoseactive())) {
            // The activation time line appears only for packages whose userchoseactive is "1"; any
            // other value hides it.
            hotUsefulTimeText.setText(getResources().getString(R.string.mypackage_activetime, String.valueOf(this.hotPackage.getActivetime())));
            hotUsefulTimeText.setVisibility(View.VISIBLE);
        } else {
            hotUsefulTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置套餐全部列表适配器
     */
    private void setupAdapter() {
        // Reuses an existing adapter, so a repeated call only re-registers the click listener and
        // sets the adapter on the RecyclerView again.
        if (adapter == null) {
            adapter = new PackageAdapter(this, packageList);
        }
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view1, int position) {
                JLog.i(tag, "onItemClick");
                // The click position maps straight into packageList, the list the adapter was
                // built on.
                selectPackage(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.package_all_gv);
        //设置布局管理器
        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(2, 30, false);
        recyclerView.addItemDecoration(gridSpacingItemDecoration);
        gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        //设置Adapter
        setupAdapter();
    }

    @Override
    public void showTimeoutDialog() {
        // The confirm callback only logs, so nothing is retried from this dialog.
        new thirdMOneBtnDialog(this, getResources().getString(R.string.third_dialog_title),
                getResources().getString(R.string.pay_server_timeout),
                getResources().getString(R.string.confirm),
                new thirdMOneBtnDialog.DialogCallback() {
                    @Override
                    public void onEvent() {
                        Log.i(tag, "PositiveButton_onclick");
                    }
                }
        ).show();
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            // showLoading and showPayLoading both drive the same static MProgressDialog.show and
            // cancle calls.
            MProgressDialog.show(this, null);
        } else {
            MProgressDialog.cancle();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_activity_orderpackage;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(this, getResources().getColor(R.color.white));
        //recycleview
        initRecyclerView();

        //套餐说明
        instMsgLayout = findViewById(R.id.rv_inst_msg);
        messageOneView = findViewById(R.id.tv_message_one);
        messageTwoView = findViewById(R.id.tv_message_two);
        messageThreeView = findViewById(R.id.tv_message_three);
        hotNameText = findViewById(R.id.package_hot_name);
        exchangePriceText = findViewById(R.id.exchange_price);
        discountPriceText = findViewById(R.id.tv_price_discountprice);
        discountText = findViewById(R.id.package_hot_discount);
        validTimeText = findViewById(R.id.package_valid_time);
        hotDescText = findViewById(R.id.package_hot_decription);
        hotUsefulTimeText = findViewById(R.id.package_hot_usefultime);
        itemDescText = findViewById(R.id.package_item_decription);
        itemUsefulTimeText = findViewById(R.id.package_item_usefultime);
        hotLayout = findViewById(R.id.package_hot_ll);
        hotRelativeLayout = findViewById(R.id.package_hot_ly);
        hotTagText = findViewById(R.id.package_hot_tv);
        hotDescLayout = findViewById(R.id.package_hot_decription_ll);
        itemDescLayout = findViewById(R.id.package_item_decription_ll);
        messageShowButton = findViewById(R.id.package_message_show_btn);
        hideMessageLayout = findViewById(R.id.package_message_hide_ll);
        showMessageLayout = findViewById(R.id.package_message_show_ll);
        orderButton = (Button) findViewById(R.id.btn_order);

        // The activity itself handles these clicks, and onClick dispatches on the view id.
        orderButton.setOnClickListener(this);
        hotLayout.setOnClickListener(this);
        messageShowButton.setOnClickListener(this);

    }

    @Override
    protected MvpPresenter createPresenter() {
        // Keeps a typed reference so onClick can call subscribePackage, which MvpPresenter does
        // not declare.
        orderPackagePresenter = new OrderPackagePresenter(this);
        return orderPackagePresenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order:
                // Until a grid item or the hot header is tapped, the order button is ignored.
                if (selectedPackage == null) {
                    return;
                }
                payDialog = new PayDialog(this, selectedPackage, new PayDialog.PayViewCallback() {
                    @Override
                    public void onConfirmEvent(int payType, PackageMessageItem packageMessageItem) {
                        // The presenter reports progress, timeout and the Alipay result back
                        // through the OrderPackageView methods below.
                        orderPackagePresenter.subscribePackage(payType, packageMessageItem);

                    }

                    @Override
                    public void onDismissEvent(View contactPageView) {
                    }
                });
                payDialog.show();
                break;
            case R.id.left_back_icon:
                // Finishes this activity through the weak reference registered in onCreate.
                AppManager.finishActivityRef(activityRef);
                break;

            // 展开 热销套餐
            case R.id.package_hot_ll:
                hotDescLayout.setVisibility(View.VISIBLE);
                itemDescLayout.setVisibility(View.GONE);
                hotRelativeLayout.setBackground(getResources().getDrawable
                        (R.drawable.third_orderpackage_hot_bg_press));
                hotTagText.setBackground(getResources().getDrawable
                        (R.drawable.third_orderpackage_hot_tv_reverse_bg));
                hotTagText.setTextColor(getResources().getColor(R.color.white));
                orderButton.setBackground(getResources().getDrawable(R.drawable.third_orderpackage_orderbtn_selector));
                orderButton.setClickable(true);
                // -1 clears the grid highlight so that only the hot header looks selected; the
                // order then uses hotPackage.
                adapter.setClickPosition(-1);
                adapter.notifyDataSetChanged();
                selectedPackage = hotPackage;
                break;
            // Expanding the message block is one-way: no branch here hides it again.
            case R.id.package_message_show_btn:
                hideMessageLayout.setVisibility(View.GONE);
                showMessageLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onCreat");
        // The weak reference lets AppManager track this activity without keeping it alive. The
        // same reference is later used to finish it.
        AppManager.pushActivity(activityRef = new WeakReference<Activity>(this));

        // This relies on createPresenter having assigned orderPackagePresenter before this line. start()
        // triggers the package list request.
        orderPackagePresenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the activity is finished through AppManager and the key is still passed to the
        // superclass; both return paths make the same call.
        if (keyCode == event.KEYCODE_BACK) {//监控返回键
            System.out.println("按下了back键   onKeyDown()");
            AppManager.finishActivityRef(activityRef);

            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * *" + tag + "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * *" + tag + "onResume");
    }


    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText("订购套餐");
        leftBackIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPackageList(List<PackageMessageItem> list) {
        // Rebuilds the grid list from the response. Entries with an empty name are dropped, an
        // entry with a non-empty hotflag becomes hotPackage, and all others go to the grid.
        // Example: [A(hot), B, C] gives hot A and grid [B, C].
        packageList.clear();
        instMsgLayout.setVisibility(View.VISIBLE);
        JLog.i(tag, "PackageMessage_list size :" + list.size());
        for (int i = 0; i < list.size(); i++) {
            JLog.i(tag, "PackageMessage_list :" + list.get(i).toString());
            if (!TextUtils.isEmpty(list.get(i).getPackage_name())) {
                if (TextUtils.isEmpty(list.get(i).getHotflag())) {
                    packageList.add(list.get(i));
                } else {
                    hotPackage = list.get(i);
                    JLog.i(tag, "HotPackageMessage =Hotflag");
                }
            }
        }

        // An empty response skips setData, so the adapter keeps whatever data it had.
        if (list.size() != 0) {
            adapter.setData(packageList);
        }

        // Without a flagged package, the first grid package is promoted. Example: [B, C] with no
        // hotflag gives hot B and grid [C].
        if (hotPackage == null && packageList.size() > 0) {
            JLog.i(tag, "无热销套餐，将第一个套餐设置为第一套餐");
            hotPackage = packageList.get(0);
            packageList.remove(0);
        }
        // The header is hidden only when no hot package was found and none was set before.
        if (hotPackage == null) {
            hotLayout.setVisibility(View.GONE);
            JLog.i(tag, "HotPackageMessage == null");
        } else {
            hotLayout.setVisibility(View.VISIBLE);
            bindHotPackage();
        }

        // Comparing from the literal side handles a null district. "wenzhou" gets its own three
        // instruction messages, and any other or unset district gets the default ones.
        if ("wenzhou"
                .equals(SharedPrefUtil.getNumberDistrict(this))) {
            messageOneView.setText(getResources().getString(R.string.third_order_package_message_wenzhou_one));
            messageTwoView.setText(getResources().getString(R.string.third_order_package_message_wenzhou_two));
            messageThreeView.setText(getResources().getString(R.string.third_order_package_message_wenzhou_three));
        } else {
            messageOneView.setText(getResources().getString(R.string.third_order_package_message_one));
            messageTwoView.setText(getResources().getString(R.string.third_order_package_message_two));
            messageThreeView.setText(getResources().getString(R.string.third_order_package_message_three));
        }


    }

    @Override
    public void showPackageError(String bussinessErrorCode) {
        instMsgLayout.setVisibility(View.GONE);
        if (bussinessErrorCode == null) {
            ToastUtil.show(OrderPackageActivity.this, "获取数据失败");
        } else {
            switch (bussinessErrorCode) {
                case "20000128":
                    ToastUtil.show(OrderPackageActivity.this, "获取套餐信息失败");
                    break;
            }
        }
    }

    @Override
    public void jumpToPayResult(Bundle bundle) {
        // selectedPackage is set here, because the order button that leads to payment returns
        // early while it is null. It is added under "package" to the presenter's bundle before
        // PayActivity starts and this screen is finished.
        JLog.d(tag, "jumpToPayResult" + tag + "PackageMessage:" + selectedPackage.toString());
        bundle.putSerializable("package", selectedPackage);
        PayActivity.start(this, bundle);
        AppManager.finishActivityRef(activityRef);
    }

    @Override
    public void showPayLoading(boolean show, String preCode) {
        if (show) {
            MProgressDialog.show(OrderPackageActivity.this, preCode);
        } else {
            MProgressDialog.cancle();
        }
    }


}
