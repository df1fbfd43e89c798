/*
 * Fetches the ad list for the news screen and reports it to the attached NewsView. attachView must
 * run before start(), because start() calls the view without a null check. The callbacks do check
 * the view, since detach() can clear it while the request is still pending. An error and a failure
 * reply both end in showNoData, and a success is parsed with Gson into AdInfo and passed to
 * showAdList.
 */
package com.evrovan.oschinese.thirdmvp.news;

import android.content.Context;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.bean.AdInfo;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsPresenter implements MvpPresenter {
    private NewsView view;
    private final Context context;
    private String tag = NewsPresenter.class.getSimpleName();

    public NewsPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void attachView(MvpView mvpView) {
        this.view = (NewsView) mvpView;
    }

    @Override
    public void start() {
        view.showProgress(true);
        JLog.d(tag, tag + "netAdList--start");
        // Sends the stored account, an MD5 hash of the stored IMEI and the fixed argument "3".
        ApiRequests.requestAdInfo(context, AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)), "3", new ApiCallback() {
            @Override
            public void onError() {
                super.onError();
                if (view != null) {
                    view.showProgress(false);
                    view.showNoData();
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject) throws JSONException {
                super.onFailure(jsonObject);
                if (view != null) {
                    view.showProgress(false);
                    view.showNoData();
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                super.onSuccess(jsonObject);
                if (view == null) {
                    return;
                }
                // Progress is hidden before parsing, so the dialog is already closed if Gson
                // throws on a malformed reply.
                view.showProgress(false);
                // JSON解析
                Gson gson = new Gson();

                AdInfo adInfo = gson.fromJson(jsonObject.toString(), AdInfo.class);
                if (view != null) {
                    // 界面赋值
                    view.showAdList(adInfo.getAd_list());
                }
            }
        });
    }
}
