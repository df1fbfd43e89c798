/*
 * Hosts a two-page ViewPager driven by a NavigationTabStrip, with the dial pad (MDialtelFragment)
 * at position 0 and the contact list (ContactFragment) at position 1. start launches it with
 * optional extras. onCreate lets the base class set up the layout and views. Then initFragments
 * reuses or creates the two fragments, and setupViewPager hands them to a FragmentPagerAdapter.
 * Selecting the dial page hides the contact page's keyboard, and the toolbar back icon finishes
 * the activity.
 */
package com.evrovan.oschinese.mvp.main.dialtel_contact;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.main.f.ContactFragment;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.gigamole.navigationtabstrip.NavigationTabStrip;

import java.util.ArrayList;

public class DialContactActivity extends MBaseActivity {

    private ViewPager viewPager;
    private NavigationTabStrip tabStrip;

    private MDialtelFragment dialtelFragment;
    private ContactFragment contactFragment;

    private ArrayList<Fragment> fragments;

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, DialContactActivity.class);
        if (bundle != null) intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: viewPager and tabStrip must already be set by initViews during
        // super.onCreate, and the fragments list must exist before the adapter reads it in
        // setupViewPager.
        initFragments();
        setupViewPager();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mvp_fragment_dial_contact;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews() {
        StatusBarUtil.setStatusBarColor(this, R.drawable.gradation_title);
        viewPager = findViewById(R.id.vp);
        tabStrip = findViewById(R.id.nts_top);
    }

    @Override
    protected BasePresenter createPresenter() { return null; }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Shows the back icon, whose click onClick turns into finish().
        leftBackIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.left_back_icon:
                finish();
                break;
            default:
                break;
        }
    }

    private void setupViewPager() {
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions follow the order initFragments adds them in: 0 is the dial pad, 1 the
                // contact list.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                Log.i(simpleName, "onPageScrolled   {position :" + i + "  positionOffset :" + String.valueOf(v) + " positionOffsetPixels :" + String.valueOf(i1) + " }");
            }

            @Override
            public void onPageSelected(int i) {
                Log.i(simpleName, "onPageSelected  { position :" + i + " }");
                // Returning to the dial pad closes the contact page's keyboard so it does not stay
                // open over the keypad.
                if (i == 0 && contactFragment != null) {
                    contactFragment.hideKeyboard();

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.i(simpleName, "onPageScrollStateChanged  { state :" + i + " }");
            }
        });
        // Binds the tabs to the pager and starts on the dial pad.
        tabStrip.setViewPager(viewPager, 0);
    }

    private void initFragments() {
        // After recreation the pager reuses the fragments restored by the fragment manager.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof MDialtelFragment) dialtelFragment = (MDialtelFragment) f;
            else if (f instanceof ContactFragment) contactFragment = (ContactFragment) f;
        }
        if (dialtelFragment == null) dialtelFragment = new MDialtelFragment();
        if (contactFragment == null) contactFragment = new ContactFragment();
        // Built once per activity instance; the list order defines both the page positions and the
        // tab order.
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(dialtelFragment);
            fragments.add(contactFragment);
        }
    }




}
