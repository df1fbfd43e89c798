/*
 * Hosts a two-page tab view of the user's account: page 0 is MyAccontFragment and page 1 is
 * MyCardPackageFragment, both tied to a NavigationTabStrip. start launches it with optional
 * extras, and an "active" boolean in them picks page 1 when true and page 0 otherwise, both in
 * onCreate and in onNewIntent. The activity keeps typed references to both fragments and updates
 * them from the pager adapter as pages are created. It uses them to reload data on resume, on tab
 * selection and from refreshAccount. It registers itself with ActivityHelper on create and
 * finishes through ActivityHelper on back.
 */
package com.evrovan.oschinese.mvp.side.mypackage;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.mvp.side.mypackage.myaccount.MyAccontFragment;
import com.evrovan.oschinese.mvp.side.mypackage.mycardpackage.MyCardPackageFragment;
import com.evrovan.oschinese.mvp.side.orderpackage.OrderPackageActivity;
import com.evrovan.oschinese.uitl.ActivityHelper;
import com.evrovan.oschinese.uitl.TitleBarUtil;
import com.gigamole.navigationtabstrip.NavigationTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账户页面.
 */

public class MyPackageActivity extends MBaseActivity {

  private final String TAG = MyPackageActivity.class.getSimpleName();
  private ViewPager viewPager;
  private NavigationTabStrip tabStrip;
  private List<Fragment> fragments;
  /**
   * True opens the card package tab (index 1); it stays false unless the launching extras set
   * "active".
   */
  private boolean active;
  /**
   * Typed handles to the two pages, null-checked before each use; the adapter replaces them with
   * whatever instance the fragment manager actually shows.
   */
  private MyAccontFragment accountFragment;
  private MyCardPackageFragment cardPackageFragment;

  /**
   * 跳转到对应的类.
   */
  public static void start(Context context, Bundle extras) {
    // With null extras the intent carries none, so "active" stays false and the screen opens on
    // the account tab.
    Intent intent = new Intent(context, MyPackageActivity.class);
    if (extras != null) {
      intent.putExtras(extras);
    }
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.mvp_activity_mypackage;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    JLog.d(TAG, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + TAG
        + "onCreate");
    // Registers with ActivityHelper, which onClick and onKeyDown also use to finish this screen.
    ActivityHelper.addActivity(this);
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      active = extras.getBoolean("active");
    }
    // The fragments must exist before the adapter is attached, and setupViewPager needs viewPager
    // and tabStrip already found by initViews.
    initFragments();
    setupViewPager(active);
  }

  private void setupViewPager(Boolean active) {
    viewPager.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager()) {
      @Override
      public Fragment getItem(int position) {
        return fragments.get(position);
      }

      @Override
      public int getCount() {
        return fragments.size();
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        // After recreation the fragment manager returns the restored instance, so the fields
        // follow the fragment that is actually shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Writing the instance back keeps getItem consistent with the fragment the manager really
        // holds.
        fragments.set(position, fragment);
        if (position == 0) {
          accountFragment = (MyAccontFragment) fragment;
        } else if (position == 1) {
          cardPackageFragment = (MyCardPackageFragment) fragment;
        }
        return fragment;
      }
    });
    // Binds the strip to the pager and selects the first page: index 1 when active, otherwise 0.
    if (active) {
      tabStrip.setViewPager(viewPager, 1);
    } else {
      tabStrip.setViewPager(viewPager, 0);
    }
    // When a tab is selected its page reloads: index 0 refreshes the account and index 1 reloads
    // packages; other indices are ignored.
    tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        JLog.d(TAG, "* * position:" + position);
        switch (position) {
          case 0:
            if (accountFragment != null) {
              accountFragment.refresh();
            }
            break;
          case 1:
            if (cardPackageFragment != null) {
              cardPackageFragment.reloadPackages();
            }
            break;
          default:
            break;
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  /**
   * Each call assigns new fragment objects to the fields, but the list is filled only while it is
   * null, so it holds exactly two pages: account first, then card package.
   */
  private void initFragments() {
    accountFragment = new MyAccontFragment();
    cardPackageFragment = new MyCardPackageFragment();
    if (fragments == null) {
      fragments = new ArrayList<>();
      fragments.add(accountFragment);
      fragments.add(cardPackageFragment);
    }

  }


  @Override
  protected void initToolbar() {
    super.initToolbar();
    titleText.setText(getResources().getString(R.string.my_account));
    leftBackIcon.setVisibility(View.VISIBLE);
    // The order-package text gets its label but stays invisible on this screen.
    rightText.setVisibility(View.INVISIBLE);
    rightText.setText(getResources().getString(R.string.setting_order));
  }

  @Override
  protected void onResume() {
    super.onResume();
    JLog.i(TAG, "MyPackageActivity---->onResume");
    // Both pages reload on every resume; MyAccontFragment.refresh does nothing until that
    // fragment's presenter exists.
    if (accountFragment != null) {
      accountFragment.refresh();
    }
    if (cardPackageFragment != null) {
      cardPackageFragment.reloadPackages();
    }
  }

  @Override
  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  protected void initViews() {
    TitleBarUtil.setTitleBackground(this, R.drawable.gradation_title);
    tabStrip = (NavigationTabStrip) findViewById(R.id.nv_package_tab);
    viewPager = (ViewPager) findViewById(R.id.vp_package_show);
  }

  @Override
  protected BasePresenter createPresenter() {
    return null;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.left_back_icon:
        ActivityHelper.finishActivity(this);
        break;
      case R.id.right_text:
        JLog.d(TAG, "MyPackageActivity---->right_text");
        OrderPackageActivity.start(this, null);
        break;
      default:
        break;
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    JLog.d(TAG, "MyPackageActivity---->onNewIntent");
    // Only intents with extras change the tab; a missing "active" key reads as false and selects
    // the account tab.
    Bundle extras = intent.getExtras();
    if (extras != null) {
      active = extras.getBoolean("active");
      if (active) {
        tabStrip.setViewPager(viewPager, 1);
      } else {
        tabStrip.setViewPager(viewPager, 0);
      }
    }
  }

  /**
   * Hook for other code to reload the account page; it does nothing while the fragment reference
   * is null.
   */
  public void refreshAccount() {
    if (accountFragment != null) {
      accountFragment.refresh();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back finishes the screen through ActivityHelper and still passes the key on to the default
    // handler.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      System.out.println("按下了back键   onKeyDown()");
      ActivityHelper.finishActivity(this);
      return super.onKeyDown(keyCode, event);
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    JLog.d(TAG, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + TAG
        + "onDestroy");
  }
}
