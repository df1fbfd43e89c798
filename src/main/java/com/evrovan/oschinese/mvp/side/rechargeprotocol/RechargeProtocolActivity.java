/*
 * Shows a recharge-agreement screen. It sets the title, shows the back icon and tints the status
 * bar. It finds a list and a loading label in the user-protocol layout and wires the list so that
 * a tapped row opens the ad detail screen for the matching Ad_list entry. The presenter is created
 * in createPresenter and also kept in a field, and the back icon finishes the activity.
 */
package com.evrovan.oschinese.mvp.side.rechargeprotocol;

import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.news.addetail.AdDetailActivity;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.wificallingmidlibrary.bean.Ad_list;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RechargeProtocolActivity extends MBaseActivity implements PageContract.PageView {
  private ListView newsList;
  private TextView loadingText;
  private List<Ad_list> adList = new ArrayList<>();
  private RechargePresenter rechargePresenter;

  @Override protected void initToolbar() {
    super.initToolbar();
    titleText.setText("充值协议");
    leftBackIcon.setVisibility(View.VISIBLE);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_userprotocol;
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN) @Override protected void initViews() {
    StatusBarUtil.setStatusBarColor(this, R.drawable.gradation_title);

    newsList = (ListView) findViewById(R.id.news_list);

    loadingText = (TextView) findViewById(R.id.news_loading_tv);

    newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Log.d(simpleName, "onitemclick");
        Bundle news = new Bundle();
        // The row index i is used directly as an index into adList, so adList must hold entries in
        // the same order as the rows shown. The entry is cast to Serializable at run time and sent
        // under the key "data".
        news.putSerializable("data", (Serializable) adList.get(i));
        AdDetailActivity.open(RechargeProtocolActivity.this, news);
      }
    });
  }

  @Override protected BasePresenter createPresenter() {
    // Keeping the presenter in a typed field as well as returning it lets this class call
    // RechargePresenter methods without casting the base-class reference.
    rechargePresenter = new RechargePresenter(this);
    return rechargePresenter;
  }

  @Override public void onClick(View v) {
    // Only the back icon is handled; clicks on any other id fall through and do nothing.
    switch (v.getId()) {
      case (R.id.left_back_icon):
        finish();
        break;
    }
  }
}
