/*
 * Runs the two network calls behind the currency screen and reports their results to a
 * MoneySettingView. loadExchangeRates calls ApiRequests.requestBase, parses the JSON with Gson
 * into Exchangerate_list and passes a non-empty list to showExchangeRates. exchange calls
 * ApiRequests.requestUserExchange with the stored account and reports success or error. Every
 * callback checks view first, because detach sets it to null and a response can arrive afterwards.
 * attachView has to run before exchange, which calls view.showProgress without that check.
 */
package com.evrovan.oschinese.thirdmvp.setting.moneySetting;

import android.content.Context;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.bean.ExchangeRate;
import com.evrovan.wificallingmidlibrary.bean.Exchangerate_list;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneySettingPresenter implements MvpPresenter {
    private Context context;
    /**
     * Null until attachView and again after detach.
     */
    private MoneySettingView view;
    private String TAG = MoneySettingPresenter.class.getSimpleName();

    public MoneySettingPresenter(Context context) {
        this.context = context;
    }

    public void exchange(String currency, String pay) {
        JLog.d(TAG, TAG + "active--start");
        // Shown before the request; each of the three callbacks hides it if the view is still
        // attached.
        view.showProgress(true);
        // The account is read from AccountStore at call time rather than kept in this presenter.
        ApiRequests.requestUserExchange(context, AccountStore.getAccount(context), currency, pay, new ApiCallback() {

            @Override
            public void onFailure() {
                // The super call runs before the view check, so the base ApiCallback handling
                // happens even after detach.
                super.onFailure();
                if (view == null) {
                    return;
                }
                view.showProgress(false);
                view.showExchangeError();
            }

            @Override
            public void onError(JSONObject response) throws JSONException {
                super.onError(response);
                if (view == null) {
                    return;
                }
                view.showProgress(false);
                view.showExchangeError();
            }

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                super.onSuccess(response);
                if (view == null) {
                    return;
                }
                view.showProgress(false);
                view.showExchangeSuccess();

            }
        });
    }

    @Override
    public void start() {

    }

    public void attachView(MoneySettingView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        this.view = null;
    }

    public void loadExchangeRates() {
        JLog.i(TAG, "getshowExchangeRate");
        ApiRequests.requestBase(context, new ApiCallback() {
            @Override
            public void onFailure() {
                super.onFailure();
                if (view == null) {
                    return;
                } else {
                    // Reports an empty error text, then hides progress.
                    view.showExchangeRateError("");
                    view.showProgress(false);
                }
            }

            @Override
            public void onError(JSONObject response) throws JSONException {
                super.onError(response);
                if (view == null) {
                    return;
                } else {
                    view.showExchangeRateError("");
                    view.showProgress(false);
                }
            }

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                super.onSuccess(response);

                // Parsing happens before the view check, so it still runs after detach.
                Gson gson = new Gson();
                // The whole response body is mapped onto Exchangerate_list.
                Exchangerate_list dataJSonBean = gson.fromJson(response.toString(), Exchangerate_list.class);
                if (view == null) {
                    return;
                }
                else
                view.showProgress(false);
                // For a null or empty list, progress is hidden but showExchangeRates is not
                // called, so the list views keep their previous state.
                if (dataJSonBean.getExchangerate_list() == null || dataJSonBean.getExchangerate_list().size() == 0) {
                    return;
                }
                view.showExchangeRates(dataJSonBean.getExchangerate_list());
                // Each parsed rate is logged after the view has received the list.
                for (ExchangeRate rate : dataJSonBean.getExchangerate_list()) {
                    JLog.i(TAG, rate.toString());
                }
            }
        });
    }

    @Override
    public void attachView(MvpView view) {
        // Casts to MoneySettingView, so attaching any other MvpView throws ClassCastException.
        attachView((MoneySettingView) view);
    }
}
