/*
 * Runs the app's account page as the view side of an MVP pair. MainPresenter is created in
 * createPresenter; it fetches data and calls back the show* methods, which fill the masked phone
 * number, remaining minutes, expiry, banner and hot ads, the hot-package line, the notice strips,
 * and the quiet-mode and trusteeship states. refreshHeader is the common refresh path:
 * onViewCreated, onResume and a return from hidden all run it, and it restarts the presenter and
 * re-requests error and user info. Other components reach the page through handler, which this
 * class publishes in AppHelper.mineHandler and, if that slot is empty, in
 * AppHelper.recordsHandler. Picking an exchange rate runs loadExchangeRate, showExchangeRates,
 * activate and then onActivated or onActivateFailed, and onActivated depends on the pick stored in
 * exchangeRate.
 */
package com.evrovan.oschinese.thirdmvp.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.PackageMessageItem;
import com.evrovan.oschinese.bean.WebInfo;
import com.evrovan.oschinese.thirdmvp.base.BaseMvpFragment;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.login.loginbyaliauth.SecurityLoginActivity;
import com.evrovan.oschinese.thirdmvp.main.recordspage.emergencycall.EmergencyCallActivity;
import com.evrovan.oschinese.thirdmvp.main.smspage.expandsysmsg.ExpandSysMsgActivity;
import com.evrovan.oschinese.thirdmvp.myaccount.MyAccontActivity;
import com.evrovan.oschinese.thirdmvp.news.NewsActivity;
import com.evrovan.oschinese.thirdmvp.news.addetail.AdDetailActivity;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;
import com.evrovan.oschinese.thirdmvp.quietmode.QuietActivity;
import com.evrovan.oschinese.thirdmvp.setting.SettingActivity;
import com.evrovan.oschinese.thirdmvp.setting.invitefriend.InviteFriActivity;
import com.evrovan.oschinese.thirdmvp.setting.wxarticle.WxarticleActivity;
import com.evrovan.oschinese.ui.GlideImageLoader;
import com.evrovan.oschinese.ui.thirdMOneBtnDialog;
import com.evrovan.oschinese.ui.thirdMProgressDialog;
import com.evrovan.oschinese.ui.thirdMoneySettingDialog;
import com.evrovan.oschinese.uitl.ActionGuardUtil;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.oschinese.uitl.GlideImageLoader2;
import com.evrovan.oschinese.uitl.PermissionUtil;
import com.evrovan.oschinese.uitl.PermissionUtil2;
import com.evrovan.wificallingmidlibrary.bean.Ad_list;
import com.evrovan.wificallingmidlibrary.bean.ExchangeRate;
import com.evrovan.wificallingmidlibrary.bean.main_viewInfo;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.DateUtils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.SysMsgDbUtils;
import com.youth.banner.Banner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的页面
 */

public class MineFragment extends BaseMvpFragment implements View.OnClickListener,MainView {


    /**
     * Shows the account number with its middle four digits masked, or is made invisible when no
     * number is known.
     */
    private TextView usernameText;
    /**
     * refreshTrusteeshipButton sets its label, background and clickability from the location
     * update result, and it takes clicks only in the not-enabled state.
     */
    private TextView trusteeshipButton;
    private ImageView headIconImage;//头像
    /**
     * Shows the package expiry as year/month/day and is hidden when the account has no validity.
     */
    private TextView validityText;
    private ImageView notificationImage;//通知
    private ImageView settingImage;//设置

    //sideMenu
    private RelativeLayout noDisturbLayout;
    private RelativeLayout sideOrderLayout;
    private RelativeLayout myPackageLayout;
    private RelativeLayout emergentLayout;
    private LinearLayout newActivityMoreLayout;//新手必看的更多活动

    private LinearLayout myInfoCardLayout;
    private CardView headerCard;
    private LinearLayout orderDesLayout;//热卖套餐第一块部分
    private LinearLayout orderLayout;//整个热卖套餐部分
    private LinearLayout remainingMinutesLayout;//剩余时长部分
    private LinearLayout noExcuseStatusLayout;//免打扰部分
    private TextView orderHotDesText;//热卖套餐的标题
    private ImageView hotAdImage;//左上角的广告
    private ImageView newImage;
    private ImageView inviteImage;
    private ImageView businessImage;

