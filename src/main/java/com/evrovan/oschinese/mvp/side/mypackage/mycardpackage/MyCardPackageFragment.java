/*
 * Shows the user's card packages in a RecyclerView inside a ScrollView and lets the user activate
 * a package after confirming in a two-button dialog. initViews wires the list and asks the
 * presenter to load packages, and the View2 callbacks below then switch between the list, the
 * empty image and an error toast. showPackages keeps only entries that carry a package code. After
 * a successful activation the list is reloaded and the hosting MyPackageActivity refreshes its
 * account.
 */
package com.evrovan.oschinese.mvp.side.mypackage.mycardpackage;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.CardPackageAdapter;
import com.evrovan.oschinese.mvp.base.BaseFragment;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.side.mypackage.MyPackageActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.ui.MTwoBtnDialog;
import com.evrovan.oschinese.ui.RvLinearLayoutManager;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;
import com.evrovan.wificallingmidlibrary.bean.SubPackage_list;

import java.util.ArrayList;
import java.util.List;

public class MyCardPackageFragment extends BaseFragment implements MyCardPackageContract.View2 {
    /**
     * Assigned inside createPresenter; initViews calls loadPackages on it, so it must exist before
     * initViews runs.
     */
    private MyCardPackagePresenter presenter;
    private RecyclerView recyclerView;
    private ImageView emptyImage;
    private CardPackageAdapter adapter;
    private MTwoBtnDialog activateDialog;
    private String tag = MyCardPackageFragment.class.getSimpleName();
    /**
     * Rebuilt from scratch on each showPackages call and holds only entries with a non-empty
     * package code.
     */
    private List<SubPackage_list> subPackages;
    private ScrollView scrollView;
    /**
     * 加载布局
     * @return 布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.mvp_rv_layout;
    }

    /**
     * 创建Presenter
     * @return 实现自BasePresenter的Presenter
     */
    @Override
    protected BasePresenter createPresenter() {
        return presenter = new MyCardPackagePresenter(getActivity());
    }

    /**
     * 初始化布局元素
     */
    @Override
    protected void initViews(View view,  Bundle savedInstanceState) {
        emptyImage = (ImageView) view.findViewById(R.id.iv_no_bundle);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle);
        scrollView = (ScrollView) view.findViewById(R.id.sv_rv);
        adapter = new CardPackageAdapter(getActivity());
        RvLinearLayoutManager layoutManager = new RvLinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                //列表自身不纵向滚动，由外层ScrollView负责滚动
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Loading starts as soon as the views are bound; results come back through showLoading,
        // showPackages, showEmpty or showError.
        presenter.loadPackages();

        /*
        *卡片套餐的一键激活
         */
        adapter.setMyRvOnClikListener(new CardPackageAdapter.OnClickListener() {
            @Override
            public void onClick(final int position) {
                // Only items whose package status is the string "1" open the confirmation dialog;
                // taps on any other item, or on a null item, do nothing.
                if(adapter.getItem(position)!=null&&"1".equals(adapter.getItem(position).getPackage_status())) {
                    Log.e(tag, "OnClikListener");
                    // A new dialog is built on every eligible tap, and the final position lets the
                    // right button act on the item that was tapped.
                    activateDialog = new MTwoBtnDialog(getActivity(), getActivity().getResources().getString(R.string.active_package_hint), getActivity().getResources().getString(R.string.clean_records_cancle), getActivity().getResources().getString(R.string.active_package),
                            new MTwoBtnDialog.DialogCallback() {
                                @Override
                                public void onleftEvent() {
                                    //do nothing
                                }


                                @Override
                                public void onrightEvent() {

                                    // The order id is read again when the user confirms; if it is
                                    // empty no activation request is sent.
                                    if (!TextUtils.isEmpty(adapter.getItem(position).getOrderid())) {
                                        presenter.activatePackage(adapter.getItem(position).getOrderid(), adapter.getItem(position).getChannel());
                                    }

                                }


                            });
                    if (!activateDialog.isShowing()) {
                        activateDialog.show();
                    }
                }
            }
        });
    }

   @Override
    public void showLoading(boolean isShow) {
        if(isShow){
            MProgressDialog.show(getContext(), null);
        } else {
            MProgressDialog.cancle();
        }
    }

    @Override
    public void showEmpty() {
        emptyImage.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String msg) {
        // The message argument is ignored and a fixed toast is shown; the null check skips the
        // toast once the fragment is detached.
        if(getActivity()!=null) {
            ToastUtil.show(getActivity().getApplicationContext(), "获取数据出错");
        }
    }

    @Override
    public void showPackages(List<SubPackage_list> subPackages) {
        emptyImage.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        // A fresh list keeps entries from an earlier load from piling up; for example, three
        // packages where one has an empty code leave two in the adapter.
        MyCardPackageFragment.this.subPackages=new ArrayList<SubPackage_list>();
       /*
       * 只显示有套餐编码的套餐
       */
        for(SubPackage_list subPackageList:subPackages
                ){
            if(!TextUtils.isEmpty(subPackageList.getPackage_code())){
            MyCardPackageFragment.this.subPackages.add(subPackageList);
            }
        }
        // If every entry was filtered out the empty image replaces the list, and the adapter keeps
        // whatever data it had before.
        if(MyCardPackageFragment.this.subPackages.size()==0){
            showEmpty();
        }else {
            adapter.setData(MyCardPackageFragment.this.subPackages);

        }




    }

    @Override
    public void onActivateSuccess() {
        if(getActivity()!=null) {
            ToastUtil.show(getActivity().getApplicationContext(), "激活成功");
        }
        // The reload picks up the new status; the cast below requires the host activity to be a
        // MyPackageActivity.
        presenter.loadPackages();
        if(getActivity()!=null) {
            ((MyPackageActivity) getActivity()).refreshAccount();
        }
    }

    @Override
    public void onActivateFailure() {
        if(getActivity()!=null) {
            ToastUtil.show(getActivity().getApplicationContext(), "激活失败");
        }
    }
    /**
     * Lets the host trigger a reload; the null check covers calls made before createPresenter has
     * run.
     */
    public void reloadPackages(){
        if(presenter != null) {
            presenter.loadPackages();
        }
    }

}
