/*
 * Lists the user's purchased packages and lets one with status "1" be activated. onCreate
 * registers a weak reference with AppManager and asks MyBillPresenter for all packages.
 * showPackages drops those with no package code before handing the rest to the adapter. Tapping an
 * eligible row opens a confirmation dialog showing the combined remaining calling time and an
 * expiry time, and its right button calls activatePackage with the row's order ID and channel. A
 * successful activation shows a dialog whose button reloads the list.
 */
package com.evrovan.oschinese.thirdmvp.myaccount.mybill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.PackageListAdapter;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.ui.thirdMOneBtnDialog;
import com.evrovan.oschinese.ui.thirdMTwoBtnDialog;
import com.evrovan.oschinese.uitl.AppManager;
import com.evrovan.oschinese.uitl.DateUtils;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.wificallingmidlibrary.bean.SubPackage_list;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyBillActivity extends MBaseActivity implements MyBillView, View.OnClickListener {
    private String logTag = MyBillActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private PackageListAdapter adapter;
    private List<SubPackage_list> packages;
    private MyBillPresenter presenter;
    private RelativeLayout noDataLayout;
    private ScrollView scrollView;
    /**
     * Computed on each eligible row tap and read only by the dialog built in that same tap.
     */
    private String expireTime;
    private int remainingTime;
    /**
     * Pushed to AppManager in onCreate and handed back to it to finish this screen from the back
     * icon.
     */
    private WeakReference<Activity> activityRef;

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MyBillActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public void showPackages(List<SubPackage_list> packages) {
        noDataLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        //packages 开始存储的是所有的套餐 ，但套餐码为空的不能显示
        this.packages = new ArrayList<>();
        // Three packages where one has an empty package code leave two rows. If every code is
        // empty, the no-data view replaces the list even though the server returned entries.
        // packages must be non-null; MyBillPresenter only calls this with a non-empty list.
        for (SubPackage_list subPackage_list : packages) {
            if (!TextUtils.isEmpty(subPackage_list.getPackage_code())) {
                this.packages.add(subPackage_list);
            }
        }
        if (this.packages.size() == 0) {
            showNoData();
        } else {
            adapter.setPackages(this.packages);
        }
    }

    @Override
    public void showLoading(boolean active) {
        if (active) {
            MProgressDialog.show(this, null);
        } else {
            MProgressDialog.cancle();
        }
    }

    @Override
    public void showActivateSuccess() {
        new thirdMOneBtnDialog(this, getResources().getString(R.string.third_dialog_title)
                , getResources().getString(R.string.activeing_success)
                , getResources().getString(R.string.clean_records_confirm),
                new thirdMOneBtnDialog.DialogCallback() {
                    @Override
                    public void onEvent() {
                        // Confirming the success dialog refetches the full package list.
                        presenter.loadPackages();
                    }
                }).show();
    }

    @Override
    public void showActivateFailed() {
        ToastUtil.show(getApplicationContext(), "激活套餐失败");
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(this, getResources().getColor(R.color.white));
        noDataLayout = findViewById(R.id.bill_no_data_rl);
        recyclerView = findViewById(R.id.recycle);
        scrollView = findViewById(R.id.sv_rv);
        adapter = new PackageListAdapter(this);
        // canScrollVertically returns false, so the list does not scroll on its own.
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setMyRvOnClikListener(new PackageListAdapter.OnPackageClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Taps on rows with no package, or with a status other than "1", are ignored; only
                // status "1" packages can be activated from here.
                if (adapter.getPackage(position) == null) return;
                if (!"1".equals(adapter.getPackage(position).getPackage_status()))  return;
                //点击事件
                Log.e(logTag, "OnClikListener");

                final SubPackage_list subPackage_list = adapter.getPackage(position);
                if (subPackage_list != null) {
                    // Starts from the package's valid time, rounded to the hour by DateUtils.
                    expireTime = DateUtils.getHourRoundedDateTime(subPackage_list.getValidtime());

                    //如果有过期时间 和 套餐过期时间相比较 取比较早的一个
                    if (!TextUtils.isEmpty(SharedPrefUtil.getPeriodTime(MyBillActivity.this)) && !"0".equals(SharedPrefUtil.getPeriodTime(MyBillActivity.this))) {
                        // A stored period time other than empty or "0" is converted to local time
                        // and compared. When compareChineseDateTimes returns -1 for expireTime
                        // against it, that period time becomes the expiry shown.
                        if (-1 == DateUtils.compareChineseDateTimes(expireTime, DateUtils.convertToLocalTime(SharedPrefUtil.getPeriodTime(MyBillActivity.this)))) {
                            expireTime = DateUtils.convertToLocalTime(SharedPrefUtil.getPeriodTime(MyBillActivity.this));
                        }
                    }
                    JLog.i(logTag, logTag + "提示的到期时间" + expireTime);
                    // The total shown is the stored remaining calling time plus this package's.
                    // For example, 120 stored and 300 in the package give 420.
                    remainingTime = SharedPrefUtil.getRemainCallingTime(MyBillActivity.this) + subPackage_list.getMocallingtime();
                }


                // The hint string is formatted with the total time first and the expiry second.
                new thirdMTwoBtnDialog(MyBillActivity.this, getResources().getString(R.string.third_dialog_title)
                        , getResources().getString(R.string.active_package_hint,String.valueOf(remainingTime), expireTime)
                        , getResources().getString(R.string.clean_records_cancle)
                        , getResources().getString(R.string.active_package)
                        , new thirdMTwoBtnDialog.DialogCallback() {
                    @Override
                    public void onrightEvent() {
                        // The package is looked up by position again when the button is pressed,
                        // so it is whatever the adapter holds at that index then. Without an order
                        // ID, no request is sent.
                        if (!TextUtils.isEmpty(adapter.getPackage(position).getOrderid())) {
                            //激活套餐
                            presenter.activatePackage(adapter.getPackage(position).getOrderid(),
                                    adapter.getPackage(position).getChannel());
                        }
                    }

                    @Override
                    public void onleftEvent() {

                    }
                }).show();

            }
        });

    }

    @Override
    public void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected MvpPresenter createPresenter() {
        presenter = new MyBillPresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_icon:
                // Finishes through AppManager with the reference registered in onCreate.
                AppManager.finishActivityRef(activityRef);
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_bill_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come first, because the back icon hands this same reference back to
        // AppManager.
        AppManager.pushActivity(activityRef = new WeakReference<Activity>(this));
        // No loading dialog is opened for this load, though each of its callbacks still dismisses
        // one.
        presenter.loadPackages();
    }



    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText(getResources().getString(R.string.third_my_bill));
        leftBackIcon.setVisibility(View.VISIBLE);
        // The right-hand text is filled in but kept invisible.
        rightText.setVisibility(View.INVISIBLE);
        rightText.setText(getResources().getString(R.string.setting_order));
    }

    @Override
    public void showError(String errorMessage) {

    }
}