    /**
     * Set in createPresenter; initViews, onViewCreated, showUserStatus and several callbacks call
     * it directly, so they need it to be set.
     */
    private MainPresenter mainPresenter;
    private TextView minutesNumText;
    private TextView noExcuseStatusText;
    private ImageView noExcuseStatusImage;
    private Banner banner;
    /**
     * Picture URLs of the current banner ads, rebuilt by each non-empty showBannerAds call and
     * also kept in AppHelper.stringList so a new banner can show them at once.
     */
    private List<String> imageUrls;
    /**
     * Only the ads whose pictures are in the banner, in the same order, so a banner click position
     * indexes this list; null until the first non-empty showBannerAds call.
     */
    private List<Ad_list> adList;
    private RelativeLayout errInfoLayout,noTimeInfoLayout,locationInfoLayout;
    private TextView errInfoText,locationMessageText;
    /**
     * Sent to MyAccontActivity from the package row and the remaining-minutes block; each
     * initViews run makes a new empty instance.
     */
    private main_viewInfo viewInfo=null;
    /**
     * The rate last picked in the exchange-rate dialog; onActivated reads its code and rate, so it
     * must be set before the presenter reports success.
     */
    private ExchangeRate exchangeRate;
    /**
     * First entry of the last non-empty hot-ad list; it is kept when a later list is empty, and a
     * tap on the hot-ad image opens it.
     */
    private Ad_list hotAd;
    private CardView hotCard;
    private String tag = MineFragment.class.getSimpleName();
    //未读消息数量获取

