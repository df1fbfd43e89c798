/*
 * Fetches account data from the server for the account in AccountStore, sending the MD5 of the
 * stored IMEI with it, then chooses how the view renders the result. On success the JSON is parsed
 * with Gson, saved through CallHelper.saveUserInfo, then passed to showOrders or showNoOrders. On
 * failure or error the view falls back to updateAccountInfo with cached values. Each callback
 * checks the view first, since detach clears it while a request may still be pending.
 */
package com.evrovan.oschinese.thirdmvp.myaccount;

import android.content.Context;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.wificallingmidlibrary.bean.UserInfo;
import com.evrovan.wificallingmidlibrary.bean.main_viewInfo;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountPresenter implements MvpPresenter {

    private String TAG = MyAccountPresenter.class.getSimpleName();
    /**
     * Set through attachView and cleared by detach; null means there is no screen to update.
     */
    private MyAccountView view;
    private Context context;
    public MyAccountPresenter(Context context) {
        this.context = context;
    }

    public void setView(MyAccountView view){
        this.view = view;
    }



    /**
     * Asynchronous: results arrive through the ApiCallback below, and overlapping calls each
     * update the view when they finish.
     */
    public void loadAccount() {
        JLog.i(TAG, "getAccontMsg");
        ApiRequests.requestUserInfo(context, AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)), new ApiCallback() {
            @Override
            public void onFailure() {
                super.onFailure();
                if (null != view) {
                    view.updateAccountInfo("");
                    view.showProgress(false);
                }
            }

            @Override
            public void onError(JSONObject jsonObject) throws JSONException {
                super.onError(jsonObject);
                if (null != view) {
                    view.updateAccountInfo("");
                    view.showProgress(false);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                super.onSuccess(jsonObject);
                UserInfo info = new Gson().fromJson(jsonObject.toString(), UserInfo.class);
                main_viewInfo viewInfo = new main_viewInfo();
                viewInfo.setBalance(info.getBalance());
                viewInfo.setOrder_list(info.getOrder_list());
                viewInfo.setVice_balance(info.getVice_balance());
                // Saved before the view check, so the cache is updated even after the screen has
                // detached.
                CallHelper.saveUserInfo(info, context);
                if (null == view) return;
                view.showProgress(false);
                // A null or empty order list (no order, as CallHelper.saveUserInfo reads it) goes
                // to showNoOrders, which renders the values saved just above.
                if (viewInfo.getOrder_list() != null && !viewInfo.getOrder_list().isEmpty()) {
                    view.showOrders(viewInfo.getOrder_list());
                } else {
                    view.showNoOrders();
                }
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void attachView(MvpView mvpView) {
        setView((MyAccountView) mvpView);
    }
}
