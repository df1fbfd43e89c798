/*
 * Gives MVP activities a shared setup and lifecycle. onCreate runs initActivity, which sets the
 * layout from getLayoutId, calls getIntentExtras, wires the toolbar, calls the subclass's
 * initViews, and pushes the activity on ActivityStack. It then creates the presenter and attaches
 * this activity as its view; onDestroy pops the stack and detaches it. Resume and pause are
 * forwarded to the JPush and Umeng agents, while EbLoginDelegate is told of foreground on resume
 * and of background on stop.
 */
package com.evrovan.oschinese.mvp.base;

import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evrovan.ebjar.EbLoginDelegate;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.uitl.ActivityStack;
import com.umeng.analytics.MobclickAgent;

public abstract class ABaseActivity<A extends ABaseActivity,V extends MvpView,T extends BasePresenter<V>> extends AppCompatActivity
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
    protected   T presenter;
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
     * set without null checks. Clicks on the title, both icons, the right text and the back icon
     * all go to the subclass's onClick. With the toolbar hidden, only the toolbarlayout view is
     * required.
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
            // actionBar stays null when the layout has no mtoolbar view.
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                actionBar = getSupportActionBar();
            }
        }
    }

    protected void initActivity() {
        setContentView(getLayoutId());
        // The returned Bundle is discarded here. An override can store extras as a side effect,
        // and because it runs before initViews, the views can use them.
        getIntentExtras();
        initToolbar();
        initViews();
        ActivityStack.push(this);
        // The presenter is created after initViews, so it is still null while initViews runs. The
        // subclass must implement V, since it is attached as the view.
        presenter = createPresenter();
        if(presenter!=null) {
            presenter.attachView((V) this);

        }
        MobclickAgent.setDebugMode(true);
        pageName = this.getClass().getSimpleName();
    }

    protected void hideToolbar(){
        showToolbar = false;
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
        // Foreground is signalled on every resume but background only on stop. A pause without a
        // stop, such as when a dialog-styled activity covers this one, therefore leaves the
        // delegate in the foreground state.
        EbLoginDelegate.enterBackground();

    }

    @Override
    protected void onResume() {
        super.onResume();

        JPushInterface.onResume(this);
        EbLoginDelegate.enterForeground();
        MobclickAgent.onResume(this) ;
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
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
