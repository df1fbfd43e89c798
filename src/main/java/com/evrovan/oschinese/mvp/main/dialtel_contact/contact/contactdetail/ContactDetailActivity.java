/*
 * Opens the contact detail screen and hosts its fragment. start() puts the caller's Bundle into
 * the launching Intent's extras, and initViews reuses the fragment already in the container or
 * creates one with those extras as its arguments, adding it only if it is not yet attached. The
 * toolbar shows the detail title and a back icon that finishes the activity.
 */
package com.evrovan.oschinese.mvp.main.dialtel_contact.contact.contactdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.ABaseActivity;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.uitl.StatusBarUtil;

public class ContactDetailActivity extends ABaseActivity {

    private ContactDetailFragment detailFragment;

    /**
     * The bundle becomes the intent extras, which initViews later hands to the fragment as its
     * arguments.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contactdetail;
    }

    @Override
    @RequiresApi(api = 11)
    protected void initViews() {
        StatusBarUtil.setStatusBarColor(this, R.drawable.gradation_title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment into the container, so
        // looking it up first avoids stacking a second copy.
        detailFragment = (ContactDetailFragment) fragmentManager
                .findFragmentById(R.id.contactdetail_container);
        if (detailFragment == null) {
            detailFragment = ContactDetailFragment.newInstance();
            // Arguments are set only on a freshly created instance; a restored fragment keeps the
            // arguments it already has.
            detailFragment.setArguments(getIntentExtras());
        }
        if (!detailFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.contactdetail_container, detailFragment);
            transaction.commit();
        }
    }

    @Override
    protected BasePresenter createPresenter() {

        // The activity has no presenter; the fragment creates its own.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_icon:
                finish();
                break;
        }

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleText.setText(getResources().getString(R.string.contactdetailfg_title));
        leftBackIcon.setVisibility(View.VISIBLE);
    }
}
