/*
 * Presenter for the home screen. Each load method sends one asynchronous request through the
 * network helpers and parses the JSON reply with Gson. It then pushes the result to the attached
 * MainView, stores it through SharedPrefUtil, or both. The view is held in a field that attachView
 * sets and detach clears, so most callbacks check it for null. start, loadUserInfo and
 * updateLocation use it directly and need a view attached first. Login and location results are
 * written as messages into AppHelper's error slots, which dispatchErrorInfo later scans to choose
 * the error the view shows.
 */
package com.evrovan.oschinese.thirdmvp.main.home;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.PackageMessage;
import com.evrovan.oschinese.bean.PackageMessageItem;
import com.evrovan.oschinese.event.ad.HotAdEvent;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.oschinese.ui.thirdMOneBtnDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.oschinese.uitl.DateUtils;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.wificallingmidlibrary.bean.AdInfo;
import com.evrovan.wificallingmidlibrary.bean.AppConfig;
import com.evrovan.wificallingmidlibrary.bean.Exchangerate_list;
import com.evrovan.wificallingmidlibrary.bean.Instruction;
import com.evrovan.wificallingmidlibrary.bean.UserExchange;
import com.evrovan.wificallingmidlibrary.bean.UserInfo;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.calllog.LoginManager;
import com.evrovan.wificallingmidlibrary.calllog.PackageRequests;
import com.evrovan.wificallingmidlibrary.location.LocationUpdateCallback;
import com.evrovan.wificallingmidlibrary.location.LocationUpdater;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter implements MvpPresenter {

    /**
     * Used for every request, resource lookup and preference read; only the account-saving code in
     * login switches to its application context.
     */
    private final Context context;
    /**
     * Null until attachView and again after detach, while asynchronous replies can still arrive,
     * which is why callbacks test it before use.
     */
    private MainView view;

    private String tag = MainPresenter.class.getSimpleName();

    public MainPresenter(Context context) {
        this.context = context;
        // Registering here, before attachView, means a sticky HotAdEvent posted earlier is
        // delivered at once, so loadHotAd can start with no view; its success handler checks for
        // that.
        EventBus.getDefault().register(this);
    }

    /**
     * Created only by login; detach clears its timeouts only when login has run at least once.
     */
    private LoginManager loginClient;
    /**
     * account and token are filled by login and read again inside its callbacks; packageType stays
     * "0" and is sent as the package query type.
     */
    private String packageType = "0", account, token;
    /**
     * Nothing in the presenter changes these, so the package query always asks for page 1 with up
     * to 50 items.
     */
    private int pageSize = 50, pageNum = 1;//最热套餐请求参数

    /**
     * Sends the typed account and password beside the stored account through requestUserExchange;
     * the spinner shown here is hidden again by whichever callback runs.
     */
    public void activate(String account, String password) {
        JLog.d(tag, tag + "active--start");
        view.showLoading(true);
        ApiRequests.requestUserExchange(context, AccountStore.getAccount(context), account, password, new ApiCallback() {
            @Override
            public void finallyDo() {
                super.finallyDo();
                // The reply can come after detach has cleared the view, so each callback returns
                // early instead of touching a null view.
                if (null == view) {
                    return;
                }
                view.showLoading(false);
                view.onActivateFailed();
            }

            @Override
            public void resultFailure(JSONObject jsonObject) throws JSONException {
                super.resultFailure(jsonObject);
                if (null == view) {
                    return;
                }
                view.showLoading(false);
                view.onActivateFailed();
            }

            @Override
            public void resultSuccess(JSONObject jsonObject) throws JSONException {
                super.resultSuccess(jsonObject);
                if (null == view) {
                    return;
                }
                view.showLoading(false);
                view.onActivated();
            }
        });
    }

    /**
     * Banner and hot ad loads differ only in the ad type argument, "0" here and "2" in loadHotAd,
     * and in the view method they call; the token argument is the MD5 of the stored IMEI, as in
     * the other requests.
     */
    public void loadBannerAd() {
        JLog.i(tag, tag + "getBannerAd start");
        ApiRequests.requestAdInfo(context, AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)), "0", new ApiCallback() {

            @Override
            public void finallyDo() {
                super.finallyDo();
            }


            @Override
            public void resultFailure(JSONObject jsonObject) throws JSONException {
                super.resultFailure(jsonObject);
            }

            @Override
            public void resultSuccess(JSONObject jsonObject) throws JSONException {
                super.resultSuccess(jsonObject);
                JLog.i(tag, tag + "getBannerAd start--result+" + jsonObject.toString());
                // Parsing runs before the view check, so only the display is skipped when the view
                // has gone.
                AdInfo adInfo = new Gson().fromJson(jsonObject.toString(), AdInfo.class);
                if (view != null) {
                    view.showBannerAds(adInfo.getAd_list());
                }
            }
        });
    }

    public void loadHotAd() {
        JLog.i(tag, tag + "getHotAd start");
        ApiRequests.requestAdInfo(context, AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)), "2", new ApiCallback() {
            @Override
            public void finallyDo() {
                super.finallyDo();
            }

            @Override
            public void resultFailure(JSONObject jsonObject) throws JSONException {
                super.resultFailure(jsonObject);
            }

            @Override
            public void resultSuccess(JSONObject jsonObject) throws JSONException {
                super.resultSuccess(jsonObject);
                JLog.i(tag, tag + "getHotAd start--result+" + jsonObject.toString());
                AdInfo adInfo = new Gson().fromJson(jsonObject.toString(), AdInfo.class);
                if (view != null) {
                    view.showHotAds(adInfo.getAd_list());
                }
            }
        });
    }

    /**
     * Delivered on the main thread; each HotAdEvent posted, and the last one posted before
     * registration because it is sticky, starts a fresh hot ad request.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HotAdEvent event) {
        JLog.i(tag, "onEvent:hotAdEvent");
        loadHotAd();
    }

    /**
     * 获取热门套餐
     */
    public void loadPackageMessage() {
        JLog.i(tag, tag + "getPackageMessage-start");
        // Sends the fixed query values as strings, here "0", "1" and "50".
        PackageRequests.requestMaritimePackageInfo(context, AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)),
                packageType, String.valueOf(pageNum), String.valueOf(pageSize), new ApiCallback() {
                    @Override
                    public void finallyDo() {
                        super.finallyDo();
                    }

                    @Override
                    public void resultFailure(JSONObject jsonObject) throws JSONException {
                        super.resultFailure(jsonObject);
                    }

                    @Override
                    public void resultSuccess(JSONObject jsonObject) throws JSONException {
                        super.resultSuccess(jsonObject);
                        // Returns before parsing, so the reply is ignored entirely once the view
                        // is gone.
                        if (null == view) {
                            return;
                        }
                        PackageMessage inmessage = new Gson().fromJson(jsonObject.toString(), PackageMessage.class);
                        PackageMessageItem mainPackage = null;
                        List<PackageMessageItem> lstPackageItem = inmessage.getPackage_list();
                        // The loop never breaks on a match, so the last item with both a non-empty
                        // name and a non-empty hot flag wins; with items A (flagged), B and C
                        // (flagged) the result is C.
                        for (int i = 0; i < lstPackageItem.size(); i++) {
                            if (!TextUtils.isEmpty(lstPackageItem.get(i).getPackage_name()) &&
                                    !TextUtils.isEmpty(lstPackageItem.get(i).getHotflag())) {
                                mainPackage = lstPackageItem.get(i);
                                JLog.i(tag, "HotPackageMessage =Hotflag");
                            }
                        }
                        // With no flagged item the first item is used; an empty list leaves
                        // mainPackage null, and showHotPackage then receives null.
                        if (mainPackage == null && lstPackageItem.size() > 0) {
                            mainPackage = lstPackageItem.get(0);
                        }
                        view.showHotPackage(mainPackage);
                    }
                });
    }

    public void loadUserExchange() {
        JLog.i(tag, tag + "getUserExchange");
        // Same request as activate but with a null account argument and "0" as the password
        // argument; the reply is only stored, never shown.
        ApiRequests.requestUserExchange(context, AccountStore.getAccount(context), null, "0", new ApiCallback() {
            @Override
            public void finallyDo() {
                super.finallyDo();
            }

            @Override
            public void resultFailure(JSONObject jsonObject) throws JSONException {
                super.resultFailure(jsonObject);
            }

            @Override
            public void resultSuccess(JSONObject jsonObject) throws JSONException {
                super.resultSuccess(jsonObject);
                UserExchange userExchange = new Gson().fromJson(jsonObject.toString(), UserExchange.class);
                JLog.i(tag, "userExchange:" + userExchange.toString());
                SharedPrefUtil.setExchange(userExchange.getExchange(), context);
                // The exchange is already stored when the rate is parsed; a rate that is null or
                // not a number makes Float.parseFloat throw, and then no rate is stored.
                SharedPrefUtil.setRate(Float.parseFloat(userExchange.getRate()), context);
            }
        });
    }

    public void loadUserInfo() {
        JLog.i(tag, tag + "getUserinfo");
        ApiRequests.requestUserInfo(context, AccountStore.getAccount(context), Md5Utils
                .md5(SharedPrefUtil.getImei(context)), new ApiCallback() {
            @Override
            public void finallyDo() {
                super.finallyDo();
            }

            @Override
            public void resultFailure(JSONObject jsonObject) throws JSONException {
                super.resultFailure(jsonObject);
            }

            @Override
            public void resultSuccess(JSONObject jsonObject) throws JSONException {
                super.resultSuccess(jsonObject);
                UserInfo userInfo = new Gson().fromJson(jsonObject.toString(), UserInfo.class);
                // User info is saved through CallHelper before any view update, so the stored
                // package fields that getValidityTime reads come from this reply.
                CallHelper.saveUserInfo(userInfo, context);
                if (null != view) {
                    // The mark is shown only for the exact string "1"; null, empty or any other
                    // value hides it.
                    if (!TextUtils.isEmpty(userInfo.getNewarticleflag()) && userInfo.getNewarticleflag().equals("1")) {
                        view.showNewArticleMark(true);
                    } else {
                        view.showNewArticleMark(false);
                    }
                }

                // An empty order_list means no order (as CallHelper.saveUserInfo reads it). The
                // stored calling time is main plus vice minutes, for example 120 + 30 = 150. It is
                // updated only when the main value is non-zero.
                if (!userInfo.getOrder_list().isEmpty() && userInfo.getOrder_list().get(0).getMocallingtime() != 0) {
                    SharedPrefUtil.setRemainCallingTime(
                            userInfo.getOrder_list().get(0).getMocallingtime()
                                    + userInfo.getOrder_list().get(0).getVicemocallingtime(), context);
                    // 用户的信息的状态
                    if (null != view) {
                        view.showUserStatus(AccountStore.getAccount(context), String.valueOf(SharedPrefUtil.getRemainCallingTime(context)), getValidityTime());
                    }
                } else if (null != view) {
                    // When the order list is empty or its main minutes are 0, the status shows the
                    // remaining time that was already stored.
                    view.showUserStatus(AccountStore.getAccount(context), String.valueOf(SharedPrefUtil.getRemainCallingTime(context)), getValidityTime());
                }
                Log.i(tag, "userinfo response:" + userInfo.toString());
            }
        });
        // Runs as soon as the request is sent, before any reply, showing the cached account,
        // minutes and validity; unlike the callback it does not test the view, so one must be
        // attached.
        view.showUserStatus(AccountStore.getAccount(context), String.valueOf(SharedPrefUtil.getRemainCallingTime(context)), getValidityTime());
    }

    /**
     * 有效期的显示说明
     */
    private String getValidityTime() {
        JLog.i(tag, "GetValidityTimes remaining time :" + SharedPrefUtil.getRemainCallingTime(context) +
                " getMainRemainDate：" + SharedPrefUtil.getPackageLastDay(context) + "getPeriodTime:" + SharedPrefUtil
                .getPeriodTime(context) + "getViceEndTime:" + SharedPrefUtil.getVicePackageEndTime(context));
        String validityTime;
        // The main package counts as valid when its outdate flag is 0 or more, the vice package
        // only when its flag is above 0. Examples: main 0 and vice 1 compares both dates; main 0
        // and vice 0 gives the main period time; main -1 and vice 1 gives the vice end time; main
        // -1 and vice 0 gives an empty string.
        if (SharedPrefUtil.getPackageOutdateFlag(context) >= 0 && (SharedPrefUtil.getVicePackageOutdateFlag
                (context) > 0)) {
            //主套餐和副套餐都有效
            if (DateUtils.isCompactDateOrdered(SharedPrefUtil.getPeriodTime(context), SharedPrefUtil
                    .getVicePackageEndTime(context))) {
                // Chosen when isCompactDateOrdered returns true for the pair (main period time,
                // vice end time); otherwise the vice end time is used.
                validityTime = SharedPrefUtil.getPeriodTime(context);

            } else {
                validityTime = SharedPrefUtil.getVicePackageEndTime(context);
            }
        } else if (SharedPrefUtil.getPackageOutdateFlag(context) >= 0) {
            validityTime = SharedPrefUtil.getPeriodTime(context);// 主套餐
        } else if (SharedPrefUtil.getVicePackageOutdateFlag(context) > 0) {
            validityTime = SharedPrefUtil.getVicePackageEndTime(context);//副套餐
        } else {
            // This empty string reaches the view as the validity text when neither package is
            // valid.
            validityTime = "";
        }
        JLog.i(tag, "ValidityTimes:" + validityTime);
        return validityTime;
    }

    /**
     * 获取汇率列表
     */
    public void loadExchangeRate() {
        JLog.i(tag, "getshowExchangeRate");
        // Nothing from this reply is stored; the list is only passed to the view.
        ApiRequests.requestBase(context, new ApiCallback() {
            @Override
            public void finallyDo() {
                super.finallyDo();
            }

            @Override
            public void resultFailure(JSONObject jsonObject) throws JSONException {
                super.resultFailure(jsonObject);
            }

            @Override
            public void resultSuccess(JSONObject jsonObject) throws JSONException {
                super.resultSuccess(jsonObject);
                Exchangerate_list exchangerate_list = new Gson().fromJson(jsonObject.toString(), Exchangerate_list.class);
                if (view == null) {
                    return;
                }
                // A missing or empty list leaves whatever rates the view already shows.
                if (exchangerate_list.getExchangerate_list() == null || exchangerate_list.getExchangerate_list().size() == 0)
                    return;

                view.showExchangeRates(exchangerate_list.getExchangerate_list());
            }
        });

    }

    /**
     * Posts a new Message to each AppHelper handler that is set, what 5 to mineHandler and what 6
     * to mainHandler; a null handler is only logged. Every outcome of updateLocation ends here.
     */
    private void notifyHandlers() {

        if (null != AppHelper.mineHandler) {
            Message msg = new Message();
            msg.what = 5;
            AppHelper.mineHandler.sendMessage(msg);
            JLog.i(tag, "sendEmptyMessage----MineFragment--MineHandler刷新位置更新按钮");
        } else {
            JLog.i(tag, "MineHandler == null!!!");
        }
        if (null != AppHelper.mainHandler) {
            Message msg = new Message();
            msg.what = 6;
            AppHelper.mainHandler.sendMessage(msg);
            JLog.i(tag, "sendEmptyMessage--MainHandler刷新系统消息");
        } else {
            JLog.i(tag, "MineHandler == null!!!");
        }
    }

    /**
     * Null-safe way for the location callbacks to close the progress dialog, since they may run
     * after detach.
     */
    private void hideProgress() {
        if (null != view) {
            view.showProgress(false, null);
        }
    }

    /**
     * Copies the FAQ, privacy and service URLs from the Instruction reply into a new AppConfig and
     * hands it to AppHelper.initAppConfig; a failure is only logged and changes no config.
     */
    public void loadInstruction() {
        ApiRequests.requestBaseRefresh(context, new ApiCallback() {
            @Override
            public void resultFailure(JSONObject jsonObject) throws JSONException {
                super.resultFailure(jsonObject);
                JLog.d(tag, "GetInstruction--resultFailure");
            }

            @Override
            public void resultSuccess(JSONObject jsonObject) throws JSONException {

                super.resultSuccess(jsonObject);
                Instruction instruction = new Gson().fromJson(jsonObject.toString(), Instruction.class);
                AppConfig mAppConfig = new AppConfig();
                JLog.d(tag, "GetInstruction--mAppConfig" + mAppConfig.toString());
                mAppConfig.setFaqurl(instruction.getH5url());
                mAppConfig.setPrivacyurl(instruction.getPrivacyurl());
                mAppConfig.setServiceurl(instruction.getServiceurl());
                AppHelper.initAppConfig(mAppConfig, context);

            }
        });
    }

    public void updateLocation() {
        // Shows progress without testing the view, so a view must be attached; every callback
        // below closes it again through hideProgress.
        view.showProgress(true, context.getResources().getString(R.string.managerstate_btn) + "...");
        JLog.d(tag, "Updatelocation--start");
        LocationUpdater locationUpdater = new LocationUpdater(context);
        // A new LocationUpdater is made per call, and the account and IMEI hash are read at call
        // time.
        locationUpdater.updateLocation(AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)), new
                LocationUpdateCallback() {
            @Override
            public void onNoNetwork() {
                hideProgress();
                // The no-network message goes into slot 0, which dispatchErrorInfo reports; the
                // other outcomes write slot 3, which it skips.
                AppHelper.setErrInfo(context.getResources().getString(R.string.nonet), 0);//网络异常
                hideProgress();
                ToastUtil.show(context, context.getResources().getString(R.string.nonet));
                notifyHandlers();
            }

            @Override
            public void onOtherFailure() {
                hideProgress();
                AppHelper.setErrInfo(context.getResources().getString(R.string
                        .dialFragment_loction_failure_otherreason), 3);
                hideProgress();
                ToastUtil.show(context, context.getResources().getString(R.string
                        .dialFragment_loction_failure_otherreason));
                notifyHandlers();
            }

            @Override
            public void onSuccess() {
                hideProgress();
                AppHelper.setErrInfo(context.getResources().getString(R.string
                        .dialFragment_loction_success), 3);
                // The dialog's onEvent is empty, so pressing its button runs no extra code here.
                new thirdMOneBtnDialog(context, context.getString(R.string.third_dialog_title2), context
                        .getResources().getString(R.string.manager_state_succeed, AccountStore.getAccount(context)), context
                        .getString(R.string
                                .clean_records_confirm), true, new thirdMOneBtnDialog.DialogCallback() {
                    @Override
                    public void onEvent() {

                    }
                }).show();
                notifyHandlers();
            }

            @Override
            public void onEmergency() {
                hideProgress();
                AppHelper.setErrInfo(context.getResources().getString(R.string
                        .SERVER3_UPDATELOCATION_EMERGENCY), 3);
                // Delegates to CallHelper to show its dialog for this outcome.
                CallHelper.showNoActivePackageDialog(context);
                notifyHandlers();
            }

            @Override
            public void onHalted() {
                hideProgress();
                AppHelper.setErrInfo(context.getResources().getString(R.string
                        .SERVER3_UPDATELOCATION_HALT, AccountStore.getAccount(context)), 3);
                // Passes the same code that the location query in login maps to the halted
                // message, with no extra arguments.
                ErrorHandler.handleError(context, 20000100, null, null);
                notifyHandlers();
            }

            @Override
            public void onFailure() {
                hideProgress();
                AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure), 3);
                // Clears slot 0, so an earlier no-network message is no longer reported by
                // dispatchErrorInfo.
                AppHelper.cancelErrInfo(0);
                new thirdMOneBtnDialog(context, context.getString(R.string.third_dialog_title2), context
                        .getResources().getString(R.string.toast_loction_failure, AccountStore.getAccount(context)), context
                        .getString(R.string
                                .clean_records_confirm), true, new thirdMOneBtnDialog.DialogCallback() {
                    @Override
                    public void onEvent() {

                    }
                }).show();
                notifyHandlers();
            }
        });
    }

    @Override
    public void detach() {
        // Clearing the view first makes late callbacks skip their view updates; unregistering
        // stops further HotAdEvent delivery.
        view = null;

        EventBus.getDefault().unregister(this);

        if (null != loginClient) {
            loginClient.clearTimeouts();
        }
    }

    @Override
    public void attachView(MvpView mvpView) {
        // Casts without a check, so any MvpView that is not a MainView throws ClassCastException
        // here.
        this.view = (MainView) mvpView;
    }

    @Override
    public void start() {

        // Shows the cached status at once, then fetches the app URLs; attachView must have been
        // called first.
        view.showUserStatus(AccountStore.getAccount(context), String.valueOf(SharedPrefUtil.getRemainCallingTime(context)),
                getValidityTime());

        loadInstruction();

    }

    public void login() {
        JLog.d(tag, "login!!");

        // Starts two requests together with the same account and the IMEI-hash token: the member
        // login through LoginManager and requestNormal, whose result sets the location state.
        loginClient = new LoginManager(context);
        account = AccountStore.getAccount(context);
        //从本地获取后台的token值
        token = Md5Utils.md5(SharedPrefUtil.getImei(context));//后台登陆的token
        loginClient.mebLogin(account, null, token, new LoginManager.MebLoginCallback() {
            @Override
            public void onLogoutOk() {
                JLog.d(tag, "MebLogoutOk!!");
            }

            @Override
            public void onLogouted() {
                JLog.d(tag, "MebLogouted!!");
            }

            @Override
            public void onResult(boolean b, int loginInfo, String authMessage) {
                JLog.d(tag, "loginok=" + b + "__login_info=" + loginInfo);
                // On success the account and token are saved and slot 4 is cleared; slot 1 is
                // cleared too unless loginInfo is 20000011, where the auth message is shown
                // instead.
                if (b) {
                    AccountStore.saveAccount(context.getApplicationContext(), account, token);
                    SharedPrefUtil.setNumber(account, context.getApplicationContext());
                    JLog.d(tag, "loginok isautologin=" + AccountStore.isAutoLogin(context));
                    AppHelper.cancelErrInfo(4);
                    if (loginInfo == 20000011) {
                        AppHelper.showAuthMessage(authMessage, context);
                    } else {
                        AppHelper.cancelErrInfo(1);
                    }
                } else {
                    JLog.d(tag, "welcomeloginfail isautologin=" + AccountStore.isAutoLogin(context));

                    // Codes above 10 go to the view as they are, and 20000119 also removes the
                    // stored account first; codes of 10 or less are shown as 20000012, so
                    // loginInfo 3 shows 20000012. Either way the login failure message then goes
                    // into slot 4.
                    if (loginInfo > 10) {
                        if (loginInfo == 20000119) {
                            AccountStore.removeAccount(context.getApplicationContext(), account);
                        }
                        if (null != view) {
                            view.showLoginError(loginInfo);
                        }
                    } else if (null != view) {
                        view.showLoginError(20000012);
                    }
                    // 登陆不成功 告警一下
                    AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_login_failure), 4);
                }
            }
        });
        // Success sets the update-location flag and a success message in slot 3; failure and
        // timeout clear the flag.
        ApiRequests.requestNormal(context, account, token, new ApiCallback() {
            @Override
            public void finallyDo() {
                super.finallyDo();
                SharedPrefUtil.setUpdateLocationOk(false, context);
                JLog.d(tag, "位置查询失败--finallyDo");
                AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure_otherreason), 0);
            }

            @Override
            public void resultFailure(JSONObject jsonObject) throws JSONException {
                super.resultFailure(jsonObject);
                SharedPrefUtil.setUpdateLocationOk(false, context);
                // getString throws JSONException when the reply has no code; three known codes
                // each map to their own slot 3 message, and any other code to the generic failure
                // text.
                if (jsonObject.getString("code").equals("20000081")) {// User update location failed
                    JLog.i(tag, "位置查询成功--User update location failed  --用户非托管状态");
                    AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure), 3);
                } else if (jsonObject.getString("code").equals(String.valueOf(20000096))) {

                    JLog.i(tag, "位置查询失败-紧急托管-resultFailure-other");
                    AppHelper.setErrInfo(context.getResources().getString(R.string.SERVER3_UPDATELOCATION_EMERGENCY), 3);
                } else if (jsonObject.getString("code").equals(String.valueOf(20000100))) {
                    JLog.i(tag, "位置查询停机-停机-resultFailure-other");
                    AppHelper.setErrInfo(context.getResources().getString(R.string.SERVER3_UPDATELOCATION_HALT, AccountStore.getAccount(context)), 3);
                } else {
                    JLog.i(tag, "位置查询失败--resultFailure-other");
                    AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure_otherreason), 3);
                }
            }

            @Override
            public void resultSuccess(JSONObject jsonObject) throws JSONException {
                super.resultSuccess(jsonObject);
                JLog.d(tag, "位置查询成功--手机关机User shut down");
                SharedPrefUtil.setUpdateLocationOk(true, context);//位置信息更新成功
                AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_success), 3);//定位成功
            }

            @Override
            public void timeOut() {
                super.timeOut();
                // A timeout clears the flag but writes no error message.
                SharedPrefUtil.setUpdateLocationOk(false, context);
                JLog.d(tag, "位置查询失败--timeOut");
            }
        });
    }

    public void dispatchErrorInfo() {
        boolean isError = false;
        String errorInfo = "";
        // Scans AppHelper.errInfos in index order and takes the first non-null, non-empty entry,
        // skipping slots 3, 4 and 5; with slot 0 empty and slot 1 set, slot 1's text is shown. If
        // none is found the view gets false and an empty string.
        for (int i = 0; i < AppHelper.errInfos.length; i++) {
            JLog.i(tag, "code:" + i + "errinfo:" + AppHelper.errInfos[i]);
            if (AppHelper.errInfos[i] != null && !AppHelper.errInfos[i].equals("") && (
                    i != 3 && i != 4 && i != 5)) {//IPCalling告警绕过位置更新/登录告警
                isError = true;
                errorInfo = AppHelper.errInfos[i];
                break;
            }
        }
        if (null != view) {
            view.showError(isError, errorInfo);
        }
    }
}
