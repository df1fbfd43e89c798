/*
 * Lists orderable packages in a grid and opens the detail screen for the one tapped. After the
 * base class wires the views and the presenter, onCreate registers the activity with
 * ActivityHelper, attaches an empty adapter and asks the presenter for packages. The presenter
 * replies through showPackages, showError and showLoading. showPackages filters the list into the
 * packages field, which both the adapter and the item click listener read, so grid positions line
 * up with that field. Back, from the key or the toolbar icon, closes the screen through
 * ActivityHelper.
 */
package com.evrovan.oschinese.mvp.side.orderpackage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.BusinessAdapter;
import com.evrovan.oschinese.bean.PackageBean;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.mvp.side.packagedetail.PDActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.uitl.ActivityHelper;
import com.evrovan.oschinese.uitl.TitleBarUtil;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 套餐订购界面.
 */

public class OrderPackageActivity extends MBaseActivity implements OrderPackageContract.OrderPackageView {

    private GridView packageGrid;//套餐列表
    private RelativeLayout instMsgLayout;//全部套餐介绍
    private OrderPackagePresenter presenter;
    private BusinessAdapter adapter;
    /**
     * Filtered copy of the last loaded packages; only entries with a non-empty name are kept.
     */
    private List<PackageBean> packages = new ArrayList<>();
    private final String tag = OrderPackageActivity.class.getSimpleName();

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, OrderPackageActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same as start but adds FLAG_ACTIVITY_NEW_TASK, which Android needs when the context starting
     * the screen is not an Activity.
     */
    public static void startNewTask(Context context, Bundle bundle) {
        Intent intent = new Intent(context, OrderPackageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onCreat");
        // Registered here so that ActivityHelper.finishActivity can close it later from onClick or
        // onKeyDown.
        ActivityHelper.addActivity(this);
        adapter = new BusinessAdapter(this);
        // The adapter must be attached before loadPackages, since showPackages hands its data to
        // it.
        packageGrid.setAdapter(adapter);
        presenter.loadPackages();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mvp_activity_orderpackage;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleText.setText("订购套餐");
        leftBackIcon.setVisibility(View.VISIBLE);
    }

    @RequiresApi(api = 16)
    @Override
    protected void initViews() {
        TitleBarUtil.setBackground(this, R.drawable.gradation_title);
        packageGrid = (GridView) findViewById(R.id.package_all_gv);
        instMsgLayout = (RelativeLayout) findViewById(R.id.rv_inst_msg);
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new OrderPackagePresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.left_back_icon:
                ActivityHelper.finishActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void showPackages(List<PackageBean> mPackages) {
        packages.clear();
        instMsgLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < mPackages.size(); i++) {
            if (!TextUtils.isEmpty(mPackages.get(i).getPackage_name()))
                packages.add(mPackages.get(i));
        }
        if (mPackages.size() != 0)
            adapter.setData(packages);
        packageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(tag, "onitemclick");
                Bundle bundle = new Bundle();
                // The position indexes the filtered list rather than mPackages, so it matches what
                // the adapter was given. The bean is cast to Serializable to travel in the Bundle.
                bundle.putSerializable("package", (Serializable) packages.get(position));
                PDActivity.start(OrderPackageActivity.this, bundle);
            }
        });
    }

    @Override
    public void showLoading(boolean isLoad) {
        if (isLoad)
            MProgressDialog.show(this, null);
        else
            MProgressDialog.cancle();
    }

    /**
     * Hides the package introduction row. A null error shows a generic failure toast, the one
     * fixed code shows a package-specific toast, and any other code shows no toast.
     */
    @Override
    public void showError(String error) {
        instMsgLayout.setVisibility(View.GONE);
        if (error == null)
            ToastUtil.show(this, "获取数据失败");
        else if ("20000128".equals(error))
            ToastUtil.show(this, "获取套餐信息失败");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen through ActivityHelper, then still passes the key on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            ActivityHelper.finishActivity(this);
            return super.onKeyDown(keyCode, event);
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * The lifecycle callbacks here only log with the tag.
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