    private void loadMessageCount() {
        // Passes the current account and context to PermissionUtil2.authenticate with false as the
        // last argument; message 1021 and a granted location request both lead here.
        PermissionUtil2.authenticate(AccountStore.getAccount(getContext()), getContext(),false);
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * fragment; messages come from whoever holds AppHelper.mineHandler or
     * AppHelper.recordsHandler, and only the codes below do anything.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // Code 5 re-dispatches error info and then redraws the trusteeship button from
                // AppHelper.errInfos[3]; the redraw is skipped when the fragment is detached,
                // because it reads string resources.
                case 5:
                    JLog.i(tag, "minefragment handler RECORD_SHOWERRINFO");
                    if (mainPresenter!=null){
                        mainPresenter.dispatchErrorInfo();
                        if (isAdded()) {
                            refreshTrusteeshipButton();
                        }
                    }
                    break;
                // Code 6 runs the full header refresh, but only while attached, since the refresh
                // ends by reading resources.
                case 6:
                    if (isAdded()) {
                        refreshHeader();
                    }else{
                        Log.i(tag, "minefragment is not add to Mainactivity");
                    }
                    break;
                case 7:
                   if (mainPresenter!=null){
                       mainPresenter.loadUserInfo();
                   }
                    break;
                // Codes 1008 and 1020 both end in a location update; 1020 first goes through
                // permission request 1008.
                case 1008:
                    reloadRecords();
                    break;
                case 1020:
                    checkPermissionThenReload();
                    break;
                // Code 8 loads the rate list only when AppHelper.enabled holds and no rate has
                // been saved yet; onActivated sets that flag, so after one successful pick this
                // message only logs.
                case 8:
                    JLog.i(tag, "首次安装，主界面遮罩点击完成");
                    JLog.i(tag, " UserExchangeRate:"+ SharedPrefUtil.getRate(getContext()) );

                        if (!SharedPrefUtil.isFirstUserExchangeRate(getContext())){
                            if (AppHelper.enabled)
                            mainPresenter.loadExchangeRate();
                        }


                    break;
                case 1021:
                    loadMessageCount();
                    break;
                // Code 9 redraws only the quiet-mode strip.
                case 9:
                    JLog.i(tag,"收到刷新界面消息->REFRESH_MODE");
                    updateQuietModeView();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MineFragment() {
    }


    /**
     * Reached after permission request 1008 is granted, or directly through handler message 1008.
     */
    private void reloadRecords() {
        mainPresenter.updateLocation();
    }

    /**
     * Refreshes everything that can change while the page is away; the usernameText check stops it
     * before initViews has bound the views.
     */
    private void refreshHeader() {
        JLog.i(tag, "freshHeader");
        if (usernameText==null)
            return;
        // The pattern needs eleven digits in a row: 12345678901 becomes 123****8901, and a value
        // without such a run is shown unchanged.
        if (!TextUtils.isEmpty( AccountStore.getAccount(getContext()) ) )
            usernameText.setText( AccountStore.getAccount(getContext()).replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        else
            usernameText.setVisibility(View.INVISIBLE);

        JLog.i(tag, "third getSysMsgCounts:"+ SysMsgDbUtils.getSysMsgCount(getContext()) );

        // Only the first instance that refreshes claims AppHelper.recordsHandler and a later
        // instance leaves it in place, while onViewCreated always overwrites mineHandler.
        if (AppHelper.recordsHandler == null) {
            AppHelper.recordsHandler = handler;
        }
        // start, dispatchErrorInfo and loadUserInfo repeat on every refresh, so returning to the
        // page re-fetches user status and notices.
        if (mainPresenter != null) {
            mainPresenter.start();
            mainPresenter.dispatchErrorInfo();
            mainPresenter.loadUserInfo();
        }

        refreshTrusteeshipButton();
        updateQuietModeView();
    }

    /**
     * The banner starts with the images cached in AppHelper.stringList by the last showBannerAds
     * call, so a recreated fragment shows earlier images before new ads arrive. Until then adList
     * is still null in the new instance, and clicks only log.
     */
    private void initBanner(View view) {
        banner = (Banner) view.findViewById(R.id.banner);
        banner.setIndicator(new com.youth.banner.indicator.CircleIndicator(getActivity()));
        //设置图片加载器
        banner.setAdapter(new GlideImageLoader());
        banner.setPageTransformer(null);
        banner.isAutoLoop(true);
        // Auto-loop interval in milliseconds: each image stays four seconds.
        banner.setLoopTime(4000);
        banner.setIndicatorGravity(com.youth.banner.config.IndicatorConfig.Direction.CENTER);
        //设置图片集合
        List<String>  imgs=AppHelper.stringList;
            if(imgs!=null  ){
                banner.setDatas(imgs);
                //开始轮播
                banner.start();
            }

        //设置点击事件
        banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {

            @Override
            public void OnBannerClick(Object data, int position) {
                 // position indexes adList; showBannerAds keeps both lists aligned, so it points
                 // at the ad whose picture was tapped.
                 if(adList!=null){
                    if(adList.get(position)!=null){
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", adList.get(position));
                                AdDetailActivity.open(getContext(), bundle);

                    }else{
                        Log.i(tag, "您点击的banner position为"+position+"的位置数据为空");
                    }
                }else{
                     Log.i(tag, "您点击的banner 中所有数据空");
                 }
            }
        });
    }

    /**
     * Permission request 1008 updates the location only on grant; a denial leaves it as it was.
     */
    private void checkPermissionThenReload(){
        PermissionUtil.requestPermission(getContext(), 1008, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                reloadRecords();
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Request 1019 comes first, and whether it is granted or denied the flow continues to request
     * 1008, so the location update can still run after a denial, which is only recorded in shared
     * preferences.
     */
    private void checkLocationPermission(){
        PermissionUtil.requestPermission(getContext(), 1019, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                checkPermissionThenReload();
                loadMessageCount();
            }

            @Override
            public void onDenied() {
                SharedPrefUtil.setLocationDenied(true,getContext());
                checkPermissionThenReload();
            }
        });
    }

    /**
     * Uses the same request 1019, started from the location-authority notice, but does not chain
     * to the location update; a grant only leads to loadMessageCount.
     */
    private void openLocationSettings() {
        PermissionUtil.requestPermission(getContext(), 1019, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                loadMessageCount();
            }

            @Override
            public void onDenied() {
                SharedPrefUtil.setLocationDenied(true,getContext());
            }
        });
    }

    /**
     * isCallAllowed returning true is drawn as quiet mode on and false as off. initViews calls
     * this before noExcuseStatusImage is looked up, so on a new instance that first call stops at
     * the null check and refreshHeader applies the state later.
     */
    private void updateQuietModeView(){
        JLog.i(tag, "-----showQuietMode--->isQuietMode：" + CallHelper.isCallAllowed(getActivity()) );
        if (!isAdded()) return;
        if (noExcuseStatusImage == null)
            return;
        if ( CallHelper.isCallAllowed(getActivity()) ) {
            noExcuseStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.third_minepage_excuse_moon));
            noExcuseStatusText.setText("已开启免打扰");
            noExcuseStatusText.setTextColor(getResources().getColor(R.color.third_excute_tv));
            noExcuseStatusText.setBackground(getResources().getDrawable(R.drawable.third_btn_excute_tv_bg));
        } else {
            noExcuseStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.third_minepage_no_excuse_moon));
            noExcuseStatusText.setText("未开启免打扰");
            noExcuseStatusText.setTextColor(getResources().getColor(R.color.third_excute_no_tv));
            noExcuseStatusText.setBackground(getResources().getDrawable(R.drawable.third_btn_noexcute_tv_bg));
        }
    }


    /**
     * Presenter callback with the account number, remaining minutes and validity string. An empty
     * validity or "0" means no active package: the remaining-time block and expiry hide, the order
     * block shows, the presenter is asked for package details, and the method returns.
     */
    @Override
    public void showUserStatus(String number, String minutes, String validity) {
        JLog.i(tag, "remainMinutes:" + minutes + " validityTimes:" + validity);

        if (!TextUtils.isEmpty( number ))
            usernameText.setText( number.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        else
            usernameText.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(minutes))
            minutesNumText.setText(minutes);
        else
            minutesNumText.setVisibility(View.INVISIBLE);

        if (TextUtils.isEmpty(validity)||validity.equals("0")) {
            remainingMinutesLayout.setVisibility(View.GONE);
            validityText.setVisibility(View.INVISIBLE);
            orderLayout.setVisibility(View.VISIBLE);
            mainPresenter.loadPackageMessage();
            return;
        }
            if (!TextUtils.isEmpty(validity)||!validity.equals("0")) {
                // validity is parsed with the pattern yyyyMMddHHmmss and printed as yyyy/MM/dd,
                // keeping only the date; the remaining-time block then replaces the order block.
                String timeString = DateUtils.formatDate(DateUtils.parseDateToLong(validity, "yyyyMMddHHmmss"), "yyyy/MM/dd");
                validityText.setText(timeString);
                validityText.setVisibility(View.VISIBLE);
                remainingMinutesLayout.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.GONE);
            }

    }

    @Override
    public void showBannerAds(List<Ad_list> adList) {

            if ( adList!=null&& adList.size() != 0 ){
            JLog.i(tag, "Ad_list :" + adList.toString());
            this.adList = adList;
            // The URL list is rebuilt on every call from the new adList.
                imageUrls = new ArrayList<String>();
                List<Ad_list> shownAds = new ArrayList<Ad_list>();
                for (Ad_list adlist : this.adList) {
                    // Ads without a picture are left out of both the URL list and adList, so
                    // banner positions match adList indexes.
                    if (adlist.getAd_pic() != null) {
                        JLog.i(tag, "adlist.getAd_listpicurl()=" + adlist.getAd_pic());
                        imageUrls.add(adlist.getAd_pic());
                        shownAds.add(adlist);
                    } else
                        Log.i(tag, "adlist.getAd_listpicurl()=null"  );
                }
                this.adList = shownAds;
            //广告set数据
            JLog.i(tag, "imagesurl :" + imageUrls.toString() + "imagesurl.size :" + imageUrls.size());
            // Caching here lets initBanner on a later instance start with these images.
            AppHelper.stringList = imageUrls;
            if (imageUrls == null || imageUrls.size() == 0) {
                Log.i(tag, "imagesurl==null||imagesurl.size()==0");
                banner.setVisibility(View.GONE);
            } else {
                banner.setVisibility(View.VISIBLE);
                banner.setDatas(imageUrls);
                banner.start();//开启循环轮播
            }
            } else {
            banner.setVisibility(View.GONE);
        }
        }



    @Override
    public void showHotPackage(PackageMessageItem packageMessage) {
        JLog.i(tag, "hotPackageMessage:" + packageMessage.toString());
        float fdiscount = packageMessage.getPackage_discountprice() / packageMessage.getPackage_price();
        fdiscount = fdiscount * 10;
        DecimalFormat mDecimalFormat = new DecimalFormat("0.0");
        String ss = mDecimalFormat.format(fdiscount);
        orderHotDesText.setText(getResources().getString(R.string.mine_order_hot_des, ss, packageMessage.getPackage_name()));
    }

    @Override
    public void showNewArticleMark(boolean isShowIcon) {
        if (newImage==null){
            return;
        }
        if (isShowIcon){
            newImage.setVisibility(View.VISIBLE);
            Glide.with(this).asGif().load(R.drawable.new_angle).into(newImage);
        }else
            newImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoading(boolean show) {
        if (show)
            thirdMProgressDialog.show(getActivity(), "提交中...", null);
        else
            thirdMProgressDialog.cancle();
    }

    @Override
    protected MvpPresenter createPresenter() {
        // mainPresenter is set here and used directly in initViews and onViewCreated, so those rely
        // on this running first.
        mainPresenter = new MainPresenter(getContext());
        return mainPresenter;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        notificationImage = (ImageView) view.findViewById(R.id.iv_minepage_notification);
        settingImage = (ImageView) view.findViewById(R.id.iv_minepage_setting);
        hotAdImage = (ImageView) view.findViewById(R.id.iv_hot_ad);
        hotCard = (CardView) view.findViewById(R.id.cv_hot);
        newImage =(ImageView)view.findViewById(R.id.iv_new);



        //业务广告图片轮播
        initBanner( view);
        updateQuietModeView();

        notificationImage.setOnClickListener(this);
        hotAdImage.setOnClickListener(this);

        settingImage.setOnClickListener(this);
        usernameText = (TextView) view.findViewById(R.id.username_tv);

        headIconImage = (ImageView) view.findViewById(R.id.minepage_myinfocard_headicon_iv);
        //免打扰状态
        noExcuseStatusLayout = (LinearLayout) view.findViewById(R.id.no_excuse_status_ivll);
        noExcuseStatusText = (TextView) view.findViewById(R.id.no_excuse_status_tv);
        noExcuseStatusImage = (ImageView) view.findViewById(R.id.no_excuse_status_iv);
        orderDesLayout = (LinearLayout) view.findViewById(R.id.mine_order_des_ll);
        orderLayout = (LinearLayout) view.findViewById(R.id.mine_order_ll);
        orderHotDesText =  (TextView) view.findViewById(R.id.mine_order_hot_des);
        remainingMinutesLayout = (LinearLayout) view.findViewById(R.id.remaining_minutes_ll);

        remainingMinutesLayout.setOnClickListener(this);
        noExcuseStatusLayout.setOnClickListener(this);
        orderDesLayout.setOnClickListener(this);
        //sidemenu
        myPackageLayout = (RelativeLayout) view.findViewById(R.id.side_mypackage_rl);
        myPackageLayout.setOnClickListener(this);
        sideOrderLayout = (RelativeLayout) view.findViewById(R.id.side_order_rl);
        sideOrderLayout.setOnClickListener(this);
        newActivityMoreLayout = (LinearLayout) view.findViewById(R.id.side_new_activity_more_ly);
        newActivityMoreLayout.setOnClickListener(this);
        //新手必看
        businessImage = (ImageView) view.findViewById(R.id.minpage_buss_iv);
        businessImage.setOnClickListener(this);
        //邀请好友
        inviteImage = (ImageView) view.findViewById(R.id.minpage_invite_iv);
        inviteImage.setOnClickListener(this);
        noDisturbLayout = (RelativeLayout) view.findViewById(R.id.side_nodisturb_rl);
        noDisturbLayout.setOnClickListener(this);
        emergentLayout = (RelativeLayout) view.findViewById(R.id.side_emergent_rl);
        emergentLayout.setOnClickListener(this);


        //cardview头部的点击部分

        myInfoCardLayout = (LinearLayout) view.findViewById(R.id.minepage_myinfocard_rl);
        headerCard = (CardView) view.findViewById(R.id.header_cv);


        //托管按钮
        trusteeshipButton = (TextView) view.findViewById(R.id.trusteeship_btn);
        trusteeshipButton.setOnClickListener(this);

        errInfoText = (TextView) view.findViewById(R.id.fragment_err_info);
        errInfoLayout = (RelativeLayout) view.findViewById(R.id.fragment_err_info_layout);
        noTimeInfoLayout = (RelativeLayout) view.findViewById(R.id.fragment_notime_info_layout);
        usernameText = (TextView) view.findViewById(R.id.username_tv);
        locationInfoLayout = (RelativeLayout)view.findViewById(R.id.fragment_location_info_layout);
        locationMessageText  = (TextView) view.findViewById(R.id.tv_location_message);
        locationInfoLayout.setVisibility(View.GONE);

        noTimeInfoLayout.setOnClickListener(this);
        minutesNumText = (TextView) view.findViewById(R.id.minutes_num_tv);
        validityText = (TextView) view.findViewById(R.id.minutes_validity_tv);

        // A new empty instance is made per view creation and later sent as is to the account
        // screen.
        viewInfo=new main_viewInfo();


        refreshTrusteeshipButton();
        mainPresenter.dispatchErrorInfo();
                JLog.i(tag, " UserExchangeRate:"+ SharedPrefUtil.getRate(getContext()) );
        //新手指南未显示过时才加载汇率
        if (!getContext().getSharedPreferences("opition", Context.MODE_PRIVATE).getBoolean("isIntroduceFirst",true) && !SharedPrefUtil.isFirstUserExchangeRate(getContext()) && AppHelper.enabled){
            mainPresenter.loadExchangeRate();
        }

    }

    @Override
    public void showLoginError(int errCode) {
        Intent intent = new Intent(getActivity(), SecurityLoginActivity.class);
        ErrorHandler.handleError(getActivity(), errCode, intent, null);
    }

    @Override
    public void onActivated() {

        SharedPrefUtil.setExchange(exchangeRate.getCode(),getContext());
        SharedPrefUtil.setRate(Float.parseFloat(exchangeRate.getRate()) ,getContext());
        SharedPrefUtil.setFirstUserExchangeRate(true,getContext());
        thirdMOneBtnDialog dialog=new thirdMOneBtnDialog(getContext(), getResources().getString(R.string.third_dialog_title), getResources().getString(R.string.money_setting_success), getResources().getString(R.string.clean_records_confirm), new thirdMOneBtnDialog.DialogCallback() {
            @Override
            public void onEvent() {

            }
        });
        dialog.show();

    }

    @Override
    public void onActivateFailed() {
        thirdMOneBtnDialog dialog = new thirdMOneBtnDialog(getContext(), getResources().getString(R.string.third_dialog_title), "设置失败，请在设置中重新提交。", getResources().getString(R.string.confirm), new thirdMOneBtnDialog.DialogCallback() {
            @Override
            public void onEvent() {

            }
        });
        dialog.show();

    }


    @Override
    public void showProgress(boolean show, String err) {
        if (show) {
            thirdMProgressDialog.show(getActivity(), null, null);
        } else {
            thirdMProgressDialog.cancle();
        }
    }
    @Override
    public void showExchangeRates(List<ExchangeRate> rates) {
        thirdMoneySettingDialog dialog=new thirdMoneySettingDialog(getContext(), getActivity(), rates, new thirdMoneySettingDialog.DialogCallback() {
            @Override
            public void onEvent(ExchangeRate rate) {

                exchangeRate=rate;
                String exchange=rate.getCode();
                JLog.i(tag, "exchange:" + exchange);
                mainPresenter.activate(exchange,"1");

            }
        });
        dialog.show();


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_minepage_notification:
                Log.i(tag, "notification" );
                ExpandSysMsgActivity.start(getActivity(), null);
                break;
            case R.id.iv_minepage_setting:
                Log.i(tag, "iv_minepage_setting" );
                SettingActivity.start(getActivity(), null);
                break;
            case R.id.iv_hot_ad:
                // hotAd stays null until showHotAds receives a non-empty list, so earlier taps do
                // nothing.
                if (hotAd == null) return;
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", hotAd);
                AdDetailActivity.open(getContext(), bundle);
                break;

            case R.id.mine_order_des_ll:
                Log.i(tag, "mine_order_des_ll onclick" );
                OrderPackageActivity.launch(getActivity(), null);
                break;
            case R.id.side_order_rl:
                OrderPackageActivity.launch(getActivity(), null);
                break;
            case R.id.side_emergent_rl:
                Log.i(tag, "emergent_rl onclick" );
                EmergencyCallActivity.launch(getActivity(), null);
                break;

            case R.id.side_mypackage_rl:
            case R.id.remaining_minutes_ll:
                Bundle bundle0 = new Bundle();
                bundle0.putSerializable("main_viewInfo",viewInfo);
                MyAccontActivity.start(getActivity(),bundle0);
                break;
            case R.id.side_nodisturb_rl:
            case R.id.no_excuse_status_ivll:
                 QuietActivity.launch(getActivity(), null);
            break;
            case R.id.side_new_activity_more_ly:
                NewsActivity.open(getActivity(), null);
                break;
            case R.id.minpage_buss_iv:
                WxarticleActivity.start(getActivity(),null);
                break;
            case R.id.minpage_invite_iv:
                InviteFriActivity.start(getActivity(),null);
                break;

            case R.id.trusteeship_btn:
                Log.i(tag, "trusteeship_rl_onclick" );

                // Guard 2002 must pass first; the flow then runs request 1019, request 1008 and
                // the location update. Rejection does nothing.
                ActionGuardUtil.guard(getContext(), 2002, new ActionGuardUtil.ActionGuardCallback() {
                    @Override
                    public void onPassed() {
                        checkLocationPermission();
                    }

                    @Override
                    public void onRejected() {

                    }
                });
                break;
            case R.id.fragment_notime_info_layout:
                Log.i(tag, "fragment_notime_info_layout onclick" );
                OrderPackageActivity.launch(getActivity(), null);
                break;
            case R.id.fragment_location_info_layout:
                Bundle webinfoBundle = new Bundle();
                WebInfo webInfo = new WebInfo();
                webInfo.setUrlStr(SharedPrefUtil.getLocationUrl(getActivity()));
                webInfo.setTitle(getResources().getString(R.string.common_problems));
                webinfoBundle.putSerializable("data", webInfo);
                Log.e(tag, "locationMessage---->" + webInfo.toString());
                AdDetailActivity.open(getActivity(), webinfoBundle);
                break;
            default:break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        JLog.i(tag, "onHiddenChanged："+hidden);
        if (!hidden) {
            refreshHeader();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        JLog.i(tag, "onResume");
        refreshHeader();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppHelper.mineHandler = handler;
        mainPresenter.loadBannerAd();
        mainPresenter.loadHotAd();
        mainPresenter.loadUserExchange();
        refreshHeader();

   }

    @Override
    public void showError(boolean isshow, String errinfo) {
        ViewGroup.LayoutParams params2 = myInfoCardLayout.getLayoutParams();
        Log.i(tag, "showerrorinfo : isshow=" + isshow + "   errinfo=" + errinfo + " height:" + params2.height);
        // Copying params2.height keeps the card's current height, including a MATCH_PARENT or
        // WRAP_CONTENT constant.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, params2.height);
        if (isshow) {
            if (errinfo.equals(getString(R.string.nonet))) {
                errInfoLayout.setVisibility(View.VISIBLE);
                noTimeInfoLayout.setVisibility(View.GONE);
                locationInfoLayout.setVisibility(View.GONE);
                errInfoText.setText(errinfo);
                layoutParams.setMargins(0, -30, 0, 0);
            } else if (errinfo.equals(getString(R.string.dialFragment_login_failure))||errinfo.equals(getResources().getString(R.string.dialFragment_loction_failure_otherreason))) {
                errInfoLayout.setEnabled(true);
                errInfoLayout.setClickable(true);
                errInfoLayout.setVisibility(View.VISIBLE);
                noTimeInfoLayout.setVisibility(View.GONE);
                locationInfoLayout.setVisibility(View.GONE);
                errInfoText.setText(errinfo);
                errInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mainPresenter.login();
                    }
                });
                layoutParams.setMargins(0, -30, 0, 0);
            }
            else if (errinfo.equals(getString(R.string.need_the_right_place))) {
                locationInfoLayout.setVisibility(View.VISIBLE);
                errInfoLayout.setVisibility(View.GONE);
                locationMessageText.setVisibility(View.VISIBLE);
                noTimeInfoLayout.setVisibility(View.GONE);
                locationMessageText.setText(getResources().getString(R.string.location_message));
                locationInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle webinfoBundle = new Bundle();
                        WebInfo webInfo = new WebInfo();
                        webInfo.setUrlStr(SharedPrefUtil.getLocationUrl(getActivity()));
                        webInfo.setTitle(getResources().getString(R.string.common_problems));
                        webinfoBundle.putSerializable("data", webInfo);
                        Log.e(tag, "locationMessage---->" + webInfo.toString());
                        AdDetailActivity.open(getActivity(), webinfoBundle);
                    }
                });
                layoutParams.setMargins(0, -30, 0, 0);
            }else if (errinfo.equals(getString(R.string.no_activate_location_authority))) {
                locationInfoLayout.setVisibility(View.VISIBLE);
                errInfoLayout.setVisibility(View.GONE);
                locationMessageText.setVisibility(View.VISIBLE);
                noTimeInfoLayout.setVisibility(View.GONE);
                locationMessageText.setText(getResources().getString(R.string.location_setting));
                locationInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openLocationSettings();
                    }
                });
                layoutParams.setMargins(0, -30, 0, 0);
            } else if (errinfo.equals(getString(R.string.notime_message))) {
                locationInfoLayout.setVisibility(View.GONE);
                errInfoLayout.setVisibility(View.GONE);
                noTimeInfoLayout.setVisibility(View.VISIBLE);
                noTimeInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OrderPackageActivity.launch(getActivity(), null);
                    }
                });
                layoutParams.setMargins(0, -30, 0, 0);
            } else {
                locationInfoLayout.setVisibility(View.GONE);
                errInfoLayout.setVisibility(View.GONE);
                noTimeInfoLayout.setVisibility(View.GONE);
                layoutParams.setMargins(0, 0, 0, 0);
            }
        } else {
            locationInfoLayout.setVisibility(View.GONE);
            errInfoLayout.setVisibility(View.GONE);
            noTimeInfoLayout.setVisibility(View.GONE);
            layoutParams.setMargins(0, 0, 0, 0);
        }
        // setLayoutParams replaces the card's previous params completely, so the BELOW rule is
        // added again on every call.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.fragment_info_layout);
        myInfoCardLayout.setLayoutParams(layoutParams);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_fragment_mine;
    }


    @Override
    public void showHotAds(List<Ad_list> hotAdList) {
        if (hotAdList != null  && hotAdList.size() > 0) {
            hotAd = hotAdList.get(0);
        }

        if (hotAd == null || TextUtils.isEmpty(hotAd.getAd_pic())) {
            hotCard.setVisibility(View.GONE);
            hotAdImage.setVisibility(View.GONE);
        } else {
            hotAdImage.setVisibility(View.VISIBLE);
            hotCard.setVisibility(View.VISIBLE);
            GlideImageLoader2.loadImage(getActivity(), hotAd.getAd_pic(), hotAdImage);

        }
    }


    /**
     * Chooses one of three states from AppHelper.errInfos[3]: the success text gives "enabled" and
     * no clicks, the emergency text gives "emergency calls only" and no clicks, and anything else,
     * null included, gives "enable answering" and a clickable button. Needs the fragment attached,
     * because getString reads resources.
     */
    public void refreshTrusteeshipButton() {
        if (trusteeshipButton == null) {
            Log.i(tag, "view is null");
            return;
        }
        // 下标3为位置更新结果
        JLog.i(tag, " ShortCut.OldErrinfoMap[ShortCut.UPDATELOCATION] =" + AppHelper.errInfos[3]);
        if (AppHelper.errInfos[3] != null && AppHelper.errInfos[3].equals(getString(R.string.dialFragment_loction_success))) {
                Log.i(tag, "updatelocation ok");
                trusteeshipButton.setClickable(false);
                trusteeshipButton.setVisibility(View.VISIBLE);
                trusteeshipButton.setBackground(getResources().getDrawable(R.drawable.third_btn_trustee_bg_press));
                trusteeshipButton.setText("已开启");
        }else if (AppHelper.errInfos[3]!= null&&(AppHelper.errInfos[3].equals(getString(R.string.SERVER3_UPDATELOCATION_EMERGENCY)))){
            Log.i(tag, "updatelocation emergency");
            trusteeshipButton.setClickable(false);
            trusteeshipButton.setVisibility(View.VISIBLE);
            trusteeshipButton.setBackground(getResources().getDrawable(R.drawable.third_btn_trustee_bg_press));
            trusteeshipButton.setText("仅限应急呼叫");
        } else {
            Log.i(tag, "updatelocation fail");
            trusteeshipButton.setClickable(true);
            trusteeshipButton.setVisibility(View.VISIBLE);
            trusteeshipButton.setBackground(getResources().getDrawable(R.drawable.third_btn_trustee_bg_normal));
            trusteeshipButton.setText("启用接听");
        }
    }


}
