/*
 * Builds the personal page: the masked phone number, a trusteeship status block, a system-message
 * count, and rows that open the package, record, message, guide, feedback, settings and order
 * screens. Displayed values come from CallTimePrefs, SysMsgPrefs and the shared status strings in
 * ContactUtils.statusTexts. updateUi re-reads them on resume, when the fragment is unhidden, and
 * when message code 6 reaches the handler published in ContactUtils.mineHandler. The trusteeship
 * click checks those status strings before asking MinePresenter to request trusteeship, and the
 * presenter reports progress through showProgress.
 */
package com.evrovan.oschinese.mvp.main.minepage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.BaseFragment;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.side.FeedBack.FeedBackActivity;
import com.evrovan.oschinese.mvp.side.Setting.SettingActivity;
import com.evrovan.oschinese.mvp.side.callrecords.CallRecordsActivity;
import com.evrovan.oschinese.mvp.side.mypackage.MyPackageActivity;
import com.evrovan.oschinese.mvp.side.orderpackage.OrderPackageActivity;
import com.evrovan.oschinese.mvp.side.sysmsg.SysMsgActivity;
import com.evrovan.oschinese.mvp.side.useguide.UseGuideActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.uitl.ContactUtils;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.oschinese.uitl.NetworkUtil;
import com.evrovan.wificallingmidlibrary.prefs.CallTimePrefs;
import com.evrovan.wificallingmidlibrary.prefs.SysMsgPrefs;
import com.evrovan.wificallingmidlibrary.bean.main_viewInfo;

/**
 * @Function:个人页面
 */

public class MineFragment extends BaseFragment implements View.OnClickListener, MineContract.MineView{

    private String tag = MineFragment.class.getSimpleName();

    /**
     * 手机号
     */
    private TextView usernameText;
    /**
     * 信息
     */
    private TextView newActivityCountText;
    /**
     * 托管按钮设置
     */
    private TextView trusteeshipButton;
    /**
     * 托管按钮点击布局
     */
    private RelativeLayout trusteeshipLayout;
    /**
     * 呼入、短信连接布局
     */
    private LinearLayout callInLayout, smsInLayout;
    /**
     * 我的套餐布局
     */
    private RelativeLayout myPackageLayout;
    private TextView myPackageNum;
    /**
     * 红点
     */
    private ImageView myPackageDot;
    /**
     * 个人数据展示
     */
    private main_viewInfo viewInfo = null;
    private RelativeLayout buyLayout;
    private TextView buyNum;
    private ImageView buyDot;
    /**
     * 新功能首发
     */
    private RelativeLayout newActivityLayout;
    private TextView newActivityNum;
    private ImageView newActivityDot;
    /**
     * 使用说明
     */
    private RelativeLayout guideLayout;
    private TextView guideNum;
    private ImageView guideDot;
    /**
     * 问题反馈
     */
    private RelativeLayout feedbackLayout;
    private TextView feedbackNum;
    private ImageView feedbackDot;
    /**
     * 系统设置按钮
     */
    private ImageView settingsIcon;
    /**
     * 订购套餐
     */
    private RelativeLayout orderLayout;
    private TextView orderNum;
    private ImageView orderDot;

    private MinePresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.mvp_fragment_mine;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Kept in a field because the trusteeship click calls requestTrusteeship on it directly.
        presenter = new MinePresenter(getContext());
        return presenter;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        //用户名显示
        usernameText = (TextView) view.findViewById(R.id.username_tv);
        //信息数量
        newActivityCountText = (TextView) view.findViewById(R.id.side_new_activity_tv_num);

        trusteeshipButton = (TextView) view.findViewById(R.id.trusteeship_btn);
        trusteeshipLayout = (RelativeLayout) view.findViewById(R.id.trusteeship_rl);
        trusteeshipLayout.setOnClickListener(this);
        callInLayout = (LinearLayout) view.findViewById(R.id.call_in_ll);
        smsInLayout = (LinearLayout) view.findViewById(R.id.sms_in_ll);
        // Called only after callInLayout and smsInLayout are bound, because updateTrusteeship
        // returns early while any of its views is still null.
        updateTrusteeship();

