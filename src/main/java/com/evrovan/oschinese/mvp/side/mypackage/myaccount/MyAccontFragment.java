/*
 * Account page that shows the remaining calling time and the package validity date, fed by an
 * AccountPresenter. createPresenter builds the presenter, initViews finds the views and asks the
 * presenter to load account info, and refresh repeats that load when the host activity calls it.
 * The presenter answers through the AccountView methods. They show or cancel a loading dialog, and
 * they fill or hide the validity row from either an order list or values stored in AuthPrefs.
 */
package com.evrovan.oschinese.mvp.side.mypackage.myaccount;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.BaseFragment;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.uitl.DateUtil;
import com.evrovan.wificallingmidlibrary.util.AuthPrefs;
import com.evrovan.wificallingmidlibrary.bean.Order_list;

import java.util.List;

/**
 * 我的账户
 */

public class MyAccontFragment extends BaseFragment implements AccountContract.AccountView {
    private ImageView noBundleImage;
    private TextView validityText;
    private TextView validityLabelText;
    private TextView remainTimeText;
    private AccountPresenter accountPresenter;
    private LinearLayout messageLayout;

    @Override
    public void showLoading(boolean isloading) {

        // True shows the shared progress dialog and false cancels it.
        if (isloading) {
            MProgressDialog.show(getContext(), null);
        } else {
            MProgressDialog.cancle();
        }
    }

    @Override
    public void showOrders(List<Order_list> order_list) {

        // Only the first order is used; a null or empty list, or a null first entry, leaves the
        // views unchanged.
        if (order_list != null && !order_list.isEmpty()) {
            Order_list order = order_list.get(0);
            if (order == null) {

                return;
            }
            // An end time that is empty or "0" hides the validity label and value, but the
            // remaining time and the formatted date text below are still written.
            if (TextUtils.isEmpty(order_list.get(0).getPackage_endtime()) || order_list.get(0).getPackage_endtime().equals("0")) {
                validityLabelText.setVisibility(View.GONE);
                validityText.setVisibility(View.GONE);
            } else {
                validityLabelText.setVisibility(View.VISIBLE);
                validityText.setVisibility(View.VISIBLE);

            }

            remainTimeText.setText(String.valueOf(order_list.get(0).getMocallingtime()));
            validityText.setText(String.valueOf(DateUtil.formatDate(order_list.get(0).getPackage_endtime())));
        }

    }


    @Override
    public void hidePackageInfo() {
        validityLabelText.setVisibility(View.GONE);
        validityText.setVisibility(View.GONE);
    }

    @Override
    public void showAccountInfo(String s) {
        // Reads the end time and calling time from AuthPrefs; when the end time is empty, only the
        // validity row is hidden and the remaining time keeps its earlier text.
        if (TextUtils.isEmpty(AuthPrefs.getPackageEndTime(getActivity())))
        {
            validityLabelText.setVisibility(View.GONE);
            validityText.setVisibility(View.GONE);
        } else {
            remainTimeText.setText(String.valueOf(AuthPrefs.getMoCallingTime(getActivity())));
            validityText.setText(String.valueOf(DateUtil.formatDate(AuthPrefs.getPackageEndTime(getActivity()))));
            validityLabelText.setVisibility(View.VISIBLE);
            validityText.setVisibility(View.VISIBLE);

        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.mvp_usepackage_layout;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Stored in a field as well as returned, so initViews and refresh can call it directly.
        accountPresenter = new AccountPresenter(getActivity());
        return accountPresenter;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        noBundleImage = (ImageView) view.findViewById(R.id.iv_no_bundle);
        validityText = (TextView) view.findViewById(R.id.tv_use_period_validity);
        validityLabelText = (TextView) view.findViewById(R.id.tv_use_period_validity_tv);
        remainTimeText = (TextView) view.findViewById(R.id.tv_remain_use_mocallingtime);
        messageLayout = (LinearLayout) view.findViewById(R.id.ll_myaccont_message);
        // Relies on createPresenter having run before initViews, otherwise accountPresenter is null
        // here.
        accountPresenter.loadAccountInfo();
    }



    /**
     * 供外部调用初始化数据.
     */
    public void refresh() {
        // Does nothing until createPresenter has set accountPresenter, so MyPackageActivity can call it
        // before the view exists.
        if (accountPresenter != null) {
            accountPresenter.loadAccountInfo();
        }
    }

}
