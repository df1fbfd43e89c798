/*
 * Runs a shared MVP setup chain. initActivity, called from onCreate, sets the layout, calls
 * getIntentExtras, wires the toolbar, runs initViews and pushes onto ActivityStack, then creates
 * the presenter and attaches this activity to it; onDestroy pops the stack and detaches. Resume
 * and pause are forwarded to JPush and Umeng, including page start and end under pageName, and
 * EbLoginDelegate hears of foreground on resume and background on stop. setupWindow is not part of
 * this chain, so a subclass wanting fullscreen must call it itself.
 */
package com.evrovan.oschinese.mvp.base;

import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evrovan.ebjar.EbLoginDelegate;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.uitl.ActivityStack;
import com.umeng.analytics.MobclickAgent;

/**
 * 基础activity，子类通过createPresenter()创建Presenter，
 * 这里统一处理toolbar和各个生命周期。
 */
public abstract class MBaseActivity<A extends MBaseActivity,V extends MvpView,T extends BasePresenter<V>> extends AppCompatActivity
        implements View.OnClickListener{
    protected ActionBar actionBar;
    protected TextView titleText;
    protected ImageView mainTitleIcon;
    protected ImageView rightIcon;
    protected TextView rightText;
    protected ImageView deliverRedIcon;
    protected ImageView leftBackIcon;
    protected Toolbar toolbar;

    private View toolbarLayout;
    protected String simpleName = getClass().getSimpleName();
    /**
     * 针对每个页面的presenter
     */
    protected T presenter;
    /**
     * 针对友盟统计页面的时间
     */
    protected String pageName;

    /**
     * Read only inside initToolbar, which runs during onCreate, so hideToolbar has an effect only
     * if a subclass calls it before super.onCreate.
     */
    private boolean showToolbar = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    /**
     * With the toolbar shown, each of these ids must exist in the layout, since the listeners are
     * set without null checks, and their clicks go to the subclass's onClick. With it hidden, only
     * toolbarlayout is needed.
     */
    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.mtoolbar);
        toolbarLayout = findViewById(R.id.toolbarlayout);
        if(!showToolbar){
            toolbarLayout.setVisibility(View.GONE);
        }else {
            titleText = (TextView) findViewById(R.id.main_title);
            rightIcon = (ImageView) findViewById(R.id.right_icon);
            mainTitleIcon = (ImageView) findViewById(R.id.main_title_iv);
            rightText = (TextView) findViewById(R.id.right_text);
            deliverRedIcon = (ImageView) findViewById(R.id.deliver_red_icon);
            leftBackIcon = (ImageView) findViewById(R.id.left_back_icon);

            titleText.setOnClickListener(this);
            rightIcon.setOnClickListener(this);
            mainTitleIcon.setOnClickListener(this);
            rightText.setOnClickListener(this);
            leftBackIcon.setOnClickListener(this);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                actionBar = getSupportActionBar();
            }
        }
    }

    protected void initActivity() {
        setContentView(getLayoutId());
        // The returned Bundle is discarded. An override can store extras as a side effect, and
        // because it runs before initViews, the views can use them.
        getIntentExtras();
        initToolbar();
        initViews();
        ActivityStack.push(this);
        // Created after initViews, so the presenter is null while initViews runs. The subclass
        // must implement V to be attached as the view.
        presenter = createPresenter();
        if(presenter!=null) {
            presenter.attachView((V) this);

        }
        MobclickAgent.setDebugMode(true);
        // Assigned during onCreate, so pageName is set before onResume passes it to onPageStart.
        pageName = this.getClass().getSimpleName();
    }

    protected void hideToolbar(){
        showToolbar = false;
    }
    //设置全屏沉浸模式
    protected void setupWindow() {
        // SDK_INT >= 19 means API 19 and up use the immersive sticky flags; API 18 and below take
        // the else branch. FLAG_FULLSCREEN hides only the status bar, not the navigation bar.
        if(Build.VERSION.SDK_INT>=19){
            // The layout flags let content draw behind the status and navigation bars, and the
            // hide flags remove both bars. The sticky flag makes a swipe show the bars only
            // briefly before they hide again, without clearing these flags.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }else{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.pop(this);
        if(presenter!=null){
            presenter.detachView();

        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Background is signalled only on stop, while foreground is signalled on every resume, so
        // a pause that is not followed by a stop leaves the delegate in the foreground state.
        EbLoginDelegate.enterBackground();

    }

    @Override
    protected void onResume() {
        super.onResume();

        JPushInterface.onResume(this);
        EbLoginDelegate.enterForeground();
        // Page timing starts on each resume and ends on each pause, so each visible stretch is
        // recorded under the class's simple name.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this) ;
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this) ;
    }

    /**
     * 子类可以覆盖以获取参数
     */
    protected Bundle getIntentExtras() {
        return getIntent().getExtras();
    }

    //获取布局文件ID
    protected abstract int getLayoutId();
    //初始化View
    protected abstract void initViews();
   //创建Presenter
    protected abstract T createPresenter();




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final boolean handled ;
        // Back finishes the activity directly and returns false without calling super.onKeyDown;
        // every other key goes to super unchanged.
        if(keyCode ==KeyEvent.KEYCODE_BACK){
            System.out.println("按下了back键   onKeyDown()");
            finish();
            handled= false;
        }else{
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
