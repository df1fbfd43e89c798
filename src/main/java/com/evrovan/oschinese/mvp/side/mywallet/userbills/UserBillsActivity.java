/*
 * Shows the user's bills in two swipeable pages, consumption first and recharge second, with a tab
 * strip at the top that follows the pager. initViews finds the pager and the tab strip. onCreate
 * then builds the fragment list and wires the adapter and the tab strip to the pager.
 * setupViewPager needs both of those steps done first. No presenter is used, and the back icon
 * simply closes the screen.
 */
package com.evrovan.oschinese.mvp.side.mywallet.userbills;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.ABaseActivity;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.side.mywallet.userbills.chargebill.ChargeBillFragment;
import com.evrovan.oschinese.mvp.side.mywallet.userbills.consumebill.ConsumeBillFragment;
import com.evrovan.oschinese.uitl.TitleBarUtil;
import com.gigamole.navigationtabstrip.NavigationTabStrip;

import java.util.ArrayList;
import java.util.List;

public class UserBillsActivity extends ABaseActivity {

    private NavigationTabStrip tabStrip;
    private ViewPager viewPager;


    /**
     * Pages in pager order: index 0 is the consumption bill and index 1 is the recharge bill.
     */
    private List<Fragment> fragments; // 数据源
    private ChargeBillFragment chargeBillFragment;
    private ConsumeBillFragment consumeBillFragment;
    private String defaultPage = "0";
    private boolean initialized = false;

    @Override
    protected int getLayoutId() {
        return R.layout.mvp_activity_userbill;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setupViewPager, because the adapter reads fragments as soon as it is
        // attached.
        initFragments();
        setupViewPager();

    }

    private void setupViewPager() {
        // getItem returns the fragments built in initFragments rather than creating new ones, and
        // the page count is the list size, which is two.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // The listener only logs scroll position, page selection and scroll state; it changes
        // nothing.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i(simpleName, "onPageScrolled   {position :" + position + "  positionOffset :" + String.valueOf(positionOffset) + " positionOffsetPixels :" + String.valueOf(positionOffsetPixels) + " }");
            }
            @Override
            public void onPageSelected(int position) {
                Log.i(simpleName, "onPageSelected  { position :" + position + " }");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i(simpleName, "onPageScrollStateChanged  { state :" + state + " }");
            }
        });
        // Links the tabs to the pager and selects the first tab, the consumption bill.
        tabStrip.setViewPager(viewPager, 0);
    }

    /**
     * The list is filled only while it is null. A second call replaces the two fields, but the
     * list keeps the first instances.
     */
    private void initFragments() {
        chargeBillFragment = new ChargeBillFragment();
        consumeBillFragment = new ConsumeBillFragment();
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(consumeBillFragment);
            fragments.add(chargeBillFragment);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews() {

        TitleBarUtil.setBackground(this, R.drawable.gradation_title);
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabStrip = (NavigationTabStrip) findViewById(R.id.nts_top);

    }


    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleText.setText("明细");
        leftBackIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_back_icon:

                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



}
