/*
 * Hosts the call-detail screen: the static start method opens it with a caller-supplied Bundle,
 * and initView places a RecordsDetailFragment into recorddetail_container, passing the intent
 * extras on as fragment arguments and showing the "titlename" extra in the title bar. The Activity
 * has no presenter of its own; the fragment and its RecordsDetailPresenter do the work. Results
 * with request code 10012 are forwarded to PermissionUtil, and the back icon closes the screen.
 */
package com.evrovan.oschinese.thirdmvp.main.recordspage.recorddetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.uitl.PermissionUtil;
import com.evrovan.oschinese.uitl.StatusBarUtil;

/**
 * 通话详情Activity类
 */
public class RecordsDetailActivity extends MBaseActivity
{

    /** 标题文本 */
    private String title = "通话详情";

    /** [私有] 通话详情fragment */
    private RecordsDetailFragment fragment;

    /**
     * 启动方法
     * @param context 上下文对象
     * @param bundle 启动信息
     */
    public static void start(Context context, Bundle bundle)
    {
        // Every extra in the bundle is copied onto the Intent, so initView can read "titlename"
        // from the same set that becomes the fragment's arguments.
        Intent intent = new Intent(context, RecordsDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 界面初始化
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initView()
    {
        StatusBarUtil.setStatusBarColorWithDarkMode(this, getResources().getColor(R.color.white));
        // After a configuration change the fragment manager may already hold the fragment, and
        // looking it up first keeps a second instance from being created. Only a newly created
        // fragment gets arguments, and only then is the title parsed, so with a restored fragment
        // the title keeps its default text.
        fragment =(RecordsDetailFragment) getSupportFragmentManager().findFragmentById(R.id.recorddetail_container);
        if (null == fragment)
        {
            fragment = RecordsDetailFragment.newInstance();
            fragment.setArguments(getIntentExtras());
            // 标题解析
            title = getIntent().getExtras().getString("titlename");
            titleView.setText(title);
            JLog.i(logTag, "titlename:" + title);
        }
        // The isAdded check stops a fragment that is already in the container from being added a
        // second time.
        if (!fragment.isAdded())
        {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.recorddetail_container, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10012 matches the code the fragment passes to
        // PermissionUtil.requestPermission; both this callback and onRequestPermissionsResult hand
        // it to PermissionUtil.handlePermissionResult.
        if (requestCode == 10012)
        {
            JLog.i(logTag, "获取麦克风权限回调");
            PermissionUtil.handlePermissionResult(this, requestCode);
        }
    }

    /**
     * 按钮点击事件
     * @param v 点击的控件
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.left_back_icon)
        {
            finish();
        }
    }

    /**
     * 申请权限回调
     * @param requestCode 请求码
     * @param permissions 申请的Permission
     * @param grantResults 返回参数
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10012)
        {
            JLog.i(logTag, "获取麦克风权限回调");
            PermissionUtil.handlePermissionResult(this, requestCode);
        }
    }

    /**
     * 初始化标题栏
     */
    @Override
    protected void initToolbar()
    {
        // Uses the title field, which holds the default text until initView replaces it with the
        // "titlename" extra.
        super.initToolbar();
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        leftBackIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 创建P层
     * @return 本页面不使用P层，返回null
     */
    @Override
    protected MvpPresenter createPresenter()
    {
        return null;
    }

    /**
     * 获取布局资源
     * @return 布局资源Id
     */
    @Override
    protected int getLayoutId()
    {
        return R.layout.third_activity_recordsdetail;
    }
}
