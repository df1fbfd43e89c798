/*
 * Shows a static permission-explanation screen with a white status bar and its own title. Tapping
 * the "know" text opens WelcomeActivity and closes this screen.
 */
package com.evrovan.oschinese.thirdmvp.permissionmsg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.welcome.WelcomeActivity;
import com.evrovan.oschinese.uitl.StatusBarUtil;

public class PermissionMsgActivity extends MBaseActivity {
    private TextView knowTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_activity_pmsmsg;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText("权限说明");
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(PermissionMsgActivity.this, getResources().getColor(R.color.white));
        knowTextView = (TextView) findViewById(R.id.tv_pms_know);
        knowTextView.setOnClickListener(this);
    }

    @Override
    protected MvpPresenter createPresenter() {
        // Returns null because this screen has no presenter; its only behaviour is the click
        // handling below.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_pms_know:
                Intent intent = new Intent(PermissionMsgActivity.this, WelcomeActivity.class);
                startActivity(intent);
                // Finishing after starting WelcomeActivity removes this screen from the back
                // stack, so Back does not return to it.
                finish();
                break;
        }
    }

}
