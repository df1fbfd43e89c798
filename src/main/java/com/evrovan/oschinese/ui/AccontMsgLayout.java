/*
 * Shows the account's remaining calling time and validity period from order data, or a placeholder
 * image when there is nothing valid to show. Every constructor inflates the same layout and looks
 * up the child views once. After that, setData, setEmpty and setError only switch which of the two
 * views is visible and fill in the text. setError falls back to the calling time and period saved
 * in shared preferences, so a failed load can still show the last saved account state.
 */
package com.evrovan.oschinese.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.uitl.DateUtil;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.bean.Order_list;

import java.util.List;

public class AccontMsgLayout extends LinearLayout {

    /**
     * 使用剩余时长
     */
    private TextView tvRemainUseTime;
    /**
     * 有效期
     */
    private TextView tvPeriodValidity;

    /**
     * 我的账户信息布局
     */
    private LinearLayout llMyAccontMsg;
    /**
     * 无账户信息
     */
    private ImageView ivNoAccontMsg;
    private Context mContext;

    public AccontMsgLayout(Context context) {
        this(context, null);
    }

    public AccontMsgLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AccontMsgLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AccontMsgLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates into this view itself (attach is true), so the findViewById calls below search the
     * inflated children; the lookups must come after the inflate or they return null.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.mvp_accont_message, this, true);

        ivNoAccontMsg = (ImageView) findViewById(R.id.iv_no_bundle);
        tvPeriodValidity = (TextView) findViewById(R.id.tv_use_period_validity);
        tvRemainUseTime = (TextView) findViewById(R.id.tv_remain_use_mocallingtime);
        llMyAccontMsg = (LinearLayout) findViewById(R.id.ll_myaccont_message);

    }

    /**
     * Only the first order is read. A null or empty list, a null first element, or a first element
     * with an empty end time all show the placeholder; otherwise an order with calling time 120,
     * say, shows "120" and its end time as formatted by DateUtil.formatPeriod.
     */
    public void setData(List<Order_list> data) {

        if (data != null && !data.isEmpty() && data.get(0) != null) {

            //当前没有有效期
            if (TextUtils.isEmpty(data.get(0).getPackage_endtime())) {
                ivNoAccontMsg.setVisibility(VISIBLE);
                llMyAccontMsg.setVisibility(GONE);
            } else {
                ivNoAccontMsg.setVisibility(GONE);
                llMyAccontMsg.setVisibility(VISIBLE);
                tvRemainUseTime.setText(String.valueOf(data.get(0).getMocallingtime()));
                tvPeriodValidity.setText(String.valueOf(DateUtil.formatPeriod(data.get(0).getPackage_endtime())));
            }

        } else {
            ivNoAccontMsg.setVisibility(VISIBLE);
            llMyAccontMsg.setVisibility(GONE);
        }
    }

    //设置为空布局
    public void setEmpty() {
        ivNoAccontMsg.setVisibility(VISIBLE);
        llMyAccontMsg.setVisibility(GONE);
    }

    //设置错误布局
    public void setError(String msg) {

        //使用本地保存的账户信息
        if (!TextUtils.isEmpty(SharedPrefUtil.getPeriodTime(mContext))) {
            ivNoAccontMsg.setVisibility(GONE);
            llMyAccontMsg.setVisibility(VISIBLE);
            tvRemainUseTime.setText(String.valueOf(SharedPrefUtil.getMoCallingTime(mContext)));
            tvPeriodValidity.setText(String.valueOf(DateUtil.formatPeriod(SharedPrefUtil.getPeriodTime(mContext))));


        } else {
            // With no saved period time there is nothing to fall back on, so the placeholder is
            // shown just as in setEmpty.
            ivNoAccontMsg.setVisibility(VISIBLE);
            llMyAccontMsg.setVisibility(GONE);
        }


    }


}