        myPackageLayout = (RelativeLayout) view.findViewById(R.id.side_mypackage_rl);
        myPackageDot = (ImageView) view.findViewById(R.id.side_mypackage_dom);
        myPackageNum = (TextView) view.findViewById(R.id.side_mypackage_num);
        myPackageLayout.setOnClickListener(this);
        //系统设置
        settingsIcon=(ImageView)view.findViewById(R.id.my_iconsettings);
        settingsIcon.setOnClickListener(this);

        orderLayout=(RelativeLayout)view.findViewById(R.id.side_order_rl);
        orderDot=(ImageView)view.findViewById(R.id.side_order_dom);
        orderNum=(TextView)view.findViewById(R.id.side_order_num);
        orderLayout.setOnClickListener(this);
        //购买套餐
        buyLayout = (RelativeLayout) view.findViewById(R.id.side_buy_rl);
        buyDot = (ImageView) view.findViewById(R.id.side_buy_dom);
        buyNum = (TextView) view.findViewById(R.id.side_buy_num);
        buyLayout.setOnClickListener(this);
        //信息中心
        newActivityLayout = (RelativeLayout) view.findViewById(R.id.side_new_activity_rl);
        newActivityDot = (ImageView) view.findViewById(R.id.side_new_activity_dom);
        newActivityNum = (TextView) view.findViewById(R.id.side_new_activity_num);
        newActivityLayout.setOnClickListener(this);
        //使用指南
        guideLayout = (RelativeLayout) view.findViewById(R.id.side_guide_rl);
        guideDot = (ImageView) view.findViewById(R.id.side_guide_dom);
        guideNum = (TextView) view.findViewById(R.id.side_guide_num);
        guideLayout.setOnClickListener(this);
        //问题反馈
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.side_feedback_rl);
        feedbackDot = (ImageView) view.findViewById(R.id.side_feedback_dom);
        feedbackNum = (TextView) view.findViewById(R.id.side_feedback_num);
        feedbackLayout.setOnClickListener(this);

        // An empty main_viewInfo is put in place so the package row never passes null; setViewInfo
        // replaces it with real data later.
        viewInfo=new main_viewInfo();


    }
    //个人信息显示的set方法
    public void setViewInfo(main_viewInfo viewInfo) {
        // Null is ignored, so the previous info object is kept.
        if (viewInfo!= null)
            this.viewInfo = viewInfo;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Publishing the handler lets code that reaches ContactUtils.mineHandler ask this page to
        // refresh by sending message code 6.
        super.onViewCreated(view, savedInstanceState);
        //赋值下更新数值的方法
        ContactUtils.mineHandler = handler;
    }

    @Override
    public void onDestroyView() {
        // The static slot is cleared only if it still holds this instance's handler. That way a
        // newer MineFragment that has already registered its own handler keeps it.
        if (ContactUtils.mineHandler == handler) {
            ContactUtils.mineHandler = null;
        }
        // Dropping queued messages stops a pending refresh from running updateUi after the layout
        // is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUi();
    }


    /**
     * The no-argument Handler is bound to the Looper of the thread that constructs the fragment.
     * Only code 6 does anything; every other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6:
                    // Refreshes only while attached, because updateUi reads preferences through
                    // getContext, which returns null once the fragment is detached.
                    if (isAdded()) {
                        updateUi();
                    } else {
                        Log.i(tag, "minefragment is not add to Mainactivity");
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private void updateUi() {
        // usernameText stays null until initViews runs, so an early call updates nothing.
        if (usernameText == null)
            return;
        //获取手机号,并且设置显示
        if (!TextUtils.isEmpty(CallTimePrefs.getUserNumber(getContext()))) {
            // Masks the middle four digits of an 11-digit run: 13812345678 is shown as
            // 138****5678, while a number with fewer than 11 consecutive digits is shown
            // unchanged. With no stored number the view becomes INVISIBLE, so it keeps its space.
            usernameText.setText(CallTimePrefs.getUserNumber(getContext()).replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            usernameText.setVisibility(View.VISIBLE);
        } else
            usernameText.setVisibility(View.INVISIBLE);
        updateTrusteeship();


        //判断信息的数量
        JLog.i(tag, "getSysMsgCounts:" + SysMsgPrefs.getSysMsgCount(getContext()));
        // The badge appears only for a positive count; zero or a negative value hides it with
        // GONE.
        if (SysMsgPrefs.getSysMsgCount(getContext()) > 0) {
            newActivityCountText.setText("" + SysMsgPrefs.getSysMsgCount(getContext()));
            newActivityCountText.setVisibility(View.VISIBLE);
        } else {
            newActivityCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing or hiding through fragment transactions does not call onResume, so refreshing
        // here keeps the page current when it is switched back into view.
        super.onHiddenChanged(hidden);
        //更新页面显示
        if (!hidden) {
            updateUi();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //我的套餐
            case R.id.side_mypackage_rl:
                Bundle bundle = new Bundle();
                // The current viewInfo travels to MyPackageActivity as a Serializable under the
                // key "main_viewInfo".
                bundle.putSerializable("main_viewInfo", viewInfo);
                MyPackageActivity.start(getActivity(), bundle);
                break;
            //通话记录
            case R.id.side_buy_rl:
                // This row opens CallRecordsActivity with no extras.
                CallRecordsActivity.start(getActivity(), null);
                break;
            //信息中心
            case R.id.side_new_activity_rl:
                SysMsgActivity.start(getActivity(), null);
                break;
            //使用指南
            case R.id.side_guide_rl:
                UseGuideActivity.start(getActivity(), null);
                break;
            //问题反馈
            case R.id.side_feedback_rl:
                FeedBackActivity.start(getActivity(), null);
                break;
            case R.id.trusteeship_rl:
                Log.i(tag, "trusteeship_rl_onclick");
                // The checks run in order. If the trusteeship action is blocked, nothing happens.
                // If status slot 0 equals the nonet string, error 4000002 is shown. If slot 1
                // equals the login_failed_for_need_the_right_place string, error 20000011 is
                // shown. Only when none of these match does the presenter send the request. A null
                // slot skips its own check.
                if (!NetworkUtil.isTrusteeshipBlocked(getActivity())) {
                    if (ContactUtils.statusTexts[0] != null && ContactUtils.statusTexts[0].equals(getResources().getString(R.string.nonet)))
                        ErrorHandler.handleError(getActivity(), 4000002, null);
                    else if (ContactUtils.statusTexts[1] != null && ContactUtils.statusTexts[1].equals(getResources().getString(R.string.login_failed_for_need_the_right_place)))
                        ErrorHandler.handleError(getActivity(), 20000011, null);
                    else
                        presenter.requestTrusteeship();
                }
                break;
            //系统设置图标
            case R.id.my_iconsettings:
                SettingActivity.start(getActivity(),null);
                break;
            //订购套餐
            case R.id.side_order_rl:
                OrderPackageActivity.start(getActivity(),null);
                break;
            default:
                break;
        }
    }

    @Override
    public void showProgress(boolean show, String msg) {
        // With show false the shared dialog is cancelled and msg is not used.
        if (show) {
            MProgressDialog.show(getActivity(), msg);
        } else {
            MProgressDialog.cancle();
        }
    }

    /**
     * 更新托管状态
     */
    public void updateTrusteeship() {
        // Returns while the views are unbound; the method is called from initViews and from
        // updateUi.
        if (trusteeshipButton == null || callInLayout == null || smsInLayout == null) {
            return;
        }

        // Trusteeship counts as active only when status slot 2 equals the
        // dialFragment_loction_success string. Then the row stops taking clicks, the button is
        // hidden, and the call-in and SMS-in blocks are shown. Any other value, including null,
        // reverses all four.
        if (ContactUtils.statusTexts[2] != null && ContactUtils.statusTexts[2].equals(getString(R.string.dialFragment_loction_success))) {
            trusteeshipLayout.setClickable(false);
            trusteeshipButton.setVisibility(View.INVISIBLE);
            callInLayout.setVisibility(View.VISIBLE);
            smsInLayout.setVisibility(View.VISIBLE);
        } else {
            trusteeshipLayout.setClickable(true);
            if (trusteeshipButton == null || callInLayout == null || smsInLayout == null) {
                return;
            }
            trusteeshipButton.setVisibility(View.VISIBLE);
            callInLayout.setVisibility(View.INVISIBLE);
            smsInLayout.setVisibility(View.INVISIBLE);
        }
    }

}
