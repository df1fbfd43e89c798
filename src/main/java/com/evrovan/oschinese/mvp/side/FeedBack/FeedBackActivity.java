package com.evrovan.oschinese.mvp.side.FeedBack;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.uitl.ContactUtils;
import com.evrovan.oschinese.uitl.TitleBarUtil;
import com.evrovan.wificallingmidlibrary.utils.KfMessageUtil;

/**
 * 用户反馈页面
 */

public class FeedBackActivity extends MBaseActivity implements FeedBackContract.FeedBackView{
    private Button feedbackButton;
    private EditText feedContentEdit;
    private FeedBackPresenter presenter;
    private ImageView unreadIcon;
    private LinearLayout qiyuLayout;
    private final String tag = FeedBackActivity.class.getSimpleName();
    private TextView kfText;

    /**
     * Runs on the main thread. Only what == 1 refreshes the unread badge; other messages are
     * ignored. A count above zero shows the badge, otherwise it is hidden.
     */
    private Handler unreadHandler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                if(KfMessageUtil.getUnreadCount(FeedBackActivity.this)>0){
                    Log.i(tag,"has unread kfmsg count :" + KfMessageUtil.getUnreadCount(FeedBackActivity.this));
                    unreadIcon.setVisibility(View.VISIBLE);
                }else{
                    unreadIcon.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared so that code outside this screen can post unread-count updates to it.
        ContactUtils.kfMsgHandler = unreadHandler;
    }

    /**
     * 链接界面跳转
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context,FeedBackActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mvp_activity_feedback;
    }

    @Override
    @RequiresApi(api = 16)
    protected void initViews() {
        JLog.d(tag,"* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * " + tag + " initView");
        TitleBarUtil.setTitleBackground(this, R.drawable.gradation_title);
        //意见反馈请求按钮 后台
        feedbackButton = (Button)findViewById(R.id.feedback_btn);
        feedContentEdit = (EditText)findViewById(R.id.feed_context);
        unreadIcon = (ImageView) findViewById(R.id.tv_kf_notice);
        kfText = (TextView) findViewById(R.id.kf_tv);
        qiyuLayout = (LinearLayout) findViewById(R.id.ll_feedback_qiyu);
        // Only ACTION_DOWN and ACTION_UP switch the customer-service row between its pressed and
        // normal look.
        qiyuLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    Log.i(tag,"ACTION_DOWN");
                    qiyuLayout.setBackgroundResource(R.drawable.contact_kf_shape_press);
                    kfText.setTextColor(getResources().getColor(R.color.white));
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    Log.i(tag,"ACTION_UP");
                    qiyuLayout.setBackgroundResource(R.drawable.contact_kf_shape_unpress);
                    kfText.setTextColor(getResources().getColor(R.color.order_btn_unpress));
                }
                // Returning false leaves the touch unconsumed, so the click listener set below
                // still fires.
                return false;
            }
        });
        qiyuLayout.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new FeedBackPresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_icon:
                finish();
                break;
            // The toolbar right icon and the customer-service row open the same service.
            case R.id.right_icon:
                JLog.d(tag,"right_icon");
                presenter.openCustomerService();
                break;
            case R.id.feedback_btn:
                JLog.d(tag,"feedback_btn");
                presenter.submitFeedback(feedContentEdit.getText().toString());
                break;
            case R.id.ll_feedback_qiyu:
                JLog.d(tag,"ll_feedback_qiyu");
                presenter.openCustomerService();
                break;
        }
    }

    /**
     * 设置当前界面的标题
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleText.setText("用户反馈");
        leftBackIcon.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.GONE);
        rightIcon.setImageResource(R.drawable.human_service);
    }

    /**
     * Lets the presenter close the screen through the view contract.
     */
    @Override
    public void closeView() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JLog.d(tag,"* * * * * * * * * * * * * * * * * * *" + tag + " onResume");
        // Refreshed on resume too, since the count may change while this screen is not in front.
        if(KfMessageUtil.getUnreadCount(this)>0){
            Log.i(tag,"has unread kfmsg count :" + KfMessageUtil.getUnreadCount(FeedBackActivity.this));
            unreadIcon.setVisibility(View.VISIBLE);
        }else{
            unreadIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JLog.d(tag,"* * * * * * * * * * * * * * * * * * *" + tag + " onPause");
    }

    @Override
    protected void onDestroy() {
        if (ContactUtils.kfMsgHandler == unreadHandler) {
            ContactUtils.kfMsgHandler = null;
        }
        unreadHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        JLog.d(tag,"* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * " + tag + " onDestroy");
    }
}
