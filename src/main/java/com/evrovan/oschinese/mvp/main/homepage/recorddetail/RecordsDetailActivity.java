/*
 * Shows the detail screen for one number's call records by hosting RecordsDetailFragment in
 * recorddetail_container. Callers open it through start, and the Bundle they pass becomes the
 * intent extras. initViews hands those extras to the fragment as its arguments, and the toolbar's
 * back icon finishes the activity.
 */
package com.evrovan.oschinese.mvp.main.homepage.recorddetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.ABaseActivity;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.uitl.TitleBarUtil;

/**
 * @Function:通话记录详情页
 */

public class RecordsDetailActivity extends ABaseActivity {

    private RecordsDetailFragment recordsFragment;

    /**
     * Copies the caller's bundle into the intent extras, so any keys the fragment reads later
     * (such as "number") must already be in this bundle.
     */
    public static void start(Context context, Bundle bundle) {
        Intent starter = new Intent(context, RecordsDetailActivity.class);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recordsdetail;
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews() {
        TitleBarUtil.setTitleBar(this, R.drawable.gradation_title);
        // After a configuration change the fragment manager restores the earlier fragment, and it
        // is found here. Looking it up first keeps a second copy from being added to the
        // container.
        recordsFragment = (RecordsDetailFragment)getSupportFragmentManager().findFragmentById(R.id.recorddetail_container);

        if(recordsFragment==null){
            recordsFragment = RecordsDetailFragment.newInstance();
            // Arguments are set only on a fresh instance; a restored fragment keeps the ones it
            // was created with.
            recordsFragment.setArguments(getIntentExtras());
        }

        if(!recordsFragment.isAdded()){
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.recorddetail_container,recordsFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // The activity keeps no presenter of its own; the hosted fragment builds its own in
        // createPresenter.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_back_icon:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleText.setText(getResources().getString(R.string.recorddetailfg_title));
        leftBackIcon.setVisibility(View.VISIBLE);
    }


}
