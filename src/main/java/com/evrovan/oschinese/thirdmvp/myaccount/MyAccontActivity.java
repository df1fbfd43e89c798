/*
 * Shows the user's calling-package status: remaining main and vice package minutes, their expiry
 * dates, the days left in the billing period, and a reminder to lower the package. Two methods
 * write the same views from different sources. updateAccountInfo reads values cached by
 * SharedPrefUtil, while showOrders reads the first Order_list returned by the server.
 * MyAccountPresenter picks between them when each request ends. A load starts in onCreate and
 * again in every onResume, so the first display sends two requests. The weak self-reference
 * registered with AppManager in onCreate is what the back-icon case in onClick passes back to
 * finish the screen.
 */
package com.evrovan.oschinese.thirdmvp.myaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.myaccount.callrecords.CallRecordsActivity;
import com.evrovan.oschinese.thirdmvp.myaccount.mybill.MyBillActivity;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.oschinese.uitl.AppManager;
import com.evrovan.oschinese.uitl.DateUtils;
import com.evrovan.wificallingmidlibrary.bean.Order_list;
import com.evrovan.wificallingmidlibrary.bean.Vice_list;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyAccontActivity extends MBaseActivity implements MyAccountView, View.OnClickListener {

    private final String TAG = MyAccontActivity.class.getSimpleName();
    private TextView unuseTimeText;/*剩余可用主套餐时间*/
    private TextView unuseText;/*账期内剩余*/
    private TextView unuseTvText;/*天*/
    /**
     * Placeholder shown in place of unuseText and unuseTvText when the main package has no valid
     * period.
     */
    private TextView unuseEmptyText;
    private TextView deadlineText;/*套餐有效期*/
    private TextView viceUnuseTimeText;/*剩余可用副套餐时间*/
    private TextView viceDesText;/*副套餐描述*/
    private TextView mainDesText;/*主套餐说明*/
    private TextView viceDeadlineText;/*副套餐有效期*/
    private Button buyButton;/*购买按钮*/
    private RelativeLayout orderRecordLayout;/*通话记录*/
    private RelativeLayout billLayout;/*我的账单*/
    private RelativeLayout mainDesLayout;/*降低套餐提醒*/
    private LinearLayout viceLayout;/*副套餐容器*/
    /**
     * Tapping this hides packageHideLayout and reveals packageShowLayout, and nothing in this
     * class reverses the swap.
     */
    private LinearLayout packageShowButton;
    private LinearLayout packageHideLayout;
    private LinearLayout packageShowLayout;
    /**
     * Created in onCreate and handed to AppManager; onClick gives the same reference back to
     * finish this screen.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Assigned only in createPresenter. onCreate uses it without a check after super.onCreate,
     * while reloadAccount skips the load when it is still null.
     */
    private MyAccountPresenter presenter;

    /**
     * Opens the screen from any Context; a null bundle starts it with no extras.
     */
    public static void start(Context context, Bundle bundle){
        Intent intent = new Intent(context, MyAccontActivity.class);
        if(null != bundle){
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_myaccount_layout;
    }

    /**
     * Looks up every view and routes the four click targets to onClick. It then draws the cached
     * values at once, so the screen shows the last saved state until a load completes.
     */
    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(this,getResources().getColor(R.color.white));
        unuseTimeText = findViewById(R.id.tv_my_account_unuse_time);
        unuseText = findViewById(R.id.tv_main_account_unuse);
        unuseTvText = findViewById(R.id.tv_main_account_unuse_tv);
        unuseEmptyText = findViewById(R.id.tv_main_account_unuse_zanwu_tv);
        deadlineText = findViewById(R.id.tv_main_account_deadline);
        viceUnuseTimeText = findViewById(R.id.tv_my_account_vice_unuse_time);
        viceDesText = findViewById(R.id.tv_main_account_vice_des);
        mainDesText = findViewById(R.id.tv_my_account_main_des);
        viceDeadlineText = findViewById(R.id.tv_main_account_vice_deadline);
        buyButton = findViewById(R.id.tv_main_account_buy);
        orderRecordLayout = findViewById(R.id.myaccount_orderrecord_btn_rl);
        billLayout = findViewById(R.id.myaccount_bill_btn_rl);
        mainDesLayout = findViewById(R.id.rl_my_account_main_des);
        viceLayout = findViewById(R.id.ll_my_account_vice);
        packageShowButton = findViewById(R.id.package_message_show_btn);
        packageHideLayout = findViewById(R.id.package_message_hide_ll);
        packageShowLayout = findViewById(R.id.package_message_show_ll);
        orderRecordLayout.setOnClickListener(this);
        billLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        packageShowButton.setOnClickListener(this);
        updateAccountInfo("");

    }


    /**
     * Keeps a typed reference so loadAccount can be called directly, and returns the same instance
     * to the base class.
     */
    @Override
    protected MvpPresenter createPresenter() {
        presenter = new MyAccountPresenter(this);
        return presenter;
    }

    /**
     * Renders only cached SharedPrefUtil values. A vice flag below 0 hides the vice block, 0 shows
     * the "none" text in the empty color, and above 0 shows the bold vice end date. A main flag
     * below 0 shows the empty state, while 0 or above shows the bold period end date and days-left
     * count.
     */
    @Override
    public void updateAccountInfo(String current) {
        Log.e(TAG, "SharedPrefUtil.getViceEndTime(this)---->" + SharedPrefUtil.getVicePackageEndTime(this));
        unuseTimeText.setText(SharedPrefUtil.getMoCallingTime(this) + "");
        if (SharedPrefUtil.getVicePackageOutdateFlag(this)<0) {
            viceLayout.setVisibility(View.GONE);
        } else {
            viceUnuseTimeText.setText(SharedPrefUtil.getViceMoCallingTime(this) + "");
            viceLayout.setVisibility(View.VISIBLE);
            viceDesText.setText(Html.fromHtml(SharedPrefUtil.getViceMessage(this)));
            // Reached only with a flag of 0 or more, so this matches exactly 0. For example, flag
            // 0 shows the "none" string, while flag 2 formats the end date.
            if (SharedPrefUtil.getVicePackageOutdateFlag(this)<=0) {
                viceDeadlineText.setText(getResources().getString(R.string.third_myaccount_zanwu_str));
                viceDeadlineText.setTextColor(getResources().getColor(R.color.myaccount_zanwu_text));
            } else {
                // The placeholder inside the bold tag is swapped for the date, so Html.fromHtml
                // renders the date in bold.
                String vicedeadline = "<b>替换</b>";
                String viceendtime = DateUtils.convertToLocalDate(SharedPrefUtil.getVicePackageEndTime(this));
                vicedeadline = vicedeadline.replace("替换", viceendtime);
                viceDeadlineText.setText(Html.fromHtml(vicedeadline));
                viceDeadlineText.setTextColor(getResources().getColor(R.color.third_orderpackage_tv_instructions));
            }
        }

        if (SharedPrefUtil.getPackageOutdateFlag(this)<0) {
            deadlineText.setText(getResources().getString(R.string.third_myaccount_zanwu_str));
            deadlineText.setTextColor(getResources().getColor(R.color.myaccount_zanwu_text));
            unuseText.setVisibility(View.GONE);
            unuseTvText.setVisibility(View.GONE);
            unuseEmptyText.setVisibility(View.VISIBLE);
        } else {
            // The main deadline uses the cached billing period time, converted to a local date,
            // not a package end time.
            String endtime = DateUtils.convertToLocalDate(SharedPrefUtil.getPeriodTime(this));
            String deadline = "<b>替换</b>";
            deadline = deadline.replace("替换", endtime);
            deadlineText.setText(Html.fromHtml(deadline));
            deadlineText.setTextColor(getResources().getColor(R.color.third_orderpackage_tv_instructions));
            String str = "<b>替换</b>";
            str = str.replace("替换", SharedPrefUtil.getPackageLastDay(this) + "");
            unuseText.setText(Html.fromHtml(str));
            unuseText.setVisibility(View.VISIBLE);
            unuseTvText.setVisibility(View.VISIBLE);
            unuseEmptyText.setVisibility(View.GONE);
            /*主、副套餐都没有剩余时长时，呼入和短信状态都不为"0"才显示降低套餐提醒*/
            if (SharedPrefUtil.getMoCallingTime(this) <= 0 && SharedPrefUtil.getViceMoCallingTime(this) <= 0
                    && SharedPrefUtil.getPackageOutdateFlag(this)<=0 && SharedPrefUtil.getVicePackageOutdateFlag(this)<=0) {
                // The main flag is already 0 or more in this branch, so the outer test passes only
                // when it is exactly 0, the vice flag is 0 or below and both minute counts are 0
                // or below.
                if ("0".equals(SharedPrefUtil.getCallIn(this)) || "0".equals(SharedPrefUtil.getSmsIn(this))) {
                    mainDesLayout.setVisibility(View.GONE);
                } else {
                    mainDesLayout.setVisibility(View.VISIBLE);
                    mainDesText.setText(getResources().getString(
                            R.string.show_deadLine_msg, DateUtils.convertToLocalDateMinute(SharedPrefUtil.getPeriodTime(this))));
                }
            } else {
                mainDesLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows or dismisses MProgressDialog; the presenter calls it with false when a request ends.
     */
    @Override
    public void showProgress(boolean show) {
        if (show) {
            MProgressDialog.show(this,null);
        } else {
            MProgressDialog.cancle();
        }
    }

    /**
     * Renders from the first order only, and the presenter calls this only with a non-empty list.
     * If that first element is null, the views keep what was shown before. Thresholds differ from
     * updateAccountInfo: here a main flag of 0 or below shows the empty state, and the reminder
     * needs the main flag above 0.
     */
    @Override
    public void showOrders(List<Order_list> orderLists) {
        JLog.i(TAG, "orderLists----->" + orderLists.toString());
        if (orderLists.get(0) != null) {
            /*剩余可用主套餐时间*/
            unuseTimeText.setText(orderLists.get(0).getMocallingtime() + "");
            Log.e(TAG, "orderLists----->getVicepackage_endtime" + orderLists.get(0).getVicepackage_endtime());
            if (orderLists.get(0).getVicepackage_outdateflag()<0) {
                viceLayout.setVisibility(View.GONE);
            } else {
                viceUnuseTimeText.setText(orderLists.get(0).getVicemocallingtime() + "");
                viceLayout.setVisibility(View.VISIBLE);
                // The vice description is built from the order's template and key/value list, not
                // from the cached message.
                viceDesText.setText(Html.fromHtml(buildViceDesc(orderLists)));
                if (orderLists.get(0).getVicepackage_outdateflag()<=0) {
                    viceDeadlineText.setText(getResources().getString(R.string.third_myaccount_zanwu_str));
                    viceDeadlineText.setTextColor(getResources().getColor(R.color.myaccount_zanwu_text));
                } else {
                    String deadline = "<b>替换</b>";
                    String vicedeadline = DateUtils.convertToLocalDate(orderLists.get(0).getVicepackage_endtime());
                    deadline = deadline.replace("替换", vicedeadline);
                    viceDeadlineText.setText(Html.fromHtml(deadline));
                    viceDeadlineText.setTextColor(getResources().getColor(R.color.third_orderpackage_tv_instructions));
                }
            }

            // Example: flag 0 shows "none" here, whereas updateAccountInfo shows the period date
            // for the same flag.
            if (orderLists.get(0).getPackage_outdateflag()<=0) {
                deadlineText.setText(getResources().getString(R.string.third_myaccount_zanwu_str));
                deadlineText.setTextColor(getResources().getColor(R.color.myaccount_zanwu_text));
                unuseText.setVisibility(View.GONE);
                unuseTvText.setVisibility(View.GONE);
                unuseEmptyText.setVisibility(View.VISIBLE);
            } else {
                String deadline = "<b>替换</b>";
                String endtime = DateUtils.convertToLocalDate(orderLists.get(0).getPackage_endtime());
                deadline = deadline.replace("替换", endtime);
                deadlineText.setText(Html.fromHtml(deadline));
                deadlineText.setTextColor(getResources().getColor(R.color.third_orderpackage_tv_instructions));
                String str = "<b>替换</b>";
                str = str.replace("替换", orderLists.get(0).getPackage_lastday() + "");
                unuseText.setText(Html.fromHtml(str));
                unuseText.setVisibility(View.VISIBLE);
                unuseTvText.setVisibility(View.VISIBLE);
                unuseEmptyText.setVisibility(View.GONE);
                /*主、副套餐都没有剩余时长时，呼入和短信状态都为"1"才显示降低套餐提醒*/
                if (orderLists.get(0).getMocallingtime() <= 0 && orderLists.get(0).getVicemocallingtime() <= 0
                        && orderLists.get(0).getPackage_outdateflag()>0) {
                    // equals is called on the literal, so a null call-in or SMS-in setting hides
                    // the reminder without throwing.
                    if ("1".equals(SharedPrefUtil.getCallIn(this)) && "1".equals(SharedPrefUtil.getSmsIn(this))) {
                        mainDesLayout.setVisibility(View.VISIBLE);
                        // The reminder date comes from the cached period time, formatted to the
                        // minute, not from the order's package end time.
                        mainDesText.setText(getResources().getString(R.string.show_deadLine_msg, DateUtils.convertToLocalDateMinute(SharedPrefUtil.getPeriodTime(this))));
                    } else {
                        mainDesLayout.setVisibility(View.GONE);
                    }
                } else {
                    mainDesLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Turns the first order's vice description into HTML by replacing each "#key" placeholder with
     * the value of the matching vice_list entry. Keys starting with "time" have their value
     * formatted as a local date with minutes, and all other values are wrapped in bold dark text.
     * Example: "ends #time1, #min left" with entries time1 and min yields the formatted date and a
     * bold min value.
     */
    private String buildViceDesc(List<Order_list> orderLists) {
        String viceDesc = "";
        // A null or empty description leaves the empty string, so only the trailing suffix is
        // returned.
        if (!TextUtils.isEmpty(orderLists.get(0).getVicepackagedesc())) {
            viceDesc = orderLists.get(0).getVicepackagedesc();
        }
        List<Vice_list> viceLists = new ArrayList<>();
        // Entries with empty keys are dropped. An empty key would pass the contains check for any
        // text, and its replace would hit every bare "#".
        if (orderLists.get(0).getVicelist() != null) {
            List<Vice_list> tvicelist = orderLists.get(0).getVicelist();

            for (int i = 0; i < tvicelist.size(); i++) {
                if (!TextUtils.isEmpty(tvicelist.get(i).getKey())) {
                    viceLists.add(tvicelist.get(i));
                }
            }

        }

        if (viceLists.size() != 0) {
            // Longer keys are applied first, so a key that is a prefix of another one, such as
            // time and time1, is not replaced inside the longer placeholder.
            Collections.sort(viceLists, new Comparator<Vice_list>() {
                @Override
                public int compare(Vice_list a, Vice_list b) {
                    return b.getKey().length() - a.getKey().length();
                }
            });
            for (int j = 0; j < viceLists.size(); j++) {
                // The check looks for the key without "#", while the replace targets "#" plus the
                // key. A key that appears only without "#" passes but changes nothing.
                if (viceDesc.contains(viceLists.get(j).getKey())) {
                    String deadline = "<font color=\"#0F1826\"><b>替换</b></font>";
                    if (viceLists.get(j).getKey().startsWith("time")) {
                        String txtStr = DateUtils.convertToLocalDateMinute(viceLists.get(j).getValue());
                        viceDesc = viceDesc.replace("#" + viceLists.get(j).getKey(), txtStr);
                    } else {
                        // The template is rebuilt for each entry, so every value starts from a
                        // fresh placeholder. String.replace throws NullPointerException if the
                        // value is null.
                        deadline = deadline.replace("替换", viceLists.get(j).getValue());
                        viceDesc = viceDesc.replace("#" + viceLists.get(j).getKey(), deadline);
                    }
                }
            }
        }
        /* 末尾追加一个白色放大的字符 */
        String endStr = "<font color=\"#FFFFFF\"><big><big>1</big></big></font>";
        return viceDesc + endStr;
    }

    /**
     * Called when the server returns no orders. The presenter has already saved that response, so
     * the cached values drawn here are current.
     */
    @Override
    public void showNoOrders() {
        updateAccountInfo(null);
    }


    /**
     * Sets the title and shows the back icon, both held in base-class fields.
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText(getResources().getString(R.string.my_account));
        leftBackIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Routes the clicks bound in initView, plus the back icon. Each navigation target is started
     * with a null bundle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_back_icon:
                com.evrovan.oschinese.uitl.AppManager.finishActivityRef(activityRef);
                break;
            case R.id.tv_main_account_buy:
                OrderPackageActivity.launch(this, null);
                break;
            case R.id.myaccount_orderrecord_btn_rl:
                CallRecordsActivity.start(this,null);
                break;
            case R.id.myaccount_bill_btn_rl:
                MyBillActivity.start(this,null);
                break;
            // One-way reveal: the package details stay open until the screen is recreated.
            case R.id.package_message_show_btn:
                packageHideLayout.setVisibility(View.GONE);
                packageShowLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
    }

    /**
     * Registers the weak reference before the first load so AppManager can track this screen;
     * createPresenter must already have set presenter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.evrovan.oschinese.uitl.AppManager.pushActivity(activityRef = new WeakReference<>(this));
        presenter.loadAccount();
    }

    /**
     * Reloads on every return to the foreground, including right after onCreate, so values changed
     * on other screens show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reloadAccount();
    }

    /**
     * Can be called from outside to refresh, and does nothing while presenter is null.
     */
    public void reloadAccount() {
        if (null != presenter) presenter.loadAccount();
    }
}
