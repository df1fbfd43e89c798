/*
 * Builds each page from subclass hooks: it sets the layout, wires the title bar, calls initView,
 * registers the activity in ActivityStack and attaches the presenter, all from onCreate. onDestroy
 * undoes the registration and detaches the presenter. Pause and resume are forwarded to JPush, and
 * hideTitleBar has effect only when called before onCreate.
 */
package com.evrovan.oschinese.thirdmvp.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.jpush.android.api.JPushInterface;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.uitl.ActivityStack;

/**
 * MVP的Activity基类
 * 集合presenter和view，将公用属性进行绑定
 *
 */

public abstract class ThirdBaseActivity<A extends ThirdBaseActivity, V extends MvpView, T extends MvpPresenter<V>> extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the runtime subclass name, so logs carry the concrete page's name.
     */
    protected String logTag = getClass().getSimpleName();/*日志输出标记*/
    protected ActionBar actionBar;
    protected TextView titleView;
    protected TextView leftText;
    protected ImageView titleImage;/*标题栏图标*/
    protected ImageView rightIcon;/*标题栏右图标*/
    protected TextView rightText;/*标题栏右文字*/
    protected ImageView deliverRedIcon;/*右图标红点标识*/
    protected ImageView leftBackIcon;/*标题栏左返回键*/
    protected Toolbar toolbar;
    protected T presenter;
    protected String pageName;/*各个页面的名字*/
    private View toolbarLayout;
    /**
     * initTitleBar reads this once during onCreate, so hideTitleBar must be called before that.
     */
    private boolean showTitleBar = true;/*是否显示标题栏*/

    /**
     * Returns null when the launching intent has no extras.
     */
    protected Bundle getIntentExtras() {
        return this.getIntent().getExtras();
    }

    /**
     * 将所需方法在这初始化一次
     */
    protected void initPage() {
        // The layout must exist before the title bar and subclass views are looked up.
        setContentView(getLayoutId());//加载界面
        getIntentExtras();//获取Intent传值Bundle
        initTitleBar();
        initView();/*初始化View的一些资源*/
        // Paired with ActivityStack.pop in onDestroy.
        ActivityStack.push(this);/*将自己加入集合*/
        presenter = createPresenter();
        if (presenter != null)
            presenter.attachView((V) this);/*缓存数据*/
        pageName = this.getClass().getSimpleName();
    }

    protected void initTitleBar() {
        toolbar = (Toolbar) findViewById(R.id.mtoolbar);
        toolbarLayout = findViewById(R.id.toolbarlayout);
        // When hidden, the title fields are never assigned and stay null.
        if (showTitleBar != true) {
            toolbarLayout.setVisibility(View.GONE);
            return;
        }
        titleView = (TextView) findViewById(R.id.main_title);/*标题居中*/
        rightIcon = (ImageView) findViewById(R.id.right_icon);/*标题栏右图标*/
        // leftText is looked up but, unlike the views below, gets no click listener here.
        leftText = (TextView) findViewById(R.id.left_text);
        titleImage = (ImageView) findViewById(R.id.main_title_iv);/*标题栏图标*/
        rightText = (TextView) findViewById(R.id.right_text);/*标题栏右文字*/
        deliverRedIcon = findViewById(R.id.deliver_red_icon);/*右图标红点标识*/
        leftBackIcon = (ImageView) findViewById(R.id.left_back_icon);/*标题栏左返回键*/

        // These views are used without null checks, so a layout with a visible title bar must
        // contain every id.
        titleView.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        titleImage.setOnClickListener(this);
        rightText.setOnClickListener(this);
        leftBackIcon.setOnClickListener(this);

        // Without a toolbar, actionBar stays null.
        if (null == toolbar) {
            return;
        }

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();/*将所需方法在这初始化一次*/
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the page from the registry before the presenter is detached.
        ActivityStack.pop(this);/*从栈中移除*/
        if (presenter != null) {
            presenter.detach();/*移除缓存*/
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page without calling super, so onBackPressed is not reached.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with JPushInterface.onResume in onResume.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /*初始化View的一些资源*/
    protected abstract void initView();

    /*创建Presenter*/
    protected abstract T createPresenter();

    /*获取布局资源文件ID*/
    protected abstract int getLayoutId();
}
