/*
 * Talks to the package service for the bill screen. loadPackages fetches every package for the
 * account, and activatePackage activates one by order ID and channel. Both requests send the
 * account and an MD5 of the device IMEI, and report back through MyBillView callbacks.
 * loadPackages saves the CP status from a successful reply before checking whether a view is
 * attached; every other callback step is skipped once detach clears view. A successful activation
 * also posts message 108 to AppHelper.mainHandler when that handler exists.
 */
package com.evrovan.oschinese.thirdmvp.myaccount.mybill;

import android.content.Context;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.bean.AllPackageInfo;
import com.evrovan.wificallingmidlibrary.bean.SubPackage_list;
import com.evrovan.wificallingmidlibrary.calllog.PackageRequests;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBillPresenter implements MvpPresenter {
    private String logTag = MyBillPresenter.class.getSimpleName();
    private MyBillView view;
    private Context context;

    public MyBillPresenter(Context context) {
        this.context = context;
    }

    public void activatePackage(String orderID, String channel) {
        JLog.d(logTag, logTag + "active--start");
        // view is used unchecked here, so this must only be called while a view is bound.
        view.showLoading(true);
        PackageRequests.requestMaritimePackage(context, AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)), orderID, channel, new ApiCallback() {
                    @Override
                    public void onNetworkError() {
                        super.onNetworkError();
                        // Network errors and server failures end the same way: the dialog is
                        // dismissed and the failure toast is shown.
                        if (view == null) return;
                        view.showLoading(false);
                        view.showActivateFailed();
                    }

                    @Override
                    public void onFailure(JSONObject jsonObject) throws JSONException {
                        super.onFailure(jsonObject);
                        if (view == null) return;
                        view.showLoading(false);
                        view.showActivateFailed();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) throws JSONException {
                        super.onSuccess(jsonObject);
                        // Because of this early return, a success that arrives after detach
                        // neither shows the dialog nor posts the message.
                        if (view == null) return;
                        view.showLoading(false);
                        view.showActivateSuccess();
                        // the main screen reloads user info: the minutes the call check reads are the server's
                        if (AppHelper.mainHandler != null) {
                            AppHelper.mainHandler.sendEmptyMessage(108);
                        }
                    }
                });

    }

    @Override
    public void detach() {
        view = null;
    }

    public void bindView(MyBillView view) {
        this.view = view;
    }

    /**
     * 查询所有套餐
     */
    public void loadPackages() {
        JLog.i(logTag, "getUserAllPackageInfo");
        // No showLoading(true) happens here, though every callback calls showLoading(false).
        PackageRequests.requestAllPackageInfo(context, AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)), "", "2", new ApiCallback() {
            @Override
            public void onNetworkError() {
                super.onNetworkError();
                if (view != null) {
                    // showError gets an empty message and MyBillActivity ignores it, so a failed
                    // load leaves the previous list in place.
                    view.showError("");
                    view.showLoading(false);
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject) throws JSONException {
                super.onFailure(jsonObject);
                if (view != null) {
                    view.showError("");
                    view.showLoading(false);

                }
            }

            @Override
            public void onSuccess(JSONObject _subPackages) throws JSONException {
                super.onSuccess(_subPackages);
                Gson gson = new Gson();
                AllPackageInfo allPackageInfo = gson.fromJson(_subPackages.toString(), AllPackageInfo.class);
                //保存CP状态信息
                CallHelper.saveActiveCpStatus(allPackageInfo,context);

                // Everything below needs a view; the CP status above is saved even after detach.
                if (view == null) return;
                view.showLoading(false);
                // A null or empty list shows the no-data view, so showPackages only ever receives
                // at least one package.
                if (allPackageInfo.getSubpackage_list() == null || allPackageInfo.getSubpackage_list().size() == 0) {
                    view.showNoData();
                } else {
                    view.showPackages(allPackageInfo.getSubpackage_list());
                }
                //循环打印
                if (allPackageInfo.getSubpackage_list() != null) {
                    // Each package is logged through its toString after the view is updated.
                    for (SubPackage_list subPackage_list : allPackageInfo.getSubpackage_list()) {
                        JLog.i(logTag, subPackage_list.toString());
                    }
                }
            }
        });
    }

    @Override
    public void attachView(MvpView mvpView) {
        // mvpView must implement MyBillView, or the cast throws ClassCastException.
        bindView((MyBillView) mvpView);
    }

    @Override
    public void start() {

    }
}
