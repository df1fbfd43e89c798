/*
 * About screen: it sets the gradient title bar and a titled toolbar with a back icon, binds its
 * text view, and asks AboutPresenter to load the about content once, when the screen is created.
 * The presenter comes from createPresenter and is kept in a typed field. onCreate calls loadAbout
 * after super.onCreate, so it relies on the base class having filled that field during
 * super.onCreate.
 */
package com.evrovan.oschinese.mvp.side.about;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.uitl.TitleBarUtil;

/**
 * 关于我们的页面
 */

public class AboutActivity extends MBaseActivity implements AboutContract.View2 {
    private AboutPresenter presenter;
    private TextView aboutText;


    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AboutActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called once per creation; the result is handed back to this view through the presenter's
        // callbacks.
        presenter.loadAbout();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleText.setText("关于华侨通");
        leftBackIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews() {
        TitleBarUtil.setTitleBackground(this, R.drawable.gradation_title);
        aboutText = (TextView) findViewById(R.id.tv_about);


    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new AboutPresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; clicks from any other id are ignored.
        switch (v.getId()) {
            case R.id.left_back_icon:
                finish();
                break;

        }

    }


    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            // The progress dialog is shown with a null message, unlike the call-records screen,
            // which passes a text.
            MProgressDialog.show(this, null);
        } else {
            MProgressDialog.cancle();
        }

    }
}
