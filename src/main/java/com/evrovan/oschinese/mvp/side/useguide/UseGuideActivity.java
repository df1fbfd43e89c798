/*
 * Shows the usage-guide screen. It sets the title, back icon and status-bar color, creates a
 * UseGuidePresenter and asks it to load data in onCreate, and finishes when the back icon is
 * clicked. The remaining lifecycle callbacks only log.
 */
package com.evrovan.oschinese.mvp.side.useguide;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import android.view.View;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.uitl.StatusBarUtil;

public class UseGuideActivity extends MBaseActivity implements PageContract.PageView {
  private UseGuidePresenter useGuidePresenter;
  private final String tag = UseGuideActivity.class.getSimpleName();

  /**
   * Extras are copied onto the intent only when a bundle is given, and a null bundle starts the
   * screen without extras. No task flag is added, so a context that is not an activity cannot use
   * this.
   */
  public static void start(Context context, Bundle bundle) {
    Intent intent = new Intent(context, UseGuideActivity.class);
    if (bundle != null)
      intent.putExtras(bundle);
    context.startActivity(intent);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_useguide;
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN) @Override protected void initViews() {
    StatusBarUtil.setStatusBarColor(this, R.drawable.gradation_title);
  }

  @Override protected BasePresenter createPresenter() {
    // Kept in a typed field so that onCreate can call loadData on the concrete presenter.
    useGuidePresenter = new UseGuidePresenter(this);
    return useGuidePresenter;
  }

  @Override protected void initToolbar() {
    super.initToolbar();
    titleText.setText("使用指南");
    leftBackIcon.setVisibility(View.VISIBLE);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    JLog.d(tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onCreat");
    // Relies on createPresenter having set useGuidePresenter during super.onCreate. Otherwise this
    // call hits a null field.
    useGuidePresenter.loadData();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case (R.id.left_back_icon):
        finish();
        break;
    }
  }

  @Override protected void onResume() {
    super.onResume();
    JLog.d(tag, "* * * * * * * * * * * * * * * * * * *" + tag + "onResume");
  }

  @Override protected void onPause() {
    super.onPause();
    JLog.d(tag, "* * * * * * * * * * * * * * * * * * *" + tag + "onPause");
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    JLog.d(tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onDestroy");
  }
}
