/*
 * Wallet screen that shows the combined available balance, a recharge button, a link to bill
 * details and a collapsible charges description. The presenter made in createPresenter is asked
 * for wallet info in onCreate and for a balance refresh in every onResume. showBalance formats the
 * value from a main_viewInfo, and refreshAccount formats the one stored in AuthPrefs. The expanded
 * flag and the two arrow icons track whether the description shows its full text or is clipped to
 * three lines.
 */
package com.evrovan.oschinese.mvp.side.mywallet;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Layout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.mvp.side.mywallet.recharge.RechargeActivity;
import com.evrovan.oschinese.mvp.side.mywallet.userbills.UserBillsActivity;
import com.evrovan.oschinese.uitl.TitleBarUtil;
import com.evrovan.wificallingmidlibrary.util.AuthPrefs;
import com.evrovan.wificallingmidlibrary.bean.main_viewInfo;

public class MyWalletActivity extends MBaseActivity implements MyWalletContract.View2 {
    private final String tag = MyWalletActivity.class.getSimpleName();
    /**
     * Set in createPresenter; onCreate and onResume call it, so it must be set by the time
     * super.onCreate returns.
     */
    private MyWalletPresenter presenter;

    private TextView balanceText;// 可用余额
    private TextView accountMoneyText;
    private TextView sendMoneyText;
    private Button rechargeButton;
    private TextView protocolText;
    private TextView chargesText;
    private TextView introduceText;//资费说明文本
    private ImageView showMoreIcon;//展开收起状态
    private ImageView closeMoreIcon;
    /**
     * True after show-more and false after close-more; it keeps each branch from resetting the
     * line limit it already set.
     */
    private boolean expanded = false;//资费说明文本是否展开着的

    /**
     * 获取布局
     * @return 当前要显示的界面的布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.mvp_activity_mywallet;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JLog.d(tag,"* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *"+ tag+"onCreat");

       // Fills the wallet screen once on creation; later refreshes happen in onResume.
       presenter.loadWalletInfo();

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews() {
        /**
         * 在此完成所有与View有关的初始化,如控件的初始化/按钮的点击时间等
         */
        TitleBarUtil.setTitleBarBackground(this, R.drawable.gradation_title);
        balanceText = (TextView) findViewById(R.id.tv_my_money);
        rechargeButton = (Button) findViewById(R.id.btn_recharge);
        accountMoneyText = (TextView) findViewById(R.id.tv_account_money);
        sendMoneyText = (TextView) findViewById(R.id.tv_send_money);
        protocolText = (TextView) findViewById(R.id.tv_protocol);
        chargesText = (TextView) findViewById(R.id.tv_charges_instruction);
        introduceText = (TextView) findViewById(R.id.tv_introduce);
        showMoreIcon = (ImageView) findViewById(R.id.iv_show_more);
        closeMoreIcon = (ImageView) findViewById(R.id.iv_close_more);

        /**
         * 注册点击事件
         */
        showMoreIcon.setOnClickListener(this);
        closeMoreIcon.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);

        chargesText.setText(getResources().getString(R.string.charges_instructions_title));
        introduceText.setText(getResources().getString(R.string.charges_instructions));
        // The check is posted so it runs after the TextView has been laid out; before then
        // getLayout can return null.
        introduceText.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = introduceText.getLayout(); //对整个textView的段落文段
                if (null != layout) {
                    int textLineCount = layout.getLineCount();
                    if (textLineCount > 0) {
                        // A non-zero ellipsis count on the last visible line means the text was
                        // cut off, so the show-more icon appears only when there is more to
                        // reveal.
                        if (layout.getEllipsisCount(textLineCount - 1) > 0) {//有省略号；
                            showMoreIcon.setVisibility(View.VISIBLE);
                        } else {
                            showMoreIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
    }



    @Override
    protected BasePresenter createPresenter() {
        /**
         *  在此完成Presenter的初始化，返回值为当前presenter
         */
         return presenter = new MyWalletPresenter(this);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        // titleText, leftBackIcon and rightText come from the base toolbar set up by
        // super.initToolbar.
        titleText.setText("我的钱包");
        leftBackIcon.setVisibility(View.VISIBLE);

       rightText.setVisibility(View.VISIBLE);
        // The right-hand text opens UserBillsActivity through the right_text case in onClick.
        rightText.setText("明细");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back_icon:
                /**
                 * 左上角图标
                 *
                 */
                finish();
                break;

            case R.id.right_text:
                startActivity(new Intent(this, UserBillsActivity.class));
                break;

            case R.id.btn_recharge:
                // No extras are passed, so RechargeActivity.start adds nothing to the intent.
                RechargeActivity.start(this, null);
                break;

            case R.id.iv_show_more:
                if(!expanded) {
                    expanded = !expanded;
                    // A limit of 100 lines lets the full description show for any text up to that
                    // length.
                    introduceText.setMaxLines(100);
                }
                // Showing one icon and hiding the other keeps exactly one toggle visible after
                // each tap.
                showMoreIcon.setVisibility(View.GONE);
                closeMoreIcon.setVisibility(View.VISIBLE);

                break;
            case R.id.iv_close_more:
                if(expanded) {
                    expanded = !expanded;
                    introduceText.setMaxLines(3);
                }
                showMoreIcon.setVisibility(View.VISIBLE);
                // The close icon is INVISIBLE rather than GONE, so it keeps its space in the
                // layout.
                closeMoreIcon.setVisibility(View.INVISIBLE);
                break;
        }
    }


    @Override
    public void showBalance(main_viewInfo viewInfo) {

        // The main and vice balances are combined and formatted with %.2f, so a combined value of
        // 15.5 shows as 15.50; the decimal separator follows the default locale.
        String balance_num=String.format("%.2f", Float.valueOf(viewInfo.getBalance()+viewInfo.getVice_balance()));
        balanceText.setText(balance_num);
    }

    @Override
    public void refreshAccount() {
        // Same formatting as showBalance, but it reads the balances stored in AuthPrefs without
        // asking the presenter.
        String balance_num=String.format("%.2f", Float.valueOf(AuthPrefs.getBalance(this)+AuthPrefs.getViceBalance(this)));
        balanceText.setText(balance_num);
    }
    @Override
    protected void onResume() {
        super.onResume();
        JLog.d(tag,"* * * * * * * * * * * * * * * * * * *"+ tag+"onResume");
        // The balance is refreshed on every resume, so returning from recharge or bill screens
        // shows the current value.
        presenter.refreshBalance();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JLog.d(tag,"* * * * * * * * * * * * * * * * * * *"+ tag+"onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JLog.d(tag,"* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *"+ tag+"onDestroy");
    }
}
